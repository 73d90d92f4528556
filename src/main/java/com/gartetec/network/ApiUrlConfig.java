/*
 * Holds the fixed set of HTTP endpoint addresses that the app's network code reads, all built as
 * string constants from one root address. BASEURL appends "mobilecode.php" to the root and the
 * private pageUrl appends "index.php"; every endpoint then extends one of these two or the root
 * itself. Most endpoints add a query string of the form "?m=...&a=...". Others add a path such as
 * "/GiftApi/..." or "/ShopApi/..." directly after the script name, so any extra parameters start
 * with "?" there but with "&" on the query-string kind. A few page addresses end in
 * "suppliers_id=" or "goods_id=" and only become complete once an id is appended. There is no
 * mutable state and no required call order, since every value is a constant.
 */
package com.gartetec.network;

/**
 * Groups the addresses by feature (shop cart, goods, addresses, orders, version check, the ddp
 * module, gift packages and older user, supplier and order endpoints) only through comment
 * headings; the class has no methods or instances. Every field is a static final String built from
 * literals and other constants, so each is a Java constant expression. Java copies such values
 * into the classes that read them, so after editing any address here, all classes that use it must
 * be rebuilt too. Several names resolve to the same string. VERSION_UPDATE and CHECK_NEW_VERSION
 * are equal, and so are LISTCOLLECTIONURL, ADDCOLLECTIONURL and DELCOLLECTIONURL, so the URL alone
 * does not tell those apart.
 */
public class ApiUrlConfig {

	public static final String CURRENT_DEV_MODE_URL = "http://www.api-server.example/";

	/**
	 * Same string as the root address, not a separate host, so it follows any change to the root
	 * automatically. It also differs from SHOP_IMAGE_URL, which adds "app_shop/" after the root;
	 * code that builds image links has to pick the one matching where the image lives.
	 */
	public static final String IMAGE_URL = CURRENT_DEV_MODE_URL;
	/**
	 * 网络请求url
	 */
	// 基础地址
	public static final String BASEURL = CURRENT_DEV_MODE_URL + "mobilecode.php";
	// 网页地址
	private final static String pageUrl = CURRENT_DEV_MODE_URL + "index.php";

	/**
	 * 购物车
	 */
	// 获取购物车列表
	public static final String SHOP_CART_LIST = BASEURL + "?m=shop&a=cartList";
	// 购物车商品选中
	public static final String SHOP_SELECTCARTITEM = BASEURL + "?m=shop&a=cartSelectItem";
	// 购物车商品全选中
	public static final String SHOP_SELECTCARTALL = BASEURL + "?m=shop&a=cartSelectItemAll";
	// 修改购物车商品数量
	public static final String SHOP_MODIFYCARTITEMNUM = BASEURL + "?m=shop&a=modifyCartGoodsNum";
	// 添加到购物车
	public static final String SHOP_ADD2CART = BASEURL + "?m=shop&a=add2cart";
	// 删除购物车
	public static final String SHOP_CARTDEL = BASEURL + "?m=shop&a=cartDel";
	// 用积分去支付
	public static final String SHOP_CHANGEPAYMODEGOLD = BASEURL + "?m=shop&a=cartChangePayModeGold";
	// 用群团卡支付
	public static final String SHOP_CHANGEPAYMODEMEMBER = BASEURL + "?m=shop&a=cartChangePayModeMember";
	// 购物车商家全选中
	public static final String SHOP_SELECTCARTITEMBYBUSINESSID = BASEURL + "?m=shop&a=cartSelectItemByBusinessId";
	// 获取购物车总金额
	public static final String SHOP_GETCARTTOTALPRICE = BASEURL + "?m=shop&a=cartTotalPrice";

	/**
	 * 商品
	 */

