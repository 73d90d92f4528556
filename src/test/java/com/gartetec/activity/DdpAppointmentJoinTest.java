package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DdpAppointmentJoinTest extends BackendTestCase {

	/** the row the list shows at position i, built by its adapter as the list does */
	private static View row(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static DDPOthersAppointmentPublishActivity othersAppointments(String userId) throws Exception {
		Intent intent = new Intent().putExtra("user_id", userId);
		DDPOthersAppointmentPublishActivity a = Robolectric.buildActivity(DDPOthersAppointmentPublishActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_appointment);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return a;
	}

	@Test
	public void D13_enrolInAMembersOpenAppointment() throws Exception {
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
		assertEquals("已报名", enrol.getText().toString());
		assertFalse(enrol.isEnabled());
		assertEquals("1", text(row, R.id.tv_join_count));

		// opened again, the list shows the enrolment the backend kept
		View again = row((ListView) othersAppointments("2").findViewById(R.id.lv_appointment), 0);
		assertEquals("已报名", ((Button) again.findViewById(R.id.bt_enrol)).getText().toString());
		assertFalse(again.findViewById(R.id.bt_enrol).isEnabled());
		assertEquals("1", text(again, R.id.tv_join_count));
	}
}
