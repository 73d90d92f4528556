package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DdpMeetMembersTest extends BackendTestCase {

	private static void logIn() {
		BilkApplication.getInstance().setUserId("1");
		BilkApplication.getInstance().setGroupId("1");
		BilkApplication.getInstance().setCityId("1");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** D1: the DDP home lists the other members with their first tags; a row opens the member's profile. */
	@Test
	public void D1_homeRecommendsMembers() throws Exception {
		logIn();
		DDPHomeActivity home = Robolectric.buildActivity(DDPHomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lv_home);
		waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3);
		assertEquals("星星会员", text(home.getWindow().getDecorView(), R.id.tv_group_name));
		assertEquals("3", text(home.getWindow().getDecorView(), R.id.tv_recommend_user_num));
		View row = list.getChildAt(1);
		assertEquals("小红", text(row, R.id.tv_nickname));
		assertEquals("美食", text(row, R.id.tv_tag1));
		assertEquals("内心独白:喜欢美食和旅行", text(row, R.id.tv_soliloquy));

		list.performItemClick(row, 1, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(DDPOthersCenterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("user_id"));
	}
}