	// 首页商品热销榜
	public static final String SHOP_LISTGOODSHOT = BASEURL + "?m=shop&a=listGoodsHot";
	// 首页每日推荐
	public static final String SHOP_LISTGOODSRECOMMENDTODAY = BASEURL + "?m=shop&a=listGoodsRecommendToday";
	// 积分商品列表
	public static final String SHOP_SCORELISTGOODS = BASEURL + "?m=shop&a=scoreListGoods";
	// 获取商品详情
	public static final String SHOP_GOODSDETAIL = BASEURL + "?m=shop&a=goodsDetail";
	// 商品收藏
	public static final String SHOP_FAVORITESGOODS = BASEURL + "?m=shop&a=favoritesGoods";
	// 获取分类列表
	public static final String SHOP_GOODSCLASSLIST = BASEURL + "?m=shop&a=listCategoryParent";
	// 获取商品列表
	public static final String SHOP_LISTGOODS = BASEURL + "?m=shop&a=listGoods";
	// 获取商品评论列表
	public static final String SHOP_GOODSAPPRAISELIST = BASEURL + "/ShopApi/Appraise/goodsAppraiseList";
	// 获取商品详情Html
	public static final String SHOP_GETSHOPGOODSDETAILHTML = BASEURL + "?m=shop&a=getShopGoodsDetailHtml";
	// 获取所有可评价商品列表
	public static final String SHOP_LISTUNAPPRAISEORDERITEM = BASEURL + "?m=shop&a=orderItemListUnAppraise";
	// 提交评论
	public static final String SHOP_ADDAPPRAISE = BASEURL + "/ShopApi/Appraise/addOrderAppraise";
	// 评论图片上传
	public static final String SHOP_APPRAISE_IMAGE_UPLOAD = BASEURL + "/ShopApi/Appraise/uploadImg";
	// 获取用户商品收藏列表
	public static final String SHOP_FAVORITESGOODSLIST = BASEURL+ "/ShopApi/GoodsCollect/goodsCollect";

	/**
	 * 图片
	 */
	public static final String SHOP_IMAGE_URL = CURRENT_DEV_MODE_URL + "app_shop/";
	// 图片上传
	public static final String SHOP_IMAGE_UPLOAD = BASEURL + "?m=shop&a=uploadImage";
	// 获取轮播图列表
	public static final String SHOP_CAROUSELDIAGRAMLIST = BASEURL + "?m=shop&a=carouselDiagramList";

	/**
	 * 商品地址
	 */
	// 获取地区列表
	public static final String SHOP_LISTPROVINCE = BASEURL + "?m=shop&a=listProvince";
	// 根据上级地区获取地区列表
	public static final String SHOP_LISTREGIONBYPARENTID = BASEURL + "?m=shop&a=listRegionByParentId";
	// 获取用户地址列表
	public static final String SHOP_DELIVERYADDRESSLIST = BASEURL + "?m=shop&a=deliveryAddressList";
	// 获取用户默认收货地址
	public static final String SHOP_DEFAULTDELIVERYADDRESS = BASEURL + "?m=shop&a=getDefaultDeliveryAddress";
	// 根据订单id获取商家邮费
	public static final String SHOP_LISTBUSINESSFREIGHT = BASEURL + "?m=shop&a=listBusinessFreight";
	// 增加收货地址信息
	public static final String SHOP_ADDDELIVERYADDRESS = BASEURL + "?m=shop&a=addDeliveryAddress";
	// 修改收货地址信息
	public static final String SHOP_MODIFYDELIVERYADDRESS = BASEURL + "?m=shop&a=modifyDeliveryAddress";
	// 修改默认收货地址
	public static final String SHOP_MODIFYDEFAULTDELIVERYADDRESS = BASEURL + "?m=shop&a=modifyDefaultDeliveryAddress";
	// 删除收货地址
	public static final String SHOP_DELDELIVERYADDRESS = BASEURL + "?m=shop&a=delDeliveryAddress";

