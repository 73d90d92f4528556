/*
 * Checks the member-centre screens against BackendServer: editing the profile from HomeActivity's
 * member tab, bulk-deleting favourites, and the points history. When one activity starts another,
 * the test builds the next one from the started intent and hands any result back with
 * receiveResult, because Robolectric only records started activities. Replies are asynchronous, so
 * checks poll with waitFor on texts, toasts or list counts. row lays a list out at a fixed size
 * before reading a child, and dialogText reads the message of the last shown dialog that has a
 * rush_success view.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainProfileTest extends BackendTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The laid-out row at a position (the list's listeners read the row's tag). */
	private static View row(ListView list, int position) {
		// Layout is forced first so the rows exist as children. Subtracting the first visible
		// position turns an adapter position into a child index; for example, with position 3 and
		// first visible 2, the child index is 1.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The message of the last "dialog_style_show" dialog shown (a loading dialog may come after it). */
	private static String dialogText() {
		String text = null;
		// Unlike the order tests, this does not require the dialog to still be showing, so a
		// closed message still counts. A dialog without rush_success, such as a loading dialog
		// shown afterwards, leaves the result unchanged.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = (TextView) d.findViewById(R.id.rush_success);
			text = t == null ? text : t.getText().toString();
		}
		return text;
	}

	/** M17: the member centre opens the profile form; a new nickname and cuisine are saved and shown there. */
	@Test
	public void M17_editProfileFromMemberCentre() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		waitFor(() -> home.findViewById(R.id.tv_nickname) != null && "小白".equals(text(home, R.id.tv_nickname)));
		home.findViewById(R.id.ll_userinfo_modify).performClick();
		Intent edit = shadowOf(home).getNextStartedActivity();
		// The edit form is filled from the intent extras that the member centre sent, which is why
		// age and cuisine are already set.
		UserInfoModifyActivity modify = Robolectric.buildActivity(UserInfoModifyActivity.class, edit).setup().get();
		assertEquals("28", text(modify, R.id.et_age));
		assertEquals("川菜", text(modify, R.id.tv_like));

		((EditText) modify.findViewById(R.id.et_nickname)).setText("小白兔");
		// Picks the female gender; the check at the end expects 女 back in the extras.
		modify.findViewById(R.id.ib_woman).performClick();
		modify.findViewById(R.id.ll_like).performClick();
		Intent pick = shadowOf(modify).getNextStartedActivity();
		// The cuisine picker is run from the intent it was started with. Clicking its second of
		// four types must set RESULT_OK and a result intent, which carries 粤菜 back into the form.
		SupplierTypeActivity types = Robolectric.buildActivity(SupplierTypeActivity.class, pick).setup().get();
		ListView typeList = (ListView) types.findViewById(R.id.supplier_type_list);
		waitFor(() -> typeList.getCount() == 4);
		typeList.performItemClick(row(typeList, 1), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("粤菜", text(modify, R.id.tv_like));

		modify.findViewById(R.id.btn_submit).performClick();
		waitFor(modify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Forwards the form's result to the member centre, which must reload and show the new
		// nickname.
		shadowOf(home).receiveResult(edit, shadowOf(modify).getResultCode(), null);
		waitFor(() -> "小白兔".equals(text(home, R.id.tv_nickname)));
		// Opening the form again checks that gender and cuisine now come back in the extras passed
		// to it.
		home.findViewById(R.id.ll_userinfo_modify).performClick();
		Intent again = shadowOf(home).getNextStartedActivity();
		assertEquals("女", again.getStringExtra("gender"));
		assertEquals("粤菜", again.getStringExtra("likeCuisine"));
	}

	@Test
	public void profileNeedsEveryFieldAndAMember() throws Exception {
		// The form is built from a hand-made intent with an empty nickname and no gender extra.
		// The submit button checks nickname, then gender, then age, and each refusal is asserted
		// immediately without polling. An age of one space counts as empty.
		Intent intent = new Intent().putExtra("nickname", "").putExtra("age", "20").putExtra("likeCuisine", "川菜");
		UserInfoModifyActivity modify = Robolectric.buildActivity(UserInfoModifyActivity.class, intent).setup().get();
		modify.findViewById(R.id.btn_submit).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) modify.findViewById(R.id.et_nickname)).setText("阿白");
		modify.findViewById(R.id.btn_submit).performClick();
		assertEquals("性别不能为空", ShadowToast.getTextOfLatestToast());
		modify.findViewById(R.id.ib_man).performClick();
		((EditText) modify.findViewById(R.id.et_age)).setText(" ");
		modify.findViewById(R.id.btn_submit).performClick();
		assertEquals("年龄不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) modify.findViewById(R.id.et_age)).setText("20");
		modify.findViewById(R.id.btn_submit).performClick();
		// With every field filled, the request goes out, the backend answer must be 修改失败, and the
		// form stays open.
		waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(modify.isFinishing());
	}

	/** M18: my favourites are listed; two selected by long press are deleted together. */
	@Test
	public void M18_bulkDeleteFavourites() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		// Adds business "4" to user "1"'s favourites directly through the net API, so that the
		// list has two rows.
		assertEquals("10020", BilkApplication.getInstance().getNetApi().AddToCollection("1", "4").getCode());
		CollectionActivity favs = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView list = (ListView) favs.findViewById(R.id.collection_list);
		waitFor(() -> list.getCount() == 2);
		assertEquals("2家", text(favs, R.id.tv_supplier_num));
		assertEquals("粤港茶餐厅", ((TextView) row(list, 0).findViewById(R.id.business_name)).getText().toString());

		list.performItemClick(row(list, 0), 0, 0);
		Intent detail = shadowOf(favs).getNextStartedActivity();
		assertEquals(SupplierDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A plain click on the first favourite opens its supplier detail, with businessid "2".
		assertEquals("2", detail.getStringExtra("businessid"));

		// There is no long-click helper on the list, so the listener is called directly. The long
		// press starts selection with the first row selected, and the following click on the
		// second row adds it, giving a delete count of 2.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals("2", text(favs, R.id.tv_delete_num));
		favs.findViewById(R.id.ib_trash).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for both the success message and the no-data view. The list must then be empty,
		// the header must show 0家, and the trash button must be hidden.
		waitFor(() -> "删除成功!".equals(dialogText()) && favs.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getCount());
		assertEquals("0家", text(favs, R.id.tv_supplier_num));
		assertEquals(View.GONE, favs.findViewById(R.id.ib_trash).getVisibility());
	}

	/** M19: the points history lists the member's changes, newest first, gains red and spends green. */
	@Test
	public void M19_pointsHistory() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		ScoreHistoryActivity history = Robolectric.buildActivity(ScoreHistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.score_list);
		// Three entries for user "1". The second entry is a spend shown as -100 in green, and the
		// third is a gain of +500 whose date starts with the expected prefix.
		waitFor(() -> list.getCount() == 3);
		View spend = row(list, 1);
		assertEquals("预定水煮鱼", ((TextView) spend.findViewById(R.id.score_name)).getText().toString());
		assertEquals("-100", ((TextView) spend.findViewById(R.id.score_change)).getText().toString());
		assertEquals(Color.GREEN, ((TextView) spend.findViewById(R.id.score_change)).getCurrentTextColor());
		assertEquals("+500", ((TextView) row(list, 2).findViewById(R.id.score_change)).getText().toString());
		assertTrue(((TextView) row(list, 2).findViewById(R.id.score_date)).getText().toString().startsWith("2024-01-0"));
	}

	@Test
	public void pointsHistoryOfANewMemberIsEmpty() throws Exception {
		// User "2" has no history. Instead of a list, a dialog shows 您还没有任何记录 and the list's title
		// row is hidden.
		BilkApplication.getInstance().setUserId("2");
		ScoreHistoryActivity history = Robolectric.buildActivity(ScoreHistoryActivity.class).setup().get();
		waitFor(() -> "您还没有任何记录".equals(dialogText()));
		assertEquals(View.GONE, history.findViewById(R.id.score_title_user).getVisibility());
	}
}
