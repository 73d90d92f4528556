/*
 * Robolectric tests drive the goods list and the score goods list against the stub backend. They
 * check the sort order, keyword search by the search icon and by Enter, the guard against a blank
 * keyword, and the goodsId a row tap passes on. Three helpers carry the shared steps: waitForRows
 * waits until the adapter holds a given count and rows are laid out, firstName reads the name in
 * the first visible row, and pressEnter sends a full key press to the keyword field. Each test
 * builds its own activity with setup(), so its first load goes through the backend before any
 * check.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class ShopGoodsListTest extends BackendTestCase {

	/**
	 * Reads the first laid-out child view, not adapter item 0, so callers must first wait for rows
	 * to exist; with no children getChildAt(0) is null and the chain fails.
	 */
	private static String firstName(Activity a) {
		return ((TextView) ((ListView) a.findViewById(R.id.lv_goods)).getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
	}

	/**
	 * The count alone is not enough, because the adapter can report n items before the ListView
	 * has created any child view that firstName could read; with n of 0 there are no children, so
	 * only the count is checked.
	 */
	private static void waitForRows(Activity a, int n) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.lv_goods);
		waitFor(() -> lv.getAdapter().getCount() == n && (n == 0 || lv.getChildCount() > 0));
	}

	/**
	 * Sends both the down and the up event, so a listener that reacts to either half of the press
	 * sees it.
	 */
	private static void pressEnter(EditText et) {
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** S4: the goods list sorts by newest, sales and price, and searches by keyword (again and again with Enter). */
	@Test
	public void S4_searchAndSortGoods() throws Exception {
		// The default order is checked first; the price and sales buttons each start a new load,
		// and four rows are awaited after every click before the first name is read.
		ShopGoodsListActivity list = Robolectric.buildActivity(ShopGoodsListActivity.class).setup().get();
		waitForRows(list, 4);
		assertEquals("[原味腰果]", firstName(list));
		list.findViewById(R.id.rb_price).performClick();
		waitForRows(list, 4);
		assertEquals("[新疆香梨]", firstName(list));
		list.findViewById(R.id.rb_sales).performClick();
		waitForRows(list, 4);
		assertEquals("[有机苹果]", firstName(list));

		EditText keywords = (EditText) list.findViewById(R.id.et_keywords);
		keywords.setText("大虾");
		list.findViewById(R.id.iv_search).performClick();
		waitForRows(list, 1);
		assertEquals("[青岛大虾]", firstName(list));
		keywords.setText("香梨");
		pressEnter(keywords);
		// Later Enter searches wait on the first name rather than the row count, because a count
		// of one already held after the previous search and would pass at once.
		waitFor(() -> "[新疆香梨]".equals(firstName(list)));
		keywords.setText("腰果");
		pressEnter(keywords);
		waitFor(() -> "[原味腰果]".equals(firstName(list)));
		// The check runs over the whole request log, so it only shows that some recorded request
		// carried sort_type=2.
		assertTrue(BackendServer.requests.toString().contains("sort_type=2"));

		((ListView) list.findViewById(R.id.lv_goods)).performItemClick(((ListView) list.findViewById(R.id.lv_goods)).getChildAt(0), 0, 0);
		assertEquals("4", shadowOf(list).getNextStartedActivity().getStringExtra("goodsId"));
	}

	@Test
	public void blankKeywordIsNotSearched() throws Exception {
		ShopGoodsListActivity list = Robolectric.buildActivity(ShopGoodsListActivity.class).setup().get();
		waitForRows(list, 4);
		// The request count is taken after the first load, so any request from the blank search
		// attempts below would change it.
		int before = BackendServer.requests.size();
		list.findViewById(R.id.iv_search).performClick();
		waitFor(() -> "搜索内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		pressEnter((EditText) list.findViewById(R.id.et_keywords));
		assertEquals(before, BackendServer.requests.size());
	}

	/** S5: the score shop lists only the score goods, and searches them. */
	@Test
	public void S5_scoreGoodsList() throws Exception {
		// The score list loads one row whose score column shows 400; a search for 苹果 then empties
		// it, and the last recorded request shows the search used shop/scoreListGoods.
		ShopScoreGoodsListActivity list = Robolectric.buildActivity(ShopScoreGoodsListActivity.class).setup().get();
		waitForRows(list, 1);
		assertEquals("[原味腰果]", firstName(list));
		assertEquals("400", ((TextView) ((ListView) list.findViewById(R.id.lv_goods)).getChildAt(0).findViewById(R.id.tv_gold_score)).getText().toString());
		EditText keywords = (EditText) list.findViewById(R.id.et_keywords);
		keywords.setText("苹果");
		pressEnter(keywords);
		waitForRows(list, 0);
		assertTrue(BackendServer.requests.get(BackendServer.requests.size() - 1).startsWith("shop/scoreListGoods"));
	}
}