	/**
	 * 订单
	 */
	// 获取订单列表
	public static final String SHOP_ORDERLIST = BASEURL + "?m=shop&a=orderList";
	// 删除订单
	public static final String SHOP_DELORDER = BASEURL + "?m=shop&a=orderDel";
	// 获取确认订单的交货商家数量
	public static final String SHOP_CONFIRMORDERBUSINESSLIST = BASEURL + "?m=shop&a=cartList4order";
	// 生成订单
	public static final String SHOP_CONFIRMORDER = BASEURL + "?m=shop&a=confirmOrder";
	// 订单详情
	public static final String SHOP_ORDERDETAIL = BASEURL + "?m=shop&a=orderDetail";
	// 取消订单
	public static final String SHOP_ORDERCANCEL = BASEURL + "?m=shop&a=orderCancel";
	// 生成支付订单
	public static final String SHOP_CREATEPAYORDER = BASEURL + "?m=shop&a=createPayOrder";
	// 获取物流信息
	public static final String SHOP_ORDERLOGISTICS = BASEURL + "?m=shop&a=orderLogistics";
	// 确认收货
	public static final String SHOP_CONFIRMDELIVERY = BASEURL + "?m=shop&a=orderConfirm";
	// 申述
	public static final String SHOP_COMMITAPPEAL = BASEURL + "?m=shop&a=appeal";
	// 申请退货
	public static final String SHOP_COMMITRETURN = BASEURL + "?m=shop&a=return";
	// 取消申请退货
	public static final String SHOP_CANCELRETURN = BASEURL + "?m=shop&a=cancelReturn";
	// 获取退货商家物流信息
	public static final String SHOP_RETURNBUSINESSDELIVERYINFO = BASEURL + "?m=shop&a=getReturnBusinessDeliveryInfo";
	// 上传退货物流信息
	public static final String SHOP_UPLOADDELIVERYINFO = BASEURL + "?m=shop&a=uploadReturnDeliveryInfo";
	// 获取退货订单LOG列表
	public static final String SHOP_RETURNLOGLIST = BASEURL + "?m=shop&a=returnLog";
	// 催单
	public static final String SHOP_REMINDDELIVERY = BASEURL + "?m=shop&a=notifyBusinessDelivery";

	/**
	 * 版本检测
	 */
	// 版本检测更新
	public static final String VERSION_UPDATE = pageUrl + "?m=userver&a=android";

	/**
	 * 新华南版本更新
	 */
	// 版本检测更新
	public static final String CHECK_NEW_VERSION = pageUrl + "?m=userver&a=android";

	/**
	 * 自定义地理位置
	 */
	// 根据地理位置获取geehash值
	public static final String GET_CUSTOM_POI = BASEURL + "?m=suppliers&a=geohash";

	/**
	 * 代单版
	 */
	// 代单版本微信注册
	public static final String USER_REGISTER = BASEURL + "?m=depart&a=insert";
	// 代单版本微信登录
	public static final String LOGINURL = BASEURL + "?m=depart&a=login";
	// 代单版本微信修改用户基本信息
	public static final String MODIFYUSERINFO = BASEURL + "?m=user&a=modifyUserInfo";
	
	// 获取标签列表
	public static final String DDP_LISTTAGTYPE = BASEURL + "?m=ddp&a=tags";
	
	// 完善用户信息
	public static final String DDP_PERFECTUSERINFO = BASEURL + "?m=ddp&a=perfectInformation";
	
	public static final String DDP_CIPHERLIST = BASEURL + "?m=ddp&a=cipherList";

	// 首页推荐
	public static final String GETRECOMMENDUSERLIST = BASEURL + "?m=ddp&a=homeRecommendUser";

	// 获取活动未报名用户和基数
	public static final String DDP_GET_APPOINTMENT_OPEN_LIST = BASEURL + "?m=ddp&a=appointmentList";

	// 用户基本信息
	public static final String DDP_USER_INFO = BASEURL + "?m=ddp&a=userInfo";

	// 头像照片上传地址
	public static final String DDP_HEAD_UPLOAD = BASEURL + "?m=ddp&a=uploadHead";

	// 生活照图片上传地址
	public static final String DDP_PHOTO_UPLOAD = BASEURL + "?m=ddp&a=uploadPhoto";

	//用户照片列表
	public static final String DDP_USER_PHOTO_LIST = BASEURL + "?m=ddp&a=userPhotoList";

	//删除照片
	public static final String DDP_REMOVEPHOTO = BASEURL + "?m=ddp&a=removePhoto";
	
	//修改头像地址
	public static final String DDP_MODIFY_USER_HEAD = BASEURL + "?m=ddp&a=modifyUserHead";
	
	// 添加照片数据地址
	public static final String DDP_SAVE_USER_PHOTO = BASEURL + "?m=ddp&a=addPhoto";

	// 用户标签选择地址
	public static final String DDP_MODIFY_USER_TAG = BASEURL + "?m=ddp&a=modifyUserTag";

	//交友报名
	public static final String DDP_ENROL_APPOINTMENT = BASEURL + "?m=ddp&a=enrolAppointment";
	//发布活动地址
	public static final String DDP_PUBLISH_APPOINTMENT_OPEN = BASEURL + "?m=ddp&a=publishAppointment";
	
