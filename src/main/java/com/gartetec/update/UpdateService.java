/*
 * Runs one update check each time the service is started. A background task fetches the server's
 * version, and the main thread compares it with the installed version name; only a newer one leads
 * to a dialog. Choosing to update starts a second task, which downloads the apk behind a progress
 * dialog and then opens the package installer. The service stops itself at each end of this flow:
 * no newer version, a declined offer, or a download that has finished, whether it worked or not.
 */
package com.gartetec.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

/**
 * Asks the server for the newest version. When it is newer than this one, offers it (a forced
 * update cannot be declined), downloads the apk and starts its install; otherwise stops at once.
 */
public class UpdateService extends Service {

	private static final String TAG = "UpdateService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new CheckVersionTask().execute();
		// Not sticky, so if the process is killed during the check the system does not restart the
		// service.
		return START_NOT_STICKY;
	}

	/**
	 * Compares dotted numbers part by part, e.g. "1.10" is newer than "1.9".
	 */
	private boolean isNewer(String serverVersion, String currentVersion) {
		try {
			String[] server = serverVersion.split("\\.");
			String[] current = currentVersion.split("\\.");
			// The loop runs to the longer array and counts a missing part as 0, so "1.2" against
			// "1.2.0" is equal and gives false.
			for (int i = 0; i < Math.max(server.length, current.length); i++) {
				int s = i < server.length ? Integer.parseInt(server[i].trim()) : 0;
				int c = i < current.length ? Integer.parseInt(current[i].trim()) : 0;
				if (s != c) {
					return s > c;
				}
			}
		} catch (Exception e) {
			// A part that is not a number, such as "1.2b", ends here and counts as not newer, so
			// no update is offered.
			Log.e(TAG, "version " + serverVersion + " / " + currentVersion, e);
		}
		return false;
	}

	/**
	 * A service has no window of its own, so its dialogs go over the other apps.
	 */
	private void showDialog(Dialog dialog) {
		// Before Android O the overlay type is TYPE_SYSTEM_ALERT. From O on, windows over other
		// apps use TYPE_APPLICATION_OVERLAY.
		dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private void showUpdateDialog(final SoftwareVersion version) {
		String message = getString(R.string.version_update_dialog_message);
		if (StringUtils.isNotBlank(version.getUpdateContent())) {
			message = message + "\n" + version.getUpdateContent();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.version_update_dialog_title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The service is not stopped here; DownloadApkTask stops it when the
						// download ends.
						new DownloadApkTask().execute(version.getDownloadUrl());
					}
				});
		// A forced update gets no cancel button, and the dialog cannot be cancelled, so
		// downloading is the only way out.
		if (!version.isNeedForcedUpdate()) {
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					stopSelf();
				}
			});
		}
		showDialog(builder.create());
	}

	private class CheckVersionTask extends AsyncTask<Void, Void, SoftwareVersion> {

		@Override
		protected SoftwareVersion doInBackground(Void... params) {
			try {
				NetworkBean result = BilkApplication.getInstance().getNetApi().getVersion();
				// Only a reply with the success code and a result object becomes a version. Any
				// other reply, or an exception, gives null, which onPostExecute treats as nothing
				// to offer.
				if (result != null && result.getCode().equals("10020") && result.getData() != null) {
					return new SoftwareVersion(result.getData());
				}
			} catch (Exception e) {
				Log.e(TAG, "getVersion", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(SoftwareVersion version) {
			super.onPostExecute(version);
			String currentVersion = BilkApplication.getInstance().getVersionName();
			if (FDiningConfig.DEBUG) {
				Log.d(TAG, "server version " + (version == null ? null : version.getVersionCode())
						+ ", this version " + currentVersion);
			}
			if (version != null && isNewer(version.getVersionCode(), currentVersion)) {
				showUpdateDialog(version);
			} else {
				stopSelf();
			}
		}
	}

	private class DownloadApkTask extends AsyncTask<String, Integer, File> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(UpdateService.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(getString(R.string.apk_download_dialog_message));
			progressDialog.setCancelable(false);
			showDialog(progressDialog);
		}

		@Override
		protected File doInBackground(String... params) {
			// The external cache dir can be null, so the internal cache is the fallback. The file
			// name is fixed, so each download overwrites the last one.
			File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
			File apk = new File(dir, "update.apk");
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				// A non-200 answer gives null, which onPostExecute reports with the failure toast.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					connection.disconnect();
					return null;
				}
				// The length is -1 when the server sends none; then no progress is published.
				int length = connection.getContentLength();
				InputStream in = null;
				FileOutputStream out = null;
				try {
					in = connection.getInputStream();
					out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int count = 0;
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						count += read;
						if (length > 0) {
							// The long multiply keeps this from overflowing int. At the end of a
							// 30,000,000-byte file, count * 100 is 3,000,000,000, which is above
							// the int limit.
							publishProgress((int) (count * 100L / length));
						}
					}
				} finally {
					// Nested finally blocks make the output close, the input close and the
					// disconnect each run even if an earlier one throws.
					try {
						if (out != null) {
							out.close();
						}
					} finally {
						try {
							if (in != null) {
								in.close();
							}
						} finally {
							connection.disconnect();
						}
					}
				}
				return apk;
			} catch (Exception e) {
				Log.e(TAG, "download " + params[0], e);
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File apk) {
			super.onPostExecute(apk);
			progressDialog.dismiss();
			if (apk == null) {
				ToastUtil.showMessage(R.string.apk_download_failure_toast_message);
			} else {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// A service context has no activity task, so the installer has to start in a new
				// task.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			}
			stopSelf();
		}
	}
}
