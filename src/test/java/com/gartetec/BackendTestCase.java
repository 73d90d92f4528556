package com.gartetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Spinner;

import com.gartetec.activity.ImageShowActivity;
import com.gartetec.activity.SelectPicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

	/** Picks a spinner's row as a user does: the framework's spinner reports it once laid out. */
	public static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls a list to its last row and lets it come to rest there, which its scroll listener hears. */
	public static void scrollToEnd(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A picture file, as the camera or the gallery leaves one. */
	public static File picture() throws Exception {
		File png = File.createTempFile("picture", ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	/** Chooses a picture from the gallery in SelectPicActivity, which the screen started with this intent, hands the choice back to the screen and lets the screen upload it. */
	public static void choosePicture(Activity screen, Intent pick) throws Exception {
		handBackAndUpload(pickPicture(screen, pick));
	}

	/** Chooses a picture as choosePicture does while the network is down, until the screen shows that its upload failed. */
	public static void choosePictureOffline(Activity screen, Intent pick, String failure) throws Exception {
		Runnable handBack = pickPicture(screen, pick);
		BackendServer.unreachable = true;
		handBack.run();
		waitFor(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
		BackendServer.unreachable = false;
	}

	/** Chooses a picture from the gallery in SelectPicActivity, which the screen started with this intent; running the answer hands the choice back to the screen. */
	private static Runnable pickPicture(Activity screen, Intent pick) throws Exception {
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, pick).setup().get();
		select.findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		assertTrue(select.isFinishing());
		return () -> shadowOf(screen).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** Hands a picture back to its screen and lets the screen upload it: the upload reaches the backend while the screen's looper runs on, so it is not sent from the main thread. */
	public static void handBackAndUpload(Runnable handBack) throws Exception {
		long uploads = uploads();
		CountDownLatch held = BackendServer.holdRequests();
		handBack.run();
		waitFor(() -> uploads() > uploads);
		held.countDown();
		waitForTasks();
	}

	/** Lets the main looper run until no background task is left, and then hands on their results. */
	public static void waitForTasks() throws Exception {
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How many uploads have reached the backend. */
	private static long uploads() {
		return BackendServer.requests.stream().filter(r -> r.contains("_upload=")).count();
	}

	/** Opens the picture that a screen asked to show, in ImageShowActivity, and closes it with a tap. */
	public static void showImage(Intent show) {
		assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
		ImageShowActivity image = Robolectric.buildActivity(ImageShowActivity.class, show).setup().get();
		image.findViewById(R.id.imageView).performClick();
		assertTrue(image.isFinishing());
	}
}
