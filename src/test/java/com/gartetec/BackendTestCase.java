package com.gartetec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** Runs a test in the app with the stand-in backend started and its data reseeded. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	/** Reseeds the backend and starts as a guest: LocalStorage keeps the first test's preferences for the whole run. */
	@Before
	public void reseed() {
		BackendServer.reset();
		BilkApplication.getInstance().setUserId(null);
	}

	/** Lets what a test started in the background (ToastUtil's posting threads, tasks) reach its own looper, not the next test's. */
	@After
	public void settle() throws Exception {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run, while background tasks and HTTP answers arrive, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
