/*
 * Declares the client's server calls as one interface: each method takes plain values such as
 * user, order, goods or supplier ids, phone numbers and page numbers, and returns either a
 * NetworkBean or a raw String. Address calls take whole DeliveryAddress or ShopDeliveryAddress
 * model objects. Only getVersion declares a checked exception (JSONException). The interface holds
 * no state and sets no order of calls, so any sequencing, such as verifying a check code before
 * registering, is left to callers and implementations.
 */
package com.gartetec.network;

import com.gartetec.model.DeliveryAddress;
import com.gartetec.model.ShopDeliveryAddress;
import com.gartetec.network.model.NetworkBean;

import org.json.JSONException;

/**
 * Every method is abstract, with no default bodies, so an implementing class must supply all of
 * them, including both overloads of appointmentPeng and of getAppointmentOpenList.
 */
public interface NetworkApi
{
	// 发送验证码
	NetworkBean getCheckCode(String phone);
	
	// 验证验证码
	NetworkBean verifyCheckCode(String phone, String checkcode);
	
	// 注册API
	NetworkBean perfectUserInfo(String type, String name, String phone, String usernameSign, String password, String spread, String deviceId);
	
	// 查询用户是否存在
	NetworkBean checkUserIsExitsByPhone(String phone);
	
	// 用户登录
	NetworkBean Login(String usn, String pwd);
	
	// 获取首页轮播
	NetworkBean listCarouselDiagram(String type);
	
	// 获取首页积分免费服务
	NetworkBean listHomeIntegralFree(String type);
	
	// 直营服务 机构列表
	NetworkBean listSupplier(String userId, int page, String name, String sortType, String provinceOrMuch, String cityOrBusiness, String countyOrFood, String markOrDecorate);
	
	// 首页 直营机构列表
	NetworkBean listHomeSupplier(String userId);
	
	/**
	 * Follows the common list shape used throughout: a user id String plus an int page.
	 */
	NetworkBean getAppointmentUnAppraise(String userId, int page);
	
	NetworkBean getAppointmentUnInvite(String userId, int page);
	
	/**
	 * Three Strings are followed by four ints in a row; the compiler cannot catch ints passed in
	 * the wrong order, so callers must follow this exact order.
	 */
	NetworkBean createUserUpgradeOrder(String userId, String type, String payWay, int time, int emp, int couponId, int c);
	
	// 修改用户手机号
	NetworkBean modifyUserMobilePhone(String userId, String oldPassword, String newPassword);
	
	// 修该用户密码
	NetworkBean modifyUserPwd(String userId, String oldPassword, String newPassword);
	
	// 修改用户登录密码
	NetworkBean modifyUserLoginPwd(String phone, String newPassword);
	
	// HTTP获取版本检测信息
	NetworkBean getVersion() throws JSONException;
	
	// 收藏列表
	NetworkBean GetCollecitonList(String collectId, String curPage);
	
	/**
	 * Takes the same (orderId, userId) pair as confirmOrder, so the two calls can be swapped by
	 * mistake without a compile error.
	 */
	NetworkBean treatEat(String orderId, String userId);
	
	// 参加约波
	NetworkBean appointmentPeng(String orderId, String userId);
	
	// 参加约波
	NetworkBean appointmentPeng(String orderId, String userId, String amount);
	
	/**
	 * Takes two Strings, a collection id and a keyword, while GetCollecitonList takes an id and a
	 * page String.
	 */
	NetworkBean DetCollectionList(String collectId, String keyWord);
	
	NetworkBean DeOrder(String collectId);
	
	NetworkBean confirmOrder(String orderId, String userId);
	
	// 获取秒杀列表
	NetworkBean GetRushList(String collectId, int time);
	
	// 获取秒杀优惠券信息
	NetworkBean GetRushDetail(String catetopic);
	
	NetworkBean GetSupplierDetail(String supplierId);
	
	/**
	 * From here through getContactUs, the methods return a raw String rather than a NetworkBean,
	 * so callers must read the result text themselves.
	 */
	String listArea(String userId);
	
	// 获得商圈列表
	String listTradeArea(String timeTopic, String userId);
	
	// 获得城市列表
	String GetCityList();
	
	/**
	 * Returns a String like its neighbours and takes an id plus the user id.
	 */
	String SearchBusiness(String id, String userId);
	
	// 获取主营分类
	String GetType();
	
	// 获取餐厅列表
	String GetRestaurant();
	
	// 获取积分历史
	String ScoreHistory(String currentUserId, String userId, String time);
	
	// 获取全部或者未消费优惠券
	String GetUnconsumeList(String userId, String unconsume);
	
	// 获取积分中心接口
	String ScoreCenter(String userId);
	
	// 搜索
	String getSupplierSearchRemind(String uss);
	
