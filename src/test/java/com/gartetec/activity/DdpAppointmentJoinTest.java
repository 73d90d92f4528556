/*
 * Drives the appointment-joining screens under Robolectric against the backend reached through
 * BilkApplication's NetworkApi. The tests cover enrolling in another member's open appointment, an
 * enrolment refused after the appointment was settled, a joined appointment moving from the
 * recruiting tab to the unconsumed tab, and answering an invitation. Each test sets the acting
 * member with setUserId before it builds activities and prepares backend state with direct
 * NetworkApi calls. It then checks rows built by the list adapters and the latest toast, using the
 * inherited waitFor to hold each step until its condition is true.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.DDPAppointmentJoinRecruitFragment;
import com.gartetec.fragment.DDPAppointmentJoinUnConsumeFragment;
import com.gartetec.fragment.DDPAppointmentMsgReceiveFragment;
import com.gartetec.fragment.DDPAppointmentMsgSendFragment;
import com.gartetec.network.NetworkApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DdpAppointmentJoinTest extends BackendTestCase {

	/** the row the list shows at position i, built by its adapter as the list does */
	private static View row(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		// Passing no recycled view makes the adapter inflate a new row on every call, so a row can
		// be read even when the list has laid out no children. A row fetched before a click keeps
		// whatever the click changed on it, while a later call builds the row again from the
		// adapter's current data.
		return adapter.getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the appointments published by userId, passed as the user_id extra, and returns only
	 * after the adapter holds at least one entry.
	 */
	private static DDPOthersAppointmentPublishActivity othersAppointments(String userId) throws Exception {
		Intent intent = new Intent().putExtra("user_id", userId);
		DDPOthersAppointmentPublishActivity a = Robolectric.buildActivity(DDPOthersAppointmentPublishActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_appointment);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return a;
	}

	@Test
	public void D13_enrolInAMembersOpenAppointment() throws Exception {
		// Member 1 is made the acting member before any activity is built, and then views member
		// 2's appointments.
		BilkApplication.getInstance().setUserId("1");
		ListView list = (ListView) othersAppointments("2").findViewById(R.id.lv_appointment);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("小红", text(row, R.id.tv_nickname));
		assertEquals("0", text(row, R.id.tv_join_count));
		Button enrol = (Button) row.findViewById(R.id.bt_enrol);
		assertEquals(View.VISIBLE, enrol.getVisibility());

		enrol.performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// The click changes the same row object in place: its button now reads 已报名 and is
		// disabled, and its join count goes from 0 to 1.
		assertEquals("已报名", enrol.getText().toString());
		assertFalse(enrol.isEnabled());
		assertEquals("1", text(row, R.id.tv_join_count));

		// opened again, the list shows the enrolment the backend kept
		View again = row((ListView) othersAppointments("2").findViewById(R.id.lv_appointment), 0);
		assertEquals("已报名", ((Button) again.findViewById(R.id.bt_enrol)).getText().toString());
		assertFalse(again.findViewById(R.id.bt_enrol).isEnabled());
		assertEquals("1", text(again, R.id.tv_join_count));
	}

	@Test
	public void enrolInAnAppointmentThatClosedMeanwhileShowsWhy() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		View row = row((ListView) othersAppointments("2").findViewById(R.id.lv_appointment), 0);
		// Through the API, member 3 enrols and that enrolment is then selected after the row was
		// built, so the row still shows the earlier state when its button is clicked.
		assertEquals("10020", api().enrolAppointment("3", "1").getCode());
		assertEquals("10020", api().selectAppointmentUser("1", "3", "2").getCode());

		Button enrol = (Button) row.findViewById(R.id.bt_enrol);
		enrol.performClick();
		waitFor(() -> "该约会已结束报名".equals(ShadowToast.getTextOfLatestToast()));
		// A refused enrolment leaves the row as it was, with the count still 0 and the button
		// still offering 报名.
		assertEquals("0", text(row, R.id.tv_join_count));
		assertEquals("报名", enrol.getText().toString());
	}

	/** the list of the tab fragment now shown, once it is of the given class and has loaded */
	private static ListView tab(FragmentActivity a, Class<?> fragment, int listId) throws Exception {
		// Both conditions are needed because the container replaces its fragment when the tab
		// changes, and the new fragment's view exists only after the replacement has run. Reading
		// any earlier would return the previous tab's list or a null view.
		waitFor(() -> fragment.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.fragment_ddp_my_like))
				&& a.getSupportFragmentManager().findFragmentById(R.id.fragment_ddp_my_like).getView() != null);
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragment_ddp_my_like);
		return (ListView) f.getView().findViewById(listId);
	}

	private static NetworkApi api() {
		return BilkApplication.getInstance().getNetApi();
	}

	@Test
	public void D14_appointmentsIJoinedMoveFromRecruitingToUnconsumed() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		// Member 1 is enrolled in appointment 1 before the activity opens, so the recruiting tab
		// it shows first lists that appointment with its button already marked as enrolled.
		assertEquals("10020", api().enrolAppointment("1", "1").getCode());
		DDPAppointmenJointActivity a = Robolectric.buildActivity(DDPAppointmenJointActivity.class).setup().get();
		ListView recruiting = tab(a, DDPAppointmentJoinRecruitFragment.class, R.id.lv_appointment);
		waitFor(() -> recruiting.getAdapter().getCount() == 1);
		assertEquals("小红", text(row(recruiting, 0), R.id.tv_nickname));
		assertEquals("已报名", ((Button) row(recruiting, 0).findViewById(R.id.bt_enrol)).getText().toString());

		// the publisher picks this member: the appointment leaves "招募中" for "待消费"
		assertEquals("10020", api().selectAppointmentUser("1", "1", "2").getCode());
		((RadioGroup) a.findViewById(R.id.rg_appointment_join)).check(R.id.rb_unconsume_appointment);
		// The radio check swaps in the unconsumed fragment, and tab waits for that class before it
		// returns the fragment's list.
		ListView unconsumed = tab(a, DDPAppointmentJoinUnConsumeFragment.class, R.id.lv_appointment);
		waitFor(() -> unconsumed.getAdapter().getCount() == 1);
		assertEquals("小红", text(row(unconsumed, 0), R.id.tv_nickname));
	}

	@Test
	public void D15_answerAnInvitationAndTheInviterSeesTheAnswer() throws Exception {
		// Publishing the invitation raises member 1's unread invite count to 1, and opening the
		// received tab below brings that count back to 0.
		assertEquals("10020", api().publishAppointmentInvite("2", "1", "2", "1893456000", "1", "1").getCode());
		assertEquals(1, api().getDDPUSerUnReadNum("1").getData().getInt("invite_num"));
		BilkApplication.getInstance().setUserId("1");
		DDPAppointmentMsgActivity inbox = Robolectric.buildActivity(DDPAppointmentMsgActivity.class).setup().get();
		ListView received = tab(inbox, DDPAppointmentMsgReceiveFragment.class, R.id.lv_appointment);
		waitFor(() -> received.getAdapter().getCount() == 1);
		View row = row(received, 0);
		assertEquals("小红", text(row, R.id.tv_nickname));
		assertEquals(View.VISIBLE, row.findViewById(R.id.bt_agree).getVisibility());
		assertEquals(0, api().getDDPUSerUnReadNum("1").getData().getInt("invite_num"));

		row.findViewById(R.id.bt_agree).performClick();
		// Both the toast and the reloaded count are waited for, and the row is then rebuilt from
		// the adapter so that it shows the agreed state.
		waitFor(() -> "已同意约会邀请".equals(ShadowToast.getTextOfLatestToast()) && received.getAdapter().getCount() == 1);
		assertEquals(View.GONE, row(received, 0).findViewById(R.id.bt_agree).getVisibility());

		// Switching the acting member to 2 shows the same invitation from the inviter's side,
		// where the sent tab records the answer.
		BilkApplication.getInstance().setUserId("2");
		DDPAppointmentMsgActivity outbox = Robolectric.buildActivity(DDPAppointmentMsgActivity.class).setup().get();
		((RadioGroup) outbox.findViewById(R.id.rg_appointment_msg)).check(R.id.rb_send_appointment_msg);
		ListView sent = tab(outbox, DDPAppointmentMsgSendFragment.class, R.id.lv_appointment);
		waitFor(() -> sent.getAdapter().getCount() == 1);
		assertEquals("小白", text(row(sent, 0), R.id.tv_nickname));
		assertEquals("已同意", text(row(sent, 0), R.id.tv_process_result));
	}
}