	//别人发布的活动列表
	public static final String DDP_PUBLISH_APPOINTMENT_LIST_OTHER = BASEURL + "?m=ddp&a=publishAppointmentListOther";

	// 修改个人信息地址
	public static final String DDP_MODIFY_SIMPLE_USER_INFO = BASEURL + "?m=ddp&a=modifySimpleUserInfo";
	// 修改个人信息地址
	public static final String DDP_MODIFY_DETAIL_USER_INFO = BASEURL + "?m=ddp&a=modifyDetailUserInfo";

	//修改独白
	public static final String DDP_MODIFY_USER_SOLILOQUY = BASEURL + "?m=ddp&a=modifyUserSoliloquy";

	//我发起的活动列表
	public static final String DDP_PUBLISH_APPOINTMENT_LIST = BASEURL + "?m=ddp&a=publishAppointmentList";

	//活动列表未审核用户
	public static final String DDP_JOINAPPOINTMENTLIST = BASEURL + "?m=ddp&a=joinAppointmentList";

	//获取机构列表 
	public static final String DDP_SUPPLIER_LIST_BY_APPOINTMENT_TIME = BASEURL + "?m=ddp&a=supplierList";

	//获取机构详情 
	public static final String DDP_SUPPLIER_DETAIL = BASEURL + "?m=ddp&a=supplierDetail";

	//选择参加活动用户
	public static final String DDP_SELECT_APPOINTMENT_USER = BASEURL + "?m=ddp&a=selectAppointmentUser";

	//发布活动邀请
	public static final String DDP_PUBLISH_APPOINTMENT_INVITE = BASEURL + "?m=ddp&a=publishAppointmentInvite";

	//活动参与用户列表
	public static final String DDP_APPOINTMENT_JOIN_USER_LIST = BASEURL + "?m=ddp&a=appointmentJoinUserList";

	//用户活动响应邀请
	public static final String DDP_RESPONSE_APPOINTMENT_INVITE = BASEURL + "?m=ddp&a=responseAppointmentInvite";

	//用户参与活动列表之未邀请用户
	public static final String DDP_APPOINTMENT_UNINVITE = BASEURL + "?m=ddp&a=joinAppointmentUnInviteList";

	//用户参与活动列表之未审核用户
	public static final String DDP_APPOINTMENT_UNAPPRAISE = BASEURL + "?m=ddp&a=joinAppointmentUnAppraiseList";

	//用户参与活动列表之已审核用户
	public static final String DDP_APPOINTMENT_APPRAISED = BASEURL + "?m=ddp&a=joinAppointmentAppraisedList";

	//用户活动评价
	public static final String DDP_APPOINTMENT_PENG = BASEURL + "?m=ddp&a=appointmentPeng";

	//用户活动收到的邀请
	public static final String DDP_APPOINTMENT_MSG_RECEIVE = BASEURL + "?m=ddp&a=appointmentInviteReceiveList";

	//用户活动发出的邀请
	public static final String DDP_APPOINTMENT_MSG_SEND = BASEURL + "?m=ddp&a=appointmentInviteSendList";

	//默契值
	public static final String DDP_GET_FATE_TOUCH_TODAY_LOG = BASEURL + "?m=ddp&a=pengLogToday";

	//默契值发送记录
	public static final String DDP_PENG_LOG_SEND = BASEURL + "?m=ddp&a=sendPengList";

	//默契值接受记录
	public static final String DDP_PENG_LOG_RECEIVE = BASEURL + "?m=ddp&a=receivePengList";

	//喜欢我的人
	public static final String DDP_GET_LIKE_MY_USER_LIST = BASEURL + "?m=ddp&a=fansList";

	//我喜欢的人
	public static final String DDP_GET_MY_LIKE_USER_LIST = BASEURL + "?m=ddp&a=myLikeList";

	//获取用户未读消息数量
	public static final String DDP_GET_USER_UNREAD_NUM = BASEURL + "?m=ddp&a=userUnReadNum";

	//用户未读消息总数
	public static final String DDP_USERUNREADTOTALNUM = BASEURL + "?m=ddp&a=userUnReadTotalNum";

	//发送hi
	public static final String DDP_HI = BASEURL + "?m=ddp&a=hi";