	/**
	 * Takes no arguments and returns a String.
	 */
	String getContactUs();
	
	/**
	 * 获取用户个人信息
	 */
	NetworkBean GPGetUserInfo();
	
	/**
	 * GPGetUserInfo, this method, gpModifyUserBirthday, gpModifyUserSex and
	 * gpModifyUserMobilePhone take no user id parameter, unlike most modify calls here.
	 */
	NetworkBean GPModifyUserNickName(String nickName);
	
	/**
	 * 获取服务类型
	 */
	NetworkBean listTagType();

		
	/**
	 * Takes only the supplier id and returns a NetworkBean, not a String.
	 */
	NetworkBean getSuppliersDetailHtml(String supplierId);

	/**
	 * Both ids are passed as Strings.
	 */
	NetworkBean saveUserPhoto(String userId, String photoId);
	
	/**
	 * 获取用户个人信息
	 * @param otherId
	 */
	NetworkBean userInfo(String otherId);
	
	/**
	 * Takes two Strings and no page.
	 */
	NetworkBean userPhotoList(String masterChef, String userId);
	
	/**
	 * Takes the user id and free-text content.
	 */
	NetworkBean userFeedBack(String userId, String content);
	
	/**
	 * 获取用户未读消息数量
	 * @param userId
	 */
	NetworkBean userUnReadTotalNum(String userId);

	/**
	 * Pairs with getPengLogSend, which has the same (userId, page) signature.
	 */
	NetworkBean getPengLogReceive(String userId, int page);
	
	NetworkBean getPengLogSend(String userId, int page);
	
	// 喜欢发送
	NetworkBean like(String userId, String userId1);

	// 获取喜欢我用户列表
	NetworkBean getLikeMyUserList(String userId, int page);
	
	// 获取我喜欢用户列表
	NetworkBean getMyLikeUserList(String userId, int page);
	
	// 修改
	NetworkBean userInfoModify(String userId, String field, String oldFile, String newFile, String shopId);
	
	NetworkBean getGiftLogReceiveGroup(String shopId, int age);
	
	NetworkBean getGiftLogReceive(String shopId, int age);
	
	NetworkBean getGiftLogSend(String userId, int page);
	
	/**
	 * Takes no arguments.
	 */
	NetworkBean giftList();
	
	// Hi列表
	NetworkBean getHiReceive(String userId, int page);
	
	/**
	 * Together with getHiReceive, forms a receive/send pair with identical signatures.
	 */
	NetworkBean getHiSend(String userId, int page);
	
	/**
	 * Takes two user id Strings, in the order current user then other user.
	 */
	NetworkBean sayHi(String userId, String otherUserId);

	/**
	 * Returns a raw String; orderFlag is a String here but an int in shopListGoods.
	 */
	String getOrderList(String userId, String orderFlag);
	
	String getUnCommentOrderList(String userId, String page_Id);
	
	/**
	 * Like getAppointmentMsgSend below, takes (userId, page).
	 */
	NetworkBean getAppointmentMsgReceive(String userId, int page);
	
	NetworkBean getAppointmentMsgSend(String userId, int page);
	
	// 获取已经发出的邀约列表
	NetworkBean getPublishAppointmentList(String userId, int page, int isOpen);
	
	// 查询其他用户已经创建和将要创建的邀约
	NetworkBean getPublishAppointmentListOther(String userId, String other, int bch, int nobody);
	
	/**
	 * Paged by an int page, keyed by an id String.
	 */
	NetworkBean getAppointmentAppraised(String id, int page);

	/**
	 * A third int argument, confirmBlack, follows the usual (userId, page) pair.
	 */
	NetworkBean getAppointmentJoin(String userId, int page, int confirmBlack);
	
	NetworkBean getRecommendUserList(String momPhoneNumber);
	
	NetworkBean getSuppliersAppraiseList(String supplierId);

	/**
	 * Takes thirteen positional parameters; sex is an int while age is a String, and the rest are
	 * Strings, so a swapped String argument compiles silently.
	 */
	NetworkBean modifySimpleUserInfo(String userId, String userNick, int sex,
			String validate, String validateCode, String Wechat, String age,
			String accountSpecial, String numDescribe, String poetry, String company,
			String color, String backgroud);
			

	/**
	 * Takes no arguments.
	 */
	NetworkBean getTodayRecommendGoodsList();

	NetworkBean shopListBusinessFreight(String businessId);

	NetworkBean getShopGoodsDetailHtml(String goodsId);

	NetworkBean shopModifyCartItemNum(String currentUserId, String shopId, int buyNum);

	NetworkBean shopOrderList(String currentUserId, String orderFlag);
	
	String getSupplierSortTypeList();
	
	NetworkBean getShopGoodsDetail(String goodsId);

