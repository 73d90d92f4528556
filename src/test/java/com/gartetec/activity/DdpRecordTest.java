/*
 * Robolectric tests of the DDP record screens: a member's own gift log and other members' hi,
 * like, peng, gift and appointment lists. Each test sets the viewer's user id and seeds the stub
 * backend through the app's network API where needed. It then builds the screen and reads the
 * first row its adapter builds. firstRow and giftTab wait for loaded data before building that
 * row, and record launches a screen for the user id it is given.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.DDPGiftReceiveFragment;
import com.gartetec.fragment.DDPGiftSendFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DdpRecordTest extends BackendTestCase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** the first row of a loaded list or grid, built by its adapter */
	private static View firstRow(AbsListView list) throws Exception {
		// Builds row 0 through the adapter once at least one item has loaded, without relying on
		// laid-out children.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list.getAdapter().getView(0, null, list);
	}

	private static View giftTab(DDPGiftLogActivity a, Class<?> fragment) throws Exception {
		// Waits until the container holds a fragment of the tab's class and that fragment has its
		// view, since switching tabs replaces the fragment.
		waitFor(() -> fragment.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.fragment_ddp_my_like))
				&& a.getSupportFragmentManager().findFragmentById(R.id.fragment_ddp_my_like).getView() != null);
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragment_ddp_my_like);
		return firstRow((AbsListView) f.getView().findViewById(R.id.lv_gift_log));
	}

	@Test
	public void D16_myGiftLogShowsReceivedAndSentGifts() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		assertEquals("10020", BilkApplication.getInstance().getNetApi().sendGift("1", "2", "2").getCode());
		// Before the log opens, user 1 has one unread gift.
		assertEquals(1, BilkApplication.getInstance().getNetApi().getDDPUSerUnReadNum("1").getData().getInt("gift_num"));

		DDPGiftLogActivity a = Robolectric.buildActivity(DDPGiftLogActivity.class).setup().get();
		View received = giftTab(a, DDPGiftReceiveFragment.class);
		assertEquals("玫瑰花", text(received, R.id.tv_gift_name));
		assertEquals("发送者：", text(received, R.id.tv_nickname_lable));
		assertEquals("小红", text(received, R.id.tv_nickname));
		// Opening the received tab marks the gifts read, dropping the unread count to 0.
		assertEquals(0, BilkApplication.getInstance().getNetApi().getDDPUSerUnReadNum("1").getData().getInt("gift_num"));

		((RadioGroup) a.findViewById(R.id.rg_gift)).check(R.id.rb_send_gift);
		View sent = giftTab(a, DDPGiftSendFragment.class);
		assertEquals("巧克力", text(sent, R.id.tv_gift_name));
		assertEquals("接收者：", text(sent, R.id.tv_nickname_lable));
		assertEquals("小红", text(sent, R.id.tv_nickname));
	}

	private static <T extends Activity> View record(Class<T> screen, String userId, int listId) throws Exception {
		// The member whose record is shown arrives as the "user_id" extra.
		Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("user_id", userId)).setup().get();
		return firstRow((AbsListView) a.findViewById(listId));
	}

	@Test
	public void D17_aMembersSocialRecord() throws Exception {
		BilkApplication.getInstance().setUserId("2");
		View hi = record(DDPOthersHiReceiveActivity.class, "1", R.id.gv_hi_list);
		assertEquals("阿美", text(hi, R.id.tv_nickname));
		hi.findViewById(R.id.iv_head_url).performClick();
		// The head opens the centre of the member who said hi, user 3.
		Intent profile = shadowOf(BilkApplication.getInstance()).getNextStartedActivity();
		assertEquals(DDPOthersCenterActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("3", profile.getStringExtra("user_id"));

		assertEquals("小红", text(record(DDPOthersLikeReceiveActivity.class, "1", R.id.gv_like_list), R.id.tv_nickname));
		assertEquals("小白", text(record(DDPOthersPengReceiveActivity.class, "2", R.id.gv_peng), R.id.tv_nickname));
		View gifts = record(DDPGiftReceiveGroupActivity.class, "1", R.id.gv_gift_list);
		assertEquals("玫瑰花", text(gifts, R.id.tv_gift_name));
		// Gift rows are grouped by gift and show how many were received.
		assertEquals("收到1个", text(gifts, R.id.tv_gift_count));

		// Enrolling first gives member 3's appointment join list a row.
		assertEquals("10020", BilkApplication.getInstance().getNetApi().enrolAppointment("3", "1").getCode());
		assertEquals("小红", text(record(DDPOthersAppointmentJoinActivity.class, "3", R.id.lv_appointment), R.id.tv_nickname));
	}
}
