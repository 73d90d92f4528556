/*
 * Robolectric tests of the gift package section: reaching it from the main home by city, the
 * package detail, its appraisal list with grade filter and paging, sharing, dish suggestions and
 * the links to other sections. Each test starts logged out, builds screens with Robolectric and
 * checks the intents they start, their views and the requests BackendServer records. gpHome and
 * detail build a screen and wait for its first data; GpMemberTest reuses the package-private text
 * and toast helpers.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.GPGiftPackageOrderAppraise;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.BackendServer;

public class GpBrowseTest extends BackendTestCase {

	/** The login is kept in static storage across tests: each test starts logged out. */
	@Before
	public void loggedOut() {
		BilkApplication.getInstance().setUserId("");
	}

	/** Clicks a list row as the user would: the row view the adapter builds, with its tag. */
	static void clickRow(ListView list, int position) {
		// The position is passed as both the position and the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static GPHomeActivity gpHome() throws Exception {
		GPHomeActivity home = Robolectric.buildActivity(GPHomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lv_gift_package);
		// The backend lists two packages; the wait ends once both are in the adapter.
		waitFor(() -> list.getAdapter().getCount() == 2);
		return home;
	}

	static GPGiftPackageDetailActivity detail(String id) throws Exception {
		Intent intent = new Intent().putExtra("gift_package_id", id);
		GPGiftPackageDetailActivity d = Robolectric.buildActivity(GPGiftPackageDetailActivity.class, intent).setup().get();
		// Non-empty appraisal text marks that the detail has loaded.
		waitFor(() -> text(d, R.id.tv_appraise_content).length() > 0);
		return d;
	}

	/** G1: picking 北京 in the main home opens the GP section, whose first tab lists the packages; a row opens its detail. */
	@Test
	public void G1_pickingBeijingOpensTheGiftPackages() throws Exception {
		HomeActivity main = Robolectric.buildActivity(HomeActivity.class).setup().get();
		main.findViewById(R.id.ll_current_city).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
		// Returns 北京 from the city list as an OK result; the main home then opens the GP home.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(CityListActivity.CITY_NAME, "北京"));
		assertEquals(GPHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		GPHomeActivity home = gpHome();
		assertEquals("北京", text(home, R.id.title_bar_current_city));
		// Row 1 is package 2, and the detail intent carries its id as a string.
		clickRow((ListView) home.findViewById(R.id.lv_gift_package), 1);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GPGiftPackageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("gift_package_id"));
	}

	/** G2: the detail shows the package, its menu, reminders and first appraisal. */
	@Test
	public void G2_detailShowsThePackage() throws Exception {
		GPGiftPackageDetailActivity d = detail("1");
		assertEquals("浪漫双人餐礼包", text(d, R.id.tv_gift_package_name));
		assertEquals("199.00", text(d, R.id.tv_price));
		assertEquals("65", text(d, R.id.tv_surplus_quantity));
		assertEquals("很适合约会", text(d, R.id.tv_appraise_content));
		// The rating bar shows the average grade, compared within 0.01.
		assertEquals(4.8f, ((RatingBar) d.findViewById(R.id.ratingBar_gp_avg)).getRating(), 0.01f);
		assertEquals("有机苹果", text(d, R.id.tv_goods_name_1));
		assertEquals(2, ((ListView) d.findViewById(R.id.lv_dishes_package_menu)).getAdapter().getCount());
		assertEquals(2, ((ListView) d.findViewById(R.id.lv_nutrition_component)).getAdapter().getCount());

		// The remind button reveals the reminder panel with the dish package and the supplier's
		// phone.
		d.findViewById(R.id.bt_remind).performClick();
		assertEquals(android.view.View.VISIBLE, d.findViewById(R.id.ll_remind).getVisibility());
		assertEquals("川味双人套餐", text(d, R.id.tv_dishes_package_name));
		assertEquals("010-65120001", text(d, R.id.tv_supplier_tel));
	}

	/** G3: the appraisal list counts by grade, opens a picture and filters. */
	@Test
	public void G3_appraisalsListAndFilterByGrade() throws Exception {
		GPGiftPackageDetailActivity d = detail("1");
		d.findViewById(R.id.rl_appraise).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(GPGiftPackageAppraiseListActivity.class.getName(), intent.getComponent().getClassName());

		GPGiftPackageAppraiseListActivity list = Robolectric.buildActivity(GPGiftPackageAppraiseListActivity.class, intent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_appraise);
		// Package 1 has one appraisal, counted under both all and good.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("全部(1)", text(list, R.id.rb_all));
		assertEquals("好评(1)", text(list, R.id.rb_good));
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("小红", ((TextView) row.findViewById(R.id.tv_user_nickname)).getText().toString());
		assertEquals("很适合约会", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		row.findViewById(R.id.iv_1).performClick();
		Intent image = shadowOf(list).getNextStartedActivity();
		// Appraisal pictures open with the media host prefixed to the stored path.
		assertEquals("http://www.media-host.example/upload/appraise/g1.jpg", image.getStringExtra("image_url"));
		showImage(image);

		((RadioButton) list.findViewById(R.id.rb_bad)).setChecked(true);
		// Choosing bad sends appraise_type=3 with the list request, and package 1 has no such
		// appraisals.
		waitFor(() -> BackendServer.requests.stream().anyMatch(r -> r.contains("GpAppraiseList") && r.contains("appraise_type=3")));
		waitFor(() -> lv.getAdapter().getCount() == 0);
	}

	/** G3's pages: at the end of the list the next page of appraisals comes under the first. */
	@Test
	public void G3_appraisalsPageOnScroll() throws Exception {
		GPGiftPackageDetailActivity d = detail("2");
		d.findViewById(R.id.rl_appraise).performClick();
		GPGiftPackageAppraiseListActivity list = Robolectric.buildActivity(GPGiftPackageAppraiseListActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_appraise);
		// Package 2 has 11 appraisals: the first page shows 10, and scrolling to the end appends
		// the last one.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("全部(11)", text(list, R.id.rb_all));
		scrollToEnd(lv);
		waitFor(() -> lv.getAdapter().getCount() == 11);
		// Newest first: item 0 is appraisal 11, and item 10, from the second page, is appraisal 1.
		assertEquals("礼包评价11", ((GPGiftPackageOrderAppraise) lv.getAdapter().getItem(0)).getContent());
		assertEquals("礼包评价1", ((GPGiftPackageOrderAppraise) lv.getAdapter().getItem(10)).getContent());
	}

	/** G4: sharing hands ShareSDK the package's link and cover. */
	@Test
	public void G4_shareCarriesThePackageLink() throws Exception {
		GPGiftPackageDetailActivity d = detail("2");
		d.findViewById(R.id.bt_share).performClick();
		OnekeyShare shown = OnekeyShare.getLastShown();
		String link = "http://www.giftshop.example/index.php/Index/Package/details/packageid/2.html";
		// The link is the package's details page by id, passed as url and at the end of the text,
		// with a cover image under the same id.
		assertEquals(link, shown.get("url"));
		assertTrue(((String) shown.get("text")).endsWith(link));
		assertEquals("http://www.giftshop.example/gp/2_860_500.jpg", shown.get("imageUrl"));
	}

	/** G17: a suggested dish reaches the backend and the field clears; a blank one is refused. */
	@Test
	public void G17_suggestADish() throws Exception {
		GPHomeActivity home = gpHome();
		EditText field = (EditText) home.findViewById(R.id.et_hope_dishes_package);
		// The blank check runs while still logged out, so it comes before any login requirement.
		home.findViewById(R.id.bt_submit).performClick();
		toast("期望菜品名称不能为空哦。");

		BilkApplication.getInstance().setUserId("1");
		field.setText("松鼠鳜鱼");
		home.findViewById(R.id.bt_submit).performClick();
		toast("提交成功.谢谢亲的建议");
		// A successful suggestion clears the field.
		assertEquals("", field.getText().toString());
		assertTrue(BackendServer.requests.stream().anyMatch(r -> r.contains("addExpectDishes") && r.contains("松鼠鳜鱼")));
	}

	/** G25: the blocks lead to the shop, to DDP (login first) and back to the main home for another city. */
	@Test
	public void G25_leaveForAnotherSectionOrCity() throws Exception {
		GPHomeActivity home = gpHome();
		home.findViewById(R.id.ll_shop).performClick();
		assertEquals(ShopHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// DDP needs a login: logged out it opens the login screen, logged in the DDP home.
		home.findViewById(R.id.ll_ddp).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		BilkApplication.getInstance().setUserId("1");
		home.findViewById(R.id.ll_ddp).performClick();
		assertEquals(DDPHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The restaurant block is not open yet and only shows a toast.
		home.findViewById(R.id.ll_i_restaurant).performClick();
		toast("暂未开通");

		home.findViewById(R.id.llCurrenCity).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
		// Picking another city from the GP home returns to the main home and stores the city on
		// the application.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(CityListActivity.CITY_NAME, "上海"));
		assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("上海", BilkApplication.getInstance().getCityName());
	}
}