	/**
	 * All seven parameters are Strings, including age, so their order is not checked by the
	 * compiler.
	 */
	NetworkBean modifyDetailUserInfo(String userId, String age, String area,
									 String poetry, String skill, String salary,
									 String color);

	NetworkBean getDDPUserInfo(String userId);
	
	NetworkBean ddpUserInfo(String userId);
	
	/**
	 * The page number comes first here, as pageNo, unlike the (userId, page) order of most list
	 * calls.
	 */
	NetworkBean getDDPSuplierList(int pageNo, String adImageUrl);
	
	NetworkBean getDDPSupplierDetail(String supplierId);

	NetworkBean ddpCipherList();

	/**
	 * Receives the whole DeliveryAddress model rather than separate fields.
	 */
	NetworkBean saveDeliveryAddress(DeliveryAddress bean);

	/**
	 * The page comes before the type String.
	 */
	NetworkBean getDeliveryAddressList(int curPage, String type);
	
	NetworkBean getDeliveryTimeList();
	
	NetworkBean getGoodsClassList();

	NetworkBean shopOrderDetail(String orderId);

	NetworkBean delDDPUserPhoto(String userId, String imageId);
	
	NetworkBean modifyDDPUserHead(String userId, String headUrl);

	NetworkBean getGoodsAppraiseList(String goodsId);

	NetworkBean modifyUserSoliloquy(String userId, String soliloquy);

	NetworkBean shopOrderLogistics(String orderId, String imageId);

	NetworkBean gpOrderDetail(String orderId, String type);

	NetworkBean gpOrderList(String userId, String orderFlag, int page);

	NetworkBean getShopDefaultDeliveryAddress(String userId);

	NetworkBean getShopConfirmOrderBusinessList(String businessIds);

	/**
	 * Takes ids, pay way and remarks as Strings, with no user id.
	 */
	NetworkBean shopConfirmOrder(String goodsIds, String payWay, String remarks);

	NetworkBean gpGetLogisticsGoodsList(String orderId);
	
	NetworkBean getShopProvinceData();

	NetworkBean getShopCartList(String userId);
	
	NetworkBean shopSelectCartAll(String currentUserId);
	
	NetworkBean shopSelectCartItem(String cartItemId, String currentUserId);

	NetworkBean shopFavoritesGoods(String ro, String id);

	NetworkBean shopFavoritesListGoods(int page, String userId);

	NetworkBean modifyUserTag(String type, String sign);

	/**
	 * Save takes a ShopDeliveryAddress, while updateShopDeliveryAddress below takes a
	 * DeliveryAddress, so callers need the matching model type for each.
	 */
	NetworkBean saveShopDeliveryAddress(ShopDeliveryAddress addrBean);

	NetworkBean updateShopDeliveryAddress(DeliveryAddress addrBean);

	NetworkBean shopGetDeliveryAddressList(int page, String id);

	NetworkBean shopCommitAppeal(String orderId, String currentUserId, String reason);

	NetworkBean shopCancelOrder(String orderId, String currentUserId);

	NetworkBean shopDelOrder(String orderId, String currentUserId);

	NetworkBean shopConfirmDelivery(String orderId, String currentUserId);

	/**
	 * Mixes String and int parameters: type, page, token, phone, then a final int.
	 */
	NetworkBean gpConfirmOrder(String type, int page, String token, String phone, int text);

	NetworkBean shopChangePayModeMember(String orderId, String userId);
	
	NetworkBean shopChangePayModeGold(String orderId, String userId);
	
	/**
	 * Here orderFlag is an int, while shopOrderList and gpOrderList take it as a String.
	 */
	NetworkBean shopListGoods(int page, String recid, int orderFlag);

	NetworkBean shopListCarouselDiagram(String type);

	NetworkBean shopDelCartItem(String MQ_ID);

	NetworkBean shopDelDeliveryAddress(String addressId, String ro);
	
	NetworkBean shopModifyDefaultDeliveryAddress(String addressId, String userId);

	/**
	 * The only long parameter in the interface, named timeInMillis.
	 */
	NetworkBean gpModifyUserBirthday(long timeInMillis);

	NetworkBean gpModifyUserMobilePhone(String phone, String checkCode);

	NetworkBean shopAdd2cart(String goodsId, String userId);

	NetworkBean shopListGoodsHot();

	NetworkBean shopListRegionByParentId(String areaId);
	
	NetworkBean shopRemindDelivery(String orderId, String imageId);
	
	NetworkBean gpRemindDelivery(String orderId, String imeiId);

	NetworkBean shopAddOrderAppraise(String orderId);

	NetworkBean shopScoreListGoods(int page, String id, int recId);
	
	NetworkBean shopCancelReturn(String recId, String imeiId);

