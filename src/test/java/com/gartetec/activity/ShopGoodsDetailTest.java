/*
 * Robolectric tests open the goods detail screen with a "goodsId" extra and check what it shows
 * and where it leads: description and parameters, the seller's freight list, appraisals with their
 * grade filter and paging, adding to the cart or buying now, the guest login prompt and
 * favourites. open builds the screen and waits until the seller name is filled. cart and
 * favourites read user 1's lists through the network API as JSON text, so assertions can search
 * them for a goods name. Goods "2" has no appraisals, and goods "3" enough for a second page.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.ShopCartFragment;
import com.gartetec.model.ShopOrderItemAppraise;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopGoodsDetailTest extends BackendTestCase {

	private static ShopGoodsDetailActivity open(String goodsId) throws Exception {
		Intent intent = new Intent().putExtra("goodsId", goodsId);
		ShopGoodsDetailActivity detail = Robolectric.buildActivity(ShopGoodsDetailActivity.class, intent).setup().get();
		// A non-empty seller name is taken as the sign that the detail has loaded.
		waitFor(() -> text(detail, R.id.tv_business_name).length() > 0);
		return detail;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) throws Exception {
		// Compares with the latest toast only, so an earlier toast with the same text satisfies it
		// at once; S10 resets the toasts for that reason.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String cart() throws Exception {
		// The whole data object as text lets tests match a name or a "quantity" pair as a
		// substring.
		return BilkApplication.getInstance().getNetApi().getShopCartList("1").getData().toString();
	}

	private static String favourites() throws Exception {
		return BilkApplication.getInstance().getNetApi().shopFavoritesListGoods(1, "1").getData().toString();
	}

	/** S7: the detail shows the goods, its seller, its HTML description and its parameters. */
	@Test
	public void S7_goodsDetailShowsGoodsSellerAndParams() throws Exception {
		ShopGoodsDetailActivity detail = open("1");
		assertEquals("有机苹果", text(detail, R.id.tv_goods_name));
		assertEquals("59.00元", text(detail, R.id.tv_market_price));
		assertEquals("49.00", text(detail, R.id.tv_member_price));
		assertEquals("100", text(detail, R.id.tv_quantity));
		assertEquals("绿野农庄", text(detail, R.id.tv_business_name));
		assertEquals("1", text(detail, R.id.tv_goods_appraise_count));
		assertEquals("4.0", text(detail, R.id.tv_business_rate_avg));
		WebView web = (WebView) detail.findViewById(R.id.webview);
		// The description goes into the WebView through loadDataWithBaseURL; the shadow's record
		// of that call stays null until then.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("烟台"));

		// The parameters tab makes its panel visible, and the brand is read from it.
		detail.findViewById(R.id.rb_params).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_params).getVisibility());
		assertEquals("绿野", text(detail, R.id.tv_brand));
	}

	/** S8: the freight row lists the seller's freight by region. */
	@Test
	public void S8_sellerFreightByRegion() throws Exception {
		ShopGoodsDetailActivity detail = open("1");
		detail.findViewById(R.id.rl_freight).performClick();
		Intent started = shadowOf(detail).getNextStartedActivity();
		assertEquals("1", started.getStringExtra("business_id"));
		ShopBusinessFreightListActivity freight = Robolectric.buildActivity(ShopBusinessFreightListActivity.class, started).setup().get();
		ListView lv = (ListView) freight.findViewById(R.id.lv_freight);
		waitFor(() -> lv.getChildCount() == 2);
		assertEquals("上海", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_region_name)).getText().toString());
		assertEquals("15元", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_freight)).getText().toString());
	}

	/** S9: the appraisal row opens the appraisals, filtered by grade, with pictures that open large. */
	@Test
	public void S9_goodsAppraisals() throws Exception {
		ShopGoodsDetailActivity detail = open("1");
		detail.findViewById(R.id.rl_goods_appraise).performClick();
		Intent started = shadowOf(detail).getNextStartedActivity();
		ShopGoodsAppraiseListActivity appraise = Robolectric.buildActivity(ShopGoodsAppraiseListActivity.class, started).setup().get();
		ListView lv = (ListView) appraise.findViewById(R.id.lv_appraise);
		waitFor(() -> lv.getChildCount() == 1);
		assertEquals("全部(1)", ((RadioButton) appraise.findViewById(R.id.rb_all)).getText().toString());
		assertEquals("很甜很新鲜", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
		lv.getChildAt(0).findViewById(R.id.iv_1).performClick();
		Intent image = shadowOf(appraise).getNextStartedActivity();
		assertTrue(image.getStringExtra("image_url").endsWith("upload/appraise/s1.jpg"));
		showImage(image);

		appraise.findViewById(R.id.rb_bad).performClick();
		// The bad-grade filter reloads the list; no rows and a count of 0 in its label are
		// expected.
		waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals("差评(0)", ((RadioButton) appraise.findViewById(R.id.rb_bad)).getText().toString());
	}

	/** S9's pages: at the end of the list the next page of appraisals comes under the first. */
	@Test
	public void S9_goodsAppraisalsPageOnScroll() throws Exception {
		ShopGoodsDetailActivity detail = open("3");
		detail.findViewById(R.id.rl_goods_appraise).performClick();
		ShopGoodsAppraiseListActivity appraise = Robolectric.buildActivity(ShopGoodsAppraiseListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) appraise.findViewById(R.id.lv_appraise);
		// The first page holds 10 appraisals; scrolling to the end loads the next, which for goods
		// "3" adds one more, 11 in all.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		scrollToEnd(lv);
		waitFor(() -> lv.getAdapter().getCount() == 11);
		// The appraisals run from 11 down: the first page brings 11 to 2, and the appended page
		// puts appraisal 1 at index 10.
		assertEquals("大虾评价11", ((ShopOrderItemAppraise) lv.getAdapter().getItem(0)).getContent());
		assertEquals("大虾评价1", ((ShopOrderItemAppraise) lv.getAdapter().getItem(10)).getContent());
	}

	@Test
	public void goodsWithoutAppraisalsOpensNoList() throws Exception {
		ShopGoodsDetailActivity detail = open("2");
		detail.findViewById(R.id.rl_goods_appraise).performClick();
		waitForToast("抱歉,该商品暂无评价");
		// With nothing to list, the screen only toasts and starts no activity.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	/** S10: a member adds the goods to the cart; buy now adds it and opens the cart tab. */
	@Test
	public void S10_addToCartAndBuyNow() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		ShopGoodsDetailActivity detail = open("3");
		detail.findViewById(R.id.btn_add_cart).performClick();
		waitForToast("添加到购物车成功");
		assertTrue(cart().contains("青岛大虾"));

		// Both adds toast the same text, so the old toast is cleared; otherwise the wait below
		// would pass before buy now had done anything.
		ShadowToast.reset();
		detail.findViewById(R.id.btn_buy).performClick();
		waitForToast("添加到购物车成功");
		Intent started = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopHomeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ShopCartFragment.class.getName(), started.getStringExtra("forward_fragment"));
		// Buy now adds the same goods a second time, so the cart holds it with quantity 2.
		assertTrue(cart().contains("\"quantity\":\"2\""));
	}

	@Test
	public void guestIsAskedToLogInBeforeAddingToCart() throws Exception {
		// An empty user id makes the screen treat the visitor as a guest.
		BilkApplication.getInstance().setUserId("");
		ShopGoodsDetailActivity detail = open("3");
		detail.findViewById(R.id.btn_add_cart).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游客身份无法添加到购物车。是否登录?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity waits for the login screen without consuming it, so the next
		// call still finds it.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** S11: the star favourites the goods, and a second tap takes it back. */
	@Test
	public void S11_favouriteAndUnfavouriteGoods() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		ShopGoodsDetailActivity detail = open("3");
		detail.findViewById(R.id.ib_favorites).performClick();
		waitForToast("添加收藏成功");
		assertTrue(favourites().contains("青岛大虾"));
		detail.findViewById(R.id.ib_favorites).performClick();
		waitForToast("取消收藏成功");
		assertFalse(favourites().contains("青岛大虾"));
	}

	/** S12: the favourites list shows the favourite goods; a tap opens one, a long press removes it. */
	@Test
	public void S12_favouriteGoodsList() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		// Favourites goods "1" and "3" through the network API before the list opens, so it starts
		// with two rows.
		BilkApplication.getInstance().getNetApi().shopFavoritesGoods("1", "1");
		BilkApplication.getInstance().getNetApi().shopFavoritesGoods("1", "3");
		ShopFavoritesGoodsListActivity list = Robolectric.buildActivity(ShopFavoritesGoodsListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_goods);
		waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() > 0);
		// Goods "3", favourited second, is in row 0, and the click below opens it by that id.
		assertEquals("[青岛大虾]", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("3", shadowOf(list).getNextStartedActivity().getStringExtra("goodsId"));

		// The listener is called directly and must return true to mark the long press as handled;
		// it then removes the favourite.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0));
		waitForToast("取消收藏成功");
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertFalse(favourites().contains("青岛大虾"));
	}
}