	//收到的hi列表
	public static final String DDP_HI_RECEIVE = BASEURL + "?m=ddp&a=receiveHiList";

	//喜欢对方
	public static final String DDP_LIKE = BASEURL + "?m=ddp&a=like";

	//发送的hi列表
	public static final String DDP_HI_SEND = BASEURL + "?m=ddp&a=sendHiList";

	//查看用户信息（屏蔽不显示基本信息）
	public static final String DDP_OTHERS_USER_INFO = BASEURL + "?m=ddp&a=othersUserInfo";

	//系统消息
	public static final String DDP_SYSTEM_NOTIFY = BASEURL + "?m=ddp&a=systemNotify";

	//礼物列表
	public static final String DDP_GIFTLIST = BASEURL + "?m=ddp&a=giftList";

	//获取接收到礼物列表
	public static final String DDP_RECEIVERGIFTLIST = BASEURL + "?m=ddp&a=receiverGiftList";

	//获取接收到礼物列表按照同一个人的
	public static final String DDP_RECEIVERGIFTLISTGROUP = BASEURL + "?m=ddp&a=receiverGiftListGroup";

	//获取送出的礼物列表
	public static final String DDP_SENDGIFTLIST = BASEURL + "?m=ddp&a=sendGiftList";

	//赠送礼物
	public static final String DDP_SENDGIFT = BASEURL + "?m=ddp&a=sendGift";

	//重置礼物消息
	public static final String DDP_RESETUNREADNUMGIFT = BASEURL + "?m=ddp&a=resetUnReadNumGift";

	//重置点赞消息
	public static final String DDP_RESETUNREADNUMLIKE = BASEURL + "?m=ddp&a=resetUnReadNumLike";

	//重置hi消息
	public static final String DDP_RESETUNREADNUMHI = BASEURL + "?m=ddp&a=resetUnReadNumHi";

	//重置默契值消息
	public static final String DDP_RESETUNREADNUMPENG = BASEURL + "?m=ddp&a=resetUnReadNumPeng";

	//重置邀请消息
	public static final String DDP_RESETUNREADNUMINVITE = BASEURL + "?m=ddp&a=resetUnReadNumInvite";

	//重置系统消息
	public static final String DDP_RESETUNREADNUMSYSTEMNOTIFY = BASEURL + "?m=ddp&a=resetUnReadNumSystemNotify";

	//请客吃饭
	public static final String DDP_TREATEAT = BASEURL + "?m=ddp&a=treatEat";


