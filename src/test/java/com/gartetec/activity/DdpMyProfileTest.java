/*
 * Robolectric tests that drive the meal-dating profile screens against the stub backend: the
 * profile form, inner monologue, interest tags, life photos, head picture, member levels and
 * completing the profile on first entry. Each test first sets the logged-in user id on the
 * application, then builds the screen, clicks its views and waits for toasts or loaded data. It
 * then reads the stored profile back through the app's network API, which shows the change reached
 * the backend. The small static helpers read and type into views by id, fetch a user's profile
 * data and wait for a given toast text.
 */
package com.gartetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bilk.alipay.VipBuyActivity;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.fragment.DDPMemberInterestGoldFragment;
import com.gartetec.fragment.DDPMemberInterestSilveyFragment;
import com.gartetec.fragment.DDPMemberInterestStarFragment;
import com.gartetec.model.ProjectEnum;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import pay.Payment;
import stubserver.BackendServer;

public class DdpMyProfileTest extends BackendTestCase {

	/**
	 * Reads the text of the TextView, or a subclass such as EditText, with that id as a plain
	 * String; a view of another type fails the cast.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Fetches the user's profile from the backend through the app's network API and returns its
	 * data object, so assertions see what was saved rather than what a screen shows.
	 */
	private static JSONObject profile(String userId) throws Exception {
		return BilkApplication.getInstance().getNetApi().ddpUserInfo(userId).getData();
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text already passes;
	 * that is why tests reset ShadowToast before expecting the same text again.
	 */
	private static void toast(String s) throws Exception {
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Builds and starts the profile form, then waits until it shows user 1's stored nickname and
	 * constellation, so it only suits tests that set user id 1 beforehand.
	 */
	private static DDPModifyUserDataActivity profileForm() throws Exception {
		DDPModifyUserDataActivity a = Robolectric.buildActivity(DDPModifyUserDataActivity.class).setup().get();
		waitFor(() -> "小白".equals(text(a, R.id.et_nickname)) && "摩羯座".equals(text(a, R.id.tv_constellation)));
		return a;
	}

	@Test
	public void D18_editMyProfileData() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		DDPModifyUserDataActivity a = profileForm();
		assertEquals("1990-01-01", text(a, R.id.et_birthday));
		assertEquals("某公司", text(a, R.id.et_work_unit));
		// The stored monthly pay appears as the spinner's selected entry.
		assertEquals("10000-15000", ((Spinner) a.findViewById(R.id.spinner_monthly_pay)).getSelectedItem());
		type(a, R.id.et_height, "180");
		// Position 5 is the 15000-20000 entry, as the reopened form asserts below.
		select((Spinner) a.findViewById(R.id.spinner_monthly_pay), 5);
		a.findViewById(R.id.bt_save_simple_info).performClick();
		toast("修改成功");
		// A successful save shows the toast and then finishes with RESULT_OK.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// A fresh form reloads from the backend, so its values prove the simple save was stored.
		DDPModifyUserDataActivity detail = profileForm();
		assertEquals("180", text(detail, R.id.et_height));
		assertEquals("15000-20000", ((Spinner) detail.findViewById(R.id.spinner_monthly_pay)).getSelectedItem());
		// Blood type position 2 is saved as "AB", as read back below.
		select((Spinner) detail.findViewById(R.id.spinner_blood_type), 2);
		// Clears the first "修改成功" toast so the next wait only passes on the complex save's own
		// toast.
		ShadowToast.reset();
		detail.findViewById(R.id.bt_save_complex_info).performClick();
		toast("修改成功");
		JSONObject saved = profile("1");
		assertEquals("AB", saved.getString("blood_type"));
		// Fields the complex save did not edit keep their stored values.
		assertEquals("摩羯座", saved.getString("constellation"));
		assertEquals("某公司", saved.getString("work_unit"));
	}

	@Test
	public void profileDataNeedsNicknameAndBirthday() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		DDPModifyUserDataActivity a = profileForm();
		// A nickname made only of a space counts as empty.
		type(a, R.id.et_nickname, " ");
		a.findViewById(R.id.bt_save_simple_info).performClick();
		toast("昵称不能为空");
		type(a, R.id.et_nickname, "小白");
		type(a, R.id.et_birthday, "");
		a.findViewById(R.id.bt_save_simple_info).performClick();
		toast("生日不能为空");
		// Slashes are refused; the form loaded the birthday in dashed form, 1990-01-01.
		type(a, R.id.et_birthday, "1990/01/01");
		a.findViewById(R.id.bt_save_simple_info).performClick();
		toast("生日格式不正确");
		// Each refused save leaves the form open.
		assertTrue(!a.isFinishing());
		// The stored birthday still holds the backend's original value, so none of the three
		// refused saves reached it.
		assertEquals("631152000", profile("1").getString("birthday"));
	}

