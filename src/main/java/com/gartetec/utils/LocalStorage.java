/*
 * Keeps one shared instance that reads and writes strings in the app's default SharedPreferences,
 * under the key constants declared below. The preferences handle is fetched on the first
 * getInstance call and reused by every later caller. Because the constructor is private,
 * getInstance is the only way to reach getString and put, so the handle is always set before they
 * run. Writes are committed synchronously below Gingerbread and applied asynchronously from
 * Gingerbread on.
 */
package com.gartetec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.gartetec.BilkApplication;

public class LocalStorage {
public static final String USER_NAME = "user_name";
  public static final String GROUP_ID = "group_id";
  public static final String USER_ID = "user_id";
  public static final String IS_LOGGED = "is_logged";
  public static final String MOBILE_CODE = "mobile_code";
  public static final String CURRENTWEEK = "current_week";
  public static BilkApplication bilkApplication;
   public static int SELECED_TABLEHOST_INDEX; 
  /**
   * 预定饭菜的星期
   */
  public static String  RESERVE_WEEK_JSON = "eserve_week";
  private static SharedPreferences sDefaultPreferences;
  private static LocalStorage sInstance = new LocalStorage();
  public boolean mShouldCommit;

  /**
   * Runs once, when sInstance is initialised at class load, so bilkApplication is set before the
   * no-argument getInstance can read it.
   */
  private LocalStorage() {
	  bilkApplication=BilkApplication.getInstance();
	  
	  // Build.VERSION.SDK is a string, so it is parsed before the comparison; apply() exists only
	  // from Gingerbread (API 9) on, so older platforms must use commit().
	  mShouldCommit = Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD;
  }

  public static LocalStorage getInstance(Context context) {
    return getInstanceInternal(context);
  }

  public static LocalStorage getInstance() {
    return getInstanceInternal(bilkApplication);
  }

  private static LocalStorage getInstanceInternal(Context context) {
    // Only the first context passed in is used to fetch the preferences; contexts passed on later
    // calls are ignored.
    if (sDefaultPreferences == null) {
    	sDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    return sInstance;
  }

  public String getString(String key) {
    // A key that was never stored comes back as an empty string rather than null.
    return sDefaultPreferences.getString(key, "");
  }
  
  public void put(String key, String value) {
    final SharedPreferences.Editor editor = sDefaultPreferences.edit();
    editor.putString(key, value);
    
    if (mShouldCommit) {
      editor.commit();
    } else {
      editor.apply();
    }
  }
}
