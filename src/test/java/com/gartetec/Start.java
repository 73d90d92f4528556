/*
 * Launches HomeActivity under Robolectric through a JUnit run and waits until its supplier list
 * and its horizontal offers strip both hold rows. It then prints the app name, the tag of every
 * tab, the current city, and the business name of each supplier and each offer. main runs this
 * single test through JUnitCore and turns the result into the process exit status.
 */
package com.gartetec;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartetec.activity.HomeActivity;
import com.gartetec.view.HorizontalListView;
import com.gartetec.model.RushGoods;
import com.gartetec.model.Supplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.Robolectric;

/** Starts the app as the host would: HomeActivity under Robolectric, with the stand-in backend, and prints its first screen. */
public class Start extends BackendTestCase {

	public static void main(String[] args) {
		// Exits with 0 only when the start test passed and 1 otherwise, so a calling script can
		// tell whether the first screen loaded.
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView suppliers = (ListView) home.findViewById(R.id.lv_supplier);
		final HorizontalListView offers = (HorizontalListView) home.findViewById(R.id.hlv_integralFree);
		// Both lists fill after setup returns, so printing any earlier would show empty sections.
		waitFor(() -> suppliers.getCount() > 0 && offers.getAdapter().getCount() > 0);
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		System.out.println("== " + home.getString(R.string.app_name) + ": HomeActivity");
		// Each tab is made current once so that its tag can be read.
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			tabs.setCurrentTab(i);
			System.out.println("tab " + i + ": " + tabs.getCurrentTabTag());
		}
		// Tab 0 is restored before the city and lists are read, so they are read from the first
		// tab.
		tabs.setCurrentTab(0);
		System.out.println("city: " + ((TextView) home.findViewById(R.id.title_bar_current_city)).getText());
		System.out.println("nearby suppliers:");
		for (int i = 0; i < suppliers.getCount(); i++) {
			System.out.println("  " + ((Supplier) suppliers.getItemAtPosition(i)).getBusinessName());
		}
		System.out.println("积分免 offers:");
		ListAdapter strip = offers.getAdapter();
		for (int i = 0; i < strip.getCount(); i++) {
			System.out.println("  " + ((RushGoods) strip.getItem(i)).getBusinessName());
		}
	}
}