	@Test
	public void D19_editMyInnerMonologue() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		// The current monologue arrives as the "soliloquy" intent extra and prefills the field.
		Intent intent = new Intent().putExtra("soliloquy", "爱吃爱玩");
		DDPModifyUserSoliloquyActivity a = Robolectric.buildActivity(DDPModifyUserSoliloquyActivity.class, intent).setup().get();
		assertEquals("爱吃爱玩", text(a, R.id.et_soliloquy));
		// Text made only of whitespace counts as empty.
		type(a, R.id.et_soliloquy, "  ");
		a.findViewById(R.id.bt_save).performClick();
		toast("内心独白不能为空");

		type(a, R.id.et_soliloquy, "周末一起吃火锅");
		a.findViewById(R.id.bt_save).performClick();
		toast("修改成功");
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("周末一起吃火锅", profile("1").getString("soliloquy"));
	}

	/** taps the tag at position tag of the tag type at position type */
	private static void tapTag(Activity a, int type, int tag) throws Exception {
		// Each type row holds a grid of tags. Waiting for more than `type` rows keeps the tap from
		// running before the tag types load, and the adapter builds the row afresh, so the click
		// goes to a view the adapter wired rather than one laid out on screen.
		ListView types = (ListView) a.findViewById(R.id.lv_tag_type);
		waitFor(() -> types.getAdapter().getCount() > type);
		GridView tags = (GridView) types.getAdapter().getView(type, null, types).findViewById(R.id.gv_tag);
		tags.getAdapter().getView(tag, null, tags).performClick();
	}

	@Test
	public void D20_editMyInterestTags() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		// Tag 1 (美食) starts selected, passed as a String list under "tagIdList".
		Intent intent = new Intent().putExtra("tagIdList", new ArrayList<String>(Arrays.asList("1")));
		DDPModifyTagActivity a = Robolectric.buildActivity(DDPModifyTagActivity.class, intent).setup().get();
		// Tapping the first tag of the second type adds tag 4 (开朗), giving the two-tag list
		// asserted below.
		tapTag(a, 1, 0);
		a.findViewById(R.id.tv_save).performClick();
		toast("修改标签成功");
		assertTrue(a.isFinishing());
		assertEquals("[{\"tag_id\":\"1\",\"tag_name\":\"美食\",\"id\":\"1\",\"name\":\"美食\"},{\"tag_id\":\"4\",\"tag_name\":\"开朗\",\"id\":\"4\",\"name\":\"开朗\"}]",
				profile("1").getJSONArray("tag_list").toString());

		// Without the extra no tag is selected, so saving is refused.
		DDPModifyTagActivity none = Robolectric.buildActivity(DDPModifyTagActivity.class).setup().get();
		none.findViewById(R.id.tv_save).performClick();
		toast("至少选一个标签吧");
	}

	@Test
	public void D21_addAndDeleteALifePhoto() throws Exception {
		BilkApplication.getInstance().setUserId("2");
		// The photo screen is given mounted external storage before it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DDPUserPhotoActivity a = Robolectric.buildActivity(DDPUserPhotoActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gv_user_photo);
		// User 2 starts with one stored photo.
		waitFor(() -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent photo = shadowOf(a).getNextStartedActivity();
		// The backend list holds a relative path (upload/photo/2_1.jpg, as the last assertion
		// reads) and the viewer receives it with the host prefixed.
		assertEquals("http://www.shop.example/upload/photo/2_1.jpg", photo.getStringExtra("image_url"));
		showImage(photo);

		a.findViewById(R.id.iv_take_photo).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries an 8 by 8 bitmap under the "data" extra.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// The network goes down once the photo is uploaded, before it is saved.
		CountDownLatch held = BackendServer.holdRequests();
		// The order matters: unreachable is set only after the upload request has been recorded
		// and before the held requests are released.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, shot);
		waitFor(() -> BackendServer.requests.toString().contains("ddp/uploadPhoto"));
		BackendServer.unreachable = true;
		held.countDown();
		toast("上传图片失败,请重新上传");
		// The failed save adds nothing to the grid.
		assertEquals(1, grid.getAdapter().getCount());
		// With the backend reachable again, the second camera shot uploads and is saved.
		BackendServer.unreachable = false;
		a.findViewById(R.id.iv_take_photo).performClick();
		Intent again = shadowOf(a).getNextStartedActivity();
		handBackAndUpload(() -> shadowOf(a).receiveResult(again, Activity.RESULT_OK, shot));
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The backend list for user 2 now has two photos.
		assertEquals(2, BilkApplication.getInstance().getNetApi().userPhotoList("2", "1").getData().getJSONArray("list").length());

		a.findViewById(R.id.tv_edit).performClick();
		// Edit mode relabels the button and shows a delete button on each photo row.
		assertEquals("取消编辑", text(a, R.id.tv_edit));
		waitFor(() -> grid.getAdapter().getCount() == 2);
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, first.findViewById(R.id.ib_del).getVisibility());
		// Row 0 holds the new photo: after it is deleted only the original 2_1 remains.
		first.findViewById(R.id.ib_del).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功!");
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("upload/photo/2_1.jpg", BilkApplication.getInstance().getNetApi().userPhotoList("2", "1").getData()
				.getJSONArray("list").getJSONObject(0).getString("photo_url"));
	}

	/** A life photo chosen in the gallery is added, and no closed cursor is left for the screen to requery when it restarts. */
	@Test
	public void aGalleryPhotoIsAddedAndNoClosedCursorIsLeftToRequery() throws Exception {
		BilkApplication.getInstance().setUserId("2");
		// picture() gives a file whose path the gallery provider below returns.
		String path = picture().getPath();
		// The gallery answers the picked picture's file path from its table, as the media store does.
		ShadowContentResolver.registerProviderInternal("gallery", new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
				// The cursor's columns are whatever projection the screen asks for, and the single
				// row has one value, so the query must name exactly one column or addRow throws.
				MatrixCursor cursor = new MatrixCursor(projection);
				cursor.addRow(new Object[] {path});
				return cursor;
			}

			@Override
			public String getType(Uri uri) {
				return "image/png";
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] selectionArgs) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
				return 0;
			}
		});
		DDPUserPhotoActivity a = Robolectric.buildActivity(DDPUserPhotoActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gv_user_photo);
		waitFor(() -> grid.getChildCount() == 1);
		a.findViewById(R.id.iv_local_upload).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		handBackAndUpload(() -> shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1"))));
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Robolectric keeps the screen's managed cursors apart and does not requery them, so the test looks at them.
		assertTrue(shadowOf(a).getManagedCursors().stream().noneMatch(Cursor::isClosed));
	}

	/** Edit mode, turned on past the last page of photos, shows them again from the first page. */
	@Test
	public void editModePastTheLastPageShowsTheFirstPage() throws Exception {
		BilkApplication.getInstance().setUserId("2");
		// Adds 2_2 through 2_12, eleven photos, to user 2's existing one for twelve in all, sent
		// as one comma-separated string.
		StringBuilder photos = new StringBuilder("upload/photo/2_2.jpg");
		for (int i = 3; i <= 12; i++) {
			photos.append(",upload/photo/2_" + i + ".jpg");
		}
		BilkApplication.getInstance().getNetApi().saveUserPhoto("2", photos.toString());
		DDPUserPhotoActivity a = Robolectric.buildActivity(DDPUserPhotoActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gv_user_photo);
		// The first page holds 10 photos; scrolling to the end loads the other 2, and a second
		// scroll finds no more.
		waitFor(() -> grid.getAdapter().getCount() == 10);
		scrollToEnd(grid);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		scrollToEnd(grid);
		toast("没有更多了");
		a.findViewById(R.id.tv_edit).performClick();
		// Turning on edit mode reloads from the first page, dropping the grid back to 10.
		waitFor(() -> grid.getAdapter().getCount() == 10);
	}

	@Test
	public void D22_changeMyHeadPicture() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		GPDataModifyActivity screen = Robolectric.buildActivity(GPDataModifyActivity.class).setup().get();
		waitFor(() -> "小白".equals(text(screen, R.id.tv_nickname)));
		screen.findViewById(R.id.iv_head).performClick();
		choosePicture(screen, shadowOf(screen).getNextStartedActivity());
		toast("O(∩_∩)O 更换头像成功");
		// The new head picture is stored under upload/uploadHead/.
		assertTrue(profile("1").getString("head_url").startsWith("upload/uploadHead/"));
	}

	@Test
	public void D23_memberLevelsLeadToTheUpgrades() throws Exception {
		BilkApplication.getInstance().setUserId("1");
		DDPMemberInterestActivity a = Robolectric.buildActivity(DDPMemberInterestActivity.class).setup().get();
		// The star tier's fragment is shown first.
		waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof DDPMemberInterestStarFragment);
		RadioGroup tiers = (RadioGroup) a.findViewById(R.id.interests_rg);

		// Checking a tier's radio button swaps its fragment into realtabcontent.
		tiers.check(R.id.rb_Silvey);
		waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof DDPMemberInterestSilveyFragment);
		a.findViewById(R.id.bt_interest_upgrade_silvey).performClick();
		// The silver upgrade leads to inviting friends, while gold leads to the gift purchase
		// carrying face2face2food's project id.
		assertEquals(InviteFriendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		tiers.check(R.id.rb_Gold);
		waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof DDPMemberInterestGoldFragment);
		a.findViewById(R.id.bt_interest_upgrade_gold).performClick();
		Intent upgrade = shadowOf(a).getNextStartedActivity();
		assertEquals(MemberUpgradeSendGiftActivity.class.getName(), upgrade.getComponent().getClassName());
		assertEquals(ProjectEnum.face2face2food.getId(), upgrade.getIntExtra("project_id", -1));
		// Each later screen is built from the intent the previous one started, following the
		// purchase path.
		MemberUpgradeSendGiftActivity send = Robolectric.buildActivity(MemberUpgradeSendGiftActivity.class, upgrade).setup().get();
		send.findViewById(R.id.ib_upgrade).performClick();
		VipBuyActivity vip = Robolectric.buildActivity(VipBuyActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
		waitFor(() -> text(vip, R.id.tv_deliveryAddress).contains("王府井大街1号"));
		vip.findViewById(R.id.vip_buy_pay).performClick();
		// The pay click hands Payment 69.00; BackendServer.notifyPaid then reports that order as
		// paid, after which user 1's group is 金星会员.
		waitFor(() -> "69.00".equals(Payment.getLastAmount()));
		BackendServer.notifyPaid(Payment.getLastOrderId());
		assertEquals("金星会员", profile("1").getString("group_name"));
	}

	/** registers a new member (no DDP profile yet) on the backend, as the register screen does; returns the user id */
	private static String register(String phone) throws Exception {
		// 10020 is the success code the tests expect from the API.
		assertEquals("10020", BilkApplication.getInstance().getNetApi().getCheckCode(phone).getCode());
		// Posts the register form straight to the service, with the check code BackendServer
		// issued for this phone.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.service.example/mobilecode.php?m=depart&a=insert").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("mobile_phone=" + phone + "&user_pwd=123456&check_mobile_code=" + BackendServer.checkCodeFor(phone)).getBytes("UTF-8"));
		// Reading the response sends the request; the JSON reply carries the new id under
		// result.user_id.
		String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
		return new JSONObject(body).getJSONObject("result").getString("user_id");
	}

	@Test
	public void D24_completeTheDdpProfileOnFirstEntry() throws Exception {
		String userId = register("13600000000");
		BilkApplication.getInstance().setUserId(userId);
		// An empty DDP user id marks a member with no DDP profile yet.
		BilkApplication.getInstance().setDdpUserId("");
		DDPPerfectUserInfoActivity a = Robolectric.buildActivity(DDPPerfectUserInfoActivity.class).setup().get();
		// Submitting before a head picture is chosen is refused first.
		a.findViewById(R.id.bt_submit).performClick();
		toast("请上传头像");

		// head picture: chosen from the gallery, then uploaded
		a.findViewById(R.id.iv_head).performClick();
		choosePicture(a, shadowOf(a).getNextStartedActivity());
		type(a, R.id.et_nickname, "新朋友");
		type(a, R.id.et_birthday, "1995-5-20");

		// tags, on the tag screen
		a.findViewById(R.id.et_tag).performClick();
		Intent tagsIntent = shadowOf(a).getNextStartedActivity();
		DDPSelectTagtActivity tags = Robolectric.buildActivity(DDPSelectTagtActivity.class, tagsIntent).setup().get();
		tapTag(tags, 0, 1);
		tags.findViewById(R.id.tv_save).performClick();
		// The tag screen's result code and intent are passed back to the profile screen by hand,
		// which then shows the picked tag's name.
		shadowOf(a).receiveResult(tagsIntent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		assertEquals("旅行", text(a, R.id.et_tag));

		ShadowToast.reset();
		// Submits only once no dialog is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.bt_submit).performClick();
		toast("完善资料成功");
		// Success sets the DDP user id to the member's id and opens the DDP home.
		assertEquals(userId, BilkApplication.getInstance().getDdpUserId());
		assertEquals(DDPHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		JSONObject saved = profile(userId);
		assertEquals("新朋友", saved.getString("nickname"));
		assertEquals("旅行", saved.getJSONArray("tag_list").getJSONObject(0).getString("tag_name"));
		assertTrue(saved.getString("head_url").length() > 0);
	}
}