	NetworkBean shopUploadDeliveryInfo(String orderId, String imeiId, String tuiJian, String recommendation);

	NetworkBean getShopReturnBusinessDeliveryInfo(String orderId);

	NetworkBean getShopReturnLogList(String orderId);

	NetworkBean shopListUnAppraiseOrderItem(String currentUserId);

	/**
	 * The sex value is passed as an int, as in modifySimpleUserInfo.
	 */
	NetworkBean gpModifyUserSex(int sex);

	NetworkBean gpCancelOrder(String orderId, String currentUserId);

	NetworkBean gpConfirmDeliveryOrder(String orderId, String currentUserId);

	NetworkBean gpAddOrderAppraise(String orderId);

	NetworkBean gpDelOrder(String orderId, String currentUserId);

	/**
	 * Takes ten positional parameters; money and count are Strings, while returnPriceFlag and
	 * returnType are ints.
	 */
	NetworkBean shopCommitReturn(String orderId, String currentUserId, String title, String returnMoney, String returnCount, String contact , String affair,
								 int returnPriceFlag, String returnDetail, int returnType);
	
	/**
	 * The first parameter is named string and takes a plain String.
	 */
	NetworkBean shopSelectCartBusiness(String string, String currentUserId);

	NetworkBean gpListGiftPackage4Home();

	/**
	 * A boolean sits between the shop id and the int page.
	 */
	NetworkBean shopGoodsAppraiseList(String otherUserId, String shopId, boolean magic, int page);

	NetworkBean gpGiftPackageDetail(String goodsId);

	/**
	 * page is an int here, as in most list calls, while GetCollecitonList and getUnCommentOrderList
	 * take it as a String.
	 */
	NetworkBean gpGiftPackageAppraiseList(String goodsId, String appraiseType, boolean all, int page);

	NetworkBean gpUnTakeDeliveryOrderList(int page);

	NetworkBean getSystemNotify(int page, String monNumber);

	NetworkBean InviteList(String phoneNumber, String monNumber);

	NetworkBean InviteFriend(String phoneNumber, String userNick);

	/**
	 * This and the five reset methods below share one signature, a single userId String, and
	 * differ only by name.
	 */
	NetworkBean resetUnReadNumLike(String userId);
	
	NetworkBean resetUnReadNumHi(String userId);
	
	NetworkBean resetUnReadNumSystemNotify(String userId);
	
	NetworkBean resetUnReadNumInvite(String userId);
	
	NetworkBean resetUnReadNumGift(String userId);
	
	NetworkBean resetUnReadNumPeng(String userId);
	
	NetworkBean getShopCartTotalPrice(String shopId);

	/**
	 * Has the same parameter list as createShopPayOrder, so only the method name picks which call
	 * is made.
	 */
	NetworkBean createGPPayOrder(String mkdr, String recid, String imeiId, int month, int amount);

	NetworkBean createShopPayOrder(String mkdr, String recid, String imeiId, int month, int amount);

	NetworkBean gpReturnOrder(String orderId, String currentUser);

	NetworkBean publishAppointmentOpen(String userId, String peopleId, String shell, String state, String time);
	
	NetworkBean publishAppointmentInvite(String userId, String sign, String shell, String skillAI, String time, String userId1);

	/**
	 * Takes a boolean okFlag in place of a String status.
	 */
	NetworkBean responseAppointmentInvite(String orderId, String currentUeser, boolean okFlag);
	
	NetworkBean enrolAppointment(String appointmentId, String userId);
	NetworkBean selectAppointmentUser(String appointmentId, String userId, String userId1);
	/**
	 * Takes ten parameters: four floats in a row, then a String, a boolean and three more Strings;
	 * the floats are not distinguished by type.
	 */
	NetworkBean appraise(String mkdr, float q, float b, float c, float p, String fateTouch, boolean u, String picPeng, String text, String user_sign);
	
	NetworkBean sendGift(String recommend, String GMU_ID, String IC);
	
	NetworkBean getDDPUSerUnReadNum(String userId);
	NetworkBean getDDPFateTouchTodayLog(String userId, int page);
	NetworkBean getDDPOthersUserInfo(String userId, String otherUserId);
	NetworkBean sendCheckcode(String other, String Muserid);
	/**
	 * Overloaded with the three-argument getAppointmentOpenList below; a two-argument call binds
	 * here, where the int is named state, and a third String selects the other overload, where the
	 * int is named page.
	 */
	NetworkBean getAppointmentOpenList(String userId, int state);
	NetworkBean getAppointmentJoinUserList(String appointmentId, int recId);
	
	NetworkBean getAppointmentOpenList(String userId, int page, String type);
	NetworkBean gpCommitUserHopeDishes(String userId);

    /**
     * Takes two Strings.
     */
    NetworkBean AddToCollection(String s, String id);

}