	// 免单列表
	public static final String FREETYPELIST = BASEURL + "?m=miandan&a=list";
	// 获取收货地址列表
	public static final String GET_DELIVERY_ADDRESS_LIST = BASEURL + "?m=user&a=deliveryAddressList";
	// 积分兑换的商品列表
	public static final String HOMEINTEGRALFREELIST = BASEURL + "?m=home&a=integralFreeList";
	// 添加收货地址
	public static final String SAVEDELIVERYADDRESS = BASEURL + "?m=user&a=addDeliveryAddress";
	// 微信邀请好友接口
	public static final String INVITEFRIENDURL = BASEURL + "?m=user&a=member";
	// 微信短信邀请留言接口
	public static final String INVITELISTURL = BASEURL + "?m=user&a=lite";
	// 上传图片
	public static final String APPRAISE_IMAGE_UPLOAD = BASEURL + "?m=appraise&a=imageUpload";
	// 获取积分或优惠历史记录
	public static final String SCOREHISTORYURL = BASEURL + "?m=user&a=listscore";
	// 获取商铺优惠类型LIST接口
	public static final String HOMESUPPLIERSLIST = BASEURL + "?m=home&a=supplierList";
	// 用户协议
	public static final String USERAGREEMENT = pageUrl + "?m=Text&a=mobile&act=suppliers";
	// 用户帮助
	public static final String USERHELP = pageUrl + "?m=Text&a=mobile&act=userhelp";
	// 商家分类列表
	public static final String SUPPLIERCATETYPELIST = BASEURL + "?m=list&a=type";
	// 得到快递配送时间列表
	public static final String GETDELIVERYTIMELIST = BASEURL + "?m=user&a=deliveryTimeList";
	// 首页分类盘列表跟搜索使用
	public static final String SUPPLIERSORTLIST = BASEURL + "?m=user&a=supplierSortList";
	// 商家列表
	public static final String SUPPLIERLISTURL = BASEURL + "?m=user&a=supplierList";
	// 商家温馨提示
	public static final String SUPPLIERGENTLE = BASEURL + "?m=user&a=supplierGentle";
	// 轮播图列表
	public static final String CAROUSELDIAGRAMLIST = BASEURL + "?m=user&a=carouselDiagramList";
	// 城市列表
	public static final String CITYSWITCHLURL = BASEURL + "?m=city&a=list";
	// 区域列表
	public static final String AREALIST = BASEURL + "?m=area&a=list";
	// 商圈列表
	public static final String TRADEAREALIST = BASEURL + "?m=tradeArea&a=list";
	// 最新最热搜索url
	public static final String SEARCHGOODSURL = BASEURL + "?m=search&a=suppliers";
	// 微信获取积分中心
	public static final String SCORECENTERURL = BASEURL + "?m=user&a=group";
	// 详情页加载页面使用
	public static final String GOODSDETAILURL = BASEURL + "?m=supplier&a=detail";
	// 免单商家详情页面
	public static final String GOODS_DETAIL = pageUrl + "?m=text&a=content&act=miandan&suppliers_id=";
	// 积分商品详情页面
	public static final String FREE_GOODS_DETAIL = pageUrl + "?m=text&a=content&act=score&goods_id=";
	// 免单活动详情页面使用
	public static final String RUSHDETAILTURL = BASEURL + "?m=integralFree&a=detail";
	// 优惠券使用说明中加载使用
	public static final String DETAILIMGURL = BASEURL + "?m=Text&a=Content";
	// 免单活动列表
	public static final String RUSHLISTURL = BASEURL + "?m=integralFree&a=list";
	// 商铺详情页面收藏功能
	public static final String LISTCOLLECTIONURL = BASEURL + "?m=goods&a=connect";
	// 添加用户收藏的商品
	public static final String ADDCOLLECTIONURL = BASEURL + "?m=goods&a=connect";
	// 删除用户收藏的商品
	public static final String DELCOLLECTIONURL = BASEURL + "?m=goods&a=connect";
	// 同一订单号合并
	public static final String CONFIRMORDER = BASEURL + "?m=order&a=confirm";
	// 升级微信购买跳转
	public static final String CREATEUSERUPGRADEORDERURL = BASEURL + "?m=create&a=userUpgradeOrder";
	// 获取短信验证码
	public static final String GETCHECKCODE = BASEURL + "?m=verify&a=code";
	// 用户反馈
	public static final String USERFEEDBACK = BASEURL + "?m=user&a=feedback";
	// 修改用户密码
	public static final String MODIFYUSERPWD = BASEURL + "?m=user&a=modifyUserPwd";
	// 忘记密码
	public static final String MODIFYPWD = BASEURL + "?m=user&a=searchpwd";
	// 修改手机
	public static final String MODIFYUSERMOBILEPHONE = BASEURL + "?m=user&a=modifyUserMobilePhone";
	// 根据手机号判断用户是否存在
	public static final String USEREXITSBYMOBILE = BASEURL + "?m=user&a=exitsByMobile";
	// 获取未使用的订单
	public static final String UNUSEDORDERLIST = BASEURL + "?m=user&a=unusedOrderList";
	// 获取未评论的订单
	public static final String UNCOMMENTORDERLIST = BASEURL + "?m=user&a=unCommentOrderList";
	// 订单列表
	public static final String ORDERLISTURL = BASEURL + "?m=user&a=orderlist";
	// 删除订单
	public static final String ORDER_DELETE = BASEURL + "?m=up&a=orderlist";
	// 修改订单
	public static final String DEORDERURL = BASEURL + "?m=user&a=uporder";
	// 取消收藏商家
	public static final String DELCOLLETIONSUPPLIER = BASEURL + "?m=user&a=delCollectionSupplier";
	// 在线搜索提示
	public static final String SUPPLIERSEARCHREMINDLIST = BASEURL + "?m=user&a=searchRemind";
	// 商家温馨提示页面
	public static final String SUPPLIERSGENTLEREMINDER = pageUrl + "?m=text&a=content&act=gentleReminder&suppliers_id=";
	// 获取全部订单
	public static final String ORDERLIST = BASEURL + "?m=user&a=allOrderList";
	// 关于我们
	public static final String ABOUT_US = pageUrl + "?m=Text&a=mobile&act=we";
	// 商品评论列表
	public static final String GOODSAPPRAISELIST = BASEURL + "?m=user&a=goodsAppraiseList";
	// 用户评价
	public static final String USER_APPRAISE = BASEURL + "?m=user&a=appraise";
	// 获取手机验证码
	public static final String SENDCHECKCODE = BASEURL + "/GiftApi/UserSet/sendCode";
	// 验证验证码所需接口
	public static final String VERIFYCHECKCODE = BASEURL + "/GiftApi/UserSet/chCode";
	// 微信手机获取微信用户信息（获取用户信息 获取未使用的优惠券）
	public static final String USERINFO = BASEURL + "?m=user&a=info";
	// 修改用户登录密码
	public static final String MODIFYUSERLOGINPWD = BASEURL + "/GiftApi/UserSet/chPwd";
	// 修改用户手机
	public static final String GPMODIFYUSERMOBILEPHONE = BASEURL + "/GiftApi/UserSet/chPhone";
	// 修改用户昵称
	public static final String GP_MODIFYUSERNICKNAME = BASEURL + "/GiftApi/UserSet/chNickName";
	// 修改用户性别
	public static final String GP_MODIFYUSERSEX = BASEURL + "/GiftApi/UserSet/chSex";
	// 修改用户生日
	public static final String GP_MODIFYUSERBIRTHDAY = BASEURL + "/GiftApi/UserSet/chBirthday";
	// 获取用户信息
	public static final String GP_GETUSERINFO = BASEURL + "/GiftApi/UserSet/getUserInfo";

