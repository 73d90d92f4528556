/*
 * Robolectric tests that drive the shop user centre, the order list and the order appraisal
 * screens against the backend of BackendTestCase, logged in as user 1 before each test. Each test
 * builds an activity, clicks its views, and takes the Intent the shadow records as next started,
 * either to check the target or to build the following screen. Order state is prepared through the
 * app's NetApi before a screen loads, and the written appraisal is read back through the same
 * NetApi. Two tests share appraiseTwoItems, which switches to user 3 and opens the appraisal of
 * order 2.
 */
package com.gartetec.activity;

import static com.gartetec.activity.ShopOrderTest.text;
import static com.gartetec.activity.ShopOrderTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopUserCenterTest extends BackendTestCase {

	@Before
	public void logIn() {
		// Runs before every test; appraiseTwoItems later overrides it with user 3.
		BilkApplication.getInstance().setUserId("1");
	}

	/**
	 * Returns the class name of the activity the click started; getNextStartedActivity also
	 * removes that intent, so each call sees only its own click's start, and a click that starts
	 * nothing gives null and the chained call throws.
	 */
	private static String next(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** S39: the shop user centre leads to my orders, my favourites and my addresses. */
	@Test
	public void S39_userCentre() throws Exception {
		ShopUserCenterActivity centre = Robolectric.buildActivity(ShopUserCenterActivity.class).setup().get();
		assertEquals(ShopOrderActivity.class.getName(), next(centre, R.id.rl_order));
		assertEquals(ShopFavoritesGoodsListActivity.class.getName(), next(centre, R.id.rl_favorites_goods));
		assertEquals(ShopDeliveryAddressManageActivity.class.getName(), next(centre, R.id.rl_receiver_address_manager));
	}

	/** S32: 评价 on a received order grades its goods with a picture, anonymously here; the goods' appraisals show it and the order reads 已评价. */
	@Test
	public void S32_appraiseGoods() throws Exception {
		// The first argument is the user and the second the order, as in appraiseTwoItems; order 1
		// is marked received so that its row offers the appraise button.
		BilkApplication.getInstance().getNetApi().shopConfirmDelivery("1", "1");
		ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
		ListView lv = (ListView) orders.findViewById(R.id.lv_order);
		// Rows appear only once the order list has loaded, so the test waits for exactly one.
		waitFor(() -> lv.getChildCount() == 1);
		lv.getChildAt(0).findViewById(R.id.bt_appraise).performClick();
		// Kept because it opens the appraisal screen and is later handed back as the request whose
		// result the orders screen receives.
		Intent next = shadowOf(orders).getNextStartedActivity();

		ShopOrderAppraiseActivity appraise = Robolectric.buildActivity(ShopOrderAppraiseActivity.class, next).setup().get();
		ListView items = (ListView) appraise.findViewById(R.id.lv_order_item);
		waitFor(() -> items.getChildCount() == 1);
		assertEquals("[有机苹果] 5斤装 脆甜多汁", text(items.getChildAt(0), R.id.tv_name));
		((RadioButton) items.getChildAt(0).findViewById(R.id.rb_appraise_grade_middle)).setChecked(true);
		EditText content = (EditText) items.getChildAt(0).findViewById(R.id.et_content);
		content.requestFocus();
		content.setText("个头小了点");
		// The first picture's upload fails while the network is down; only the second is sent.
		items.getChildAt(0).findViewById(R.id.ib_take_photo).performClick();
		choosePictureOffline(appraise, shadowOf(appraise).getNextStartedActivity(), "上传图片失败,请重新上传");
		items.getChildAt(0).findViewById(R.id.ib_take_photo).performClick();
		choosePicture(appraise, shadowOf(appraise).getNextStartedActivity());
		// Turns on anonymous posting, which is why the stored appraisal below carries 匿名用户 instead
		// of the user's name.
		appraise.findViewById(R.id.ll_anonymous).performClick();
		appraise.findViewById(R.id.btn_commit).performClick();
		waitFor(appraise::isFinishing);
		toast("评价成功");

		// These checks hold only if the first entry of the returned list is the appraisal just
		// committed.
		JSONObject mine = BilkApplication.getInstance().getNetApi().shopGoodsAppraiseList("1", "2", false, 1).getData().getJSONArray("list").getJSONObject(0);
		assertEquals("个头小了点", mine.getString("content"));
		assertEquals("匿名用户", mine.getString("user_name"));
		// One picture, not two: the upload that failed offline must not be kept.
		assertEquals(1, mine.getJSONArray("order_item_appraise_picture").length());
		// Robolectric does not deliver activity results on its own, so RESULT_OK is fed back to
		// the orders screen; the status check below waits on this.
		shadowOf(orders).receiveResult(next, Activity.RESULT_OK, null);
		waitFor(() -> "已评价".equals(text(lv.getChildAt(0), R.id.tv_order_status)));
	}

	/** The appraisal of user 3's received two-item order, once both items are listed. */
	private static ShopOrderAppraiseActivity appraiseTwoItems() throws Exception {
		// Set after logIn has run, so the rest of the calling test acts as user 3.
		BilkApplication.getInstance().setUserId("3");
		BilkApplication.getInstance().getNetApi().shopConfirmDelivery("3", "2");
		ShopOrderAppraiseActivity appraise = Robolectric.buildActivity(ShopOrderAppraiseActivity.class,
				new Intent().putExtra("orderId", "2")).setup().get();
		ListView items = (ListView) appraise.findViewById(R.id.lv_order_item);
		// getCount counts adapter items whether or not their rows have been laid out.
		waitFor(() -> items.getCount() == 2);
		return appraise;
	}

	/** A row reused for the next item shows that item's own empty text and default grade; the first item keeps what was written. */
	@Test
	public void recycledAppraiseRowKeepsEachItemsText() throws Exception {
		ShopOrderAppraiseActivity appraise = appraiseTwoItems();
		ListView items = (ListView) appraise.findViewById(R.id.lv_order_item);
		// Rows are asked of the adapter directly, so reuse can be forced without scrolling.
		android.view.View row = items.getAdapter().getView(0, null, items);
		((RadioButton) row.findViewById(R.id.rb_appraise_grade_middle)).setChecked(true);
		((EditText) row.findViewById(R.id.et_content)).setText("个头小了点");
		// Passing the same row as convertView makes the adapter recycle it for item 1.
		row = items.getAdapter().getView(1, row, items);
		assertEquals("", text(row, R.id.et_content));
		assertEquals(true, ((RadioButton) row.findViewById(R.id.rb_appraise_grade_good)).isChecked());
		// The static map is keyed by order item id, "2" for the first item and "3" for the second;
		// the middle grade gives appraise_type "2", and the untouched item keeps the default "1".
		assertEquals("个头小了点", ShopOrderAppraiseActivity.orderItemAppraiseMap.get("2").getContent());
		assertEquals("2", ShopOrderAppraiseActivity.orderItemAppraiseMap.get("2").getAppraise_type());
		assertEquals("1", ShopOrderAppraiseActivity.orderItemAppraiseMap.get("3").getAppraise_type());
	}

	/** A picture taken for an item scrolled to the top shows in that item's row. */
	@Test
	public void aPictureShowsInTheScrolledItemsRow() throws Exception {
		ShopOrderAppraiseActivity appraise = appraiseTwoItems();
		ListView items = (ListView) appraise.findViewById(R.id.lv_order_item);
		items.setSelection(1);
		waitFor(() -> items.getFirstVisiblePosition() == 1);
		// After the scroll, child 0 of the list is item 1.
		android.view.View second = items.getChildAt(0);
		second.findViewById(R.id.ib_take_photo).performClick();
		choosePicture(appraise, shadowOf(appraise).getNextStartedActivity());
		assertTrue(((ImageView) second.findViewById(R.id.iv_1)).getDrawable() instanceof BitmapDrawable);
	}
}