	/**
	 * 礼包
	 */
	// 礼包 首页/搜索
	public static final String GP_LISTGIFTPACKAGE4HOME = BASEURL + "/GiftApi/Gift/showGpList";
	// 礼包中删除订单
	public static final String GP_DELORDER = BASEURL + "/GiftApi/GiftOrder/delGpOrder";
	// 礼包产生支付订单
	public static final String GP_CREATEPAYORDER = BASEURL + "?m=giftpackage&a=createPayOrder";
	// 获取订单详情
	public static final String GP_ORDERDETAIL = BASEURL + "/GiftApi/GiftOrder/GpOrderDetail";
	// 确认中生成订单
	public static final String GPCONFIRMORDER = BASEURL + "/GiftApi/GiftOrder/addGpOrder";
	// 提交期望的菜品
	public static final String GP_COMMITUSERHOPEDISHES = BASEURL + "/GiftApi/Gift/addExpectDishes";
	// 取消订单
	public static final String GP_CANCELORDER = BASEURL + "/GiftApi/GiftOrder/cancelGpOrder";
	// 提醒发货
	public static final String GP_REMINDDELIVERY = BASEURL + "/GiftApi/GiftOrder/tipSend";
	// 确认收货
	public static final String GP_CONFIRMDELIVERYORDER = BASEURL + "/GiftApi/GiftOrder/confirmDelivery";
	// 申请退货
	public static final String GP_RETURNORDER = BASEURL + "/GiftApi/GiftOrder/GpOrderRefund";
	// 礼包订单列表
	public static final String GP_ORDERLIST = BASEURL + "/GiftApi/GiftOrder/GPOrderList";
	// 副页中礼包数据显示
	public static final String GP_GIFTPACKAGEDETAIL = BASEURL + "/GiftApi/Gift/showGpDetails";
	// 获取物流商品列表
	public static final String GP_GETLOGISTICSGOODSLIST = BASEURL + "/GiftApi/GiftOrder/expressList";
	// 礼包评价中图片上传
	public static final String GP_APPRAISE_IMAGE_UPLOAD = BASEURL + "/GiftApi/GpAppraise/uploadImg";
	// 获取快递订单列表
	public static final String GP_UNTAKEDELIVERYORDERLIST = BASEURL + "/GiftApi/GiftOrder/GpExpressOrderList";
	// 提交礼包评价
	public static final String ADD_GITFPACKAGE_APPRAISE = BASEURL + "/GiftApi/GpAppraise/addGpAppraise";
	// 获取礼包评价列表
	public static final String GP_GIFTPACKAGE_APPRAISELIST = BASEURL + "/GiftApi/GpAppraise/GpAppraiseList";
}
