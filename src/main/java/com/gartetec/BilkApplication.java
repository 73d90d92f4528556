/*
 * Creates the process-wide services once, when the application starts: the image loader and its
 * default display options, the network api, the Baidu map manager with a status listener, and push
 * messaging. Screens reach them through the static getInstance(), which is non-null only after
 * onCreate has run. Location, city, business and the other session values live in plain fields and
 * are lost when the process ends, unlike the user values that go through LocalStorage.
 */
package com.gartetec;

import android.app.Application;
import android.content.pm.PackageManager.NameNotFoundException;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.gartetec.network.NetworkApi;
import com.gartetec.network.impl.NetworkApiImpl;
import com.gartetec.utils.LocalStorage;
import com.gartetec.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the shared network api, the image options, the map manager and the
 * current user's and location's state. The user id, name and group are kept in LocalStorage, so
 * that the screens reading LocalStorage agree and a login outlives a restart.
 */
public class BilkApplication extends Application {

	/** 百度地图key */
	private static final String BAIDU_MAP_KEY = "BAIDU_MAP_KEY_PLACEHOLDER";

	/**
	 * Assigned in onCreate; Android runs Application.onCreate before creating any activity or
	 * service, so screens can rely on it being set.
	 */
	private static BilkApplication instance;

	private NetworkApi netApi;
	private DisplayImageOptions displayImageOptions;
	private BMapManager mBMapManager;

	private String cityId;
	private String cityName;
	/**
	 * Boxed Double so that null means not yet set; unboxing getLatitude or getLongitude before the
	 * matching setter has run throws a NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private String address;
	private String businessId;
	private String ddpUserId;
	private String cartStatus;
	private String locationCityEnglishName;
	private boolean hideActivityCarouselDiagram = false;

	public static BilkApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first: LocalStorage captures the instance when it is first loaded.
		instance = this;

		// ImageLoader has to be initialised before any screen displays an image through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Shared defaults: cache in memory and on disk, with no placeholder images.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		netApi = new NetworkApiImpl();

		mBMapManager = new BMapManager(this);
		// The listener shows a toast only for the two error codes it checks; every other state is
		// ignored.
		mBMapManager.init(BAIDU_MAP_KEY, new MKGeneralListener() {

			@Override
			public void onGetNetworkState(int iError) {
				// 2: 网络连接错误
				if (iError == 2) {
					ToastUtil.showMessage("您的网络出错啦！");
				}
			}

			@Override
			public void onGetPermissionState(int iError) {
				if (iError == 300) {
					ToastUtil.showMessage("API KEY错误, 请检查！");
				}
			}
		});

		// Debug logging stays off; init registers this application with the push service at
		// start-up.
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	public NetworkApi getNetApi() {
		return netApi;
	}

	public DisplayImageOptions getDisplayImageOptions() {
		return displayImageOptions;
	}

	/**
	 * The default options, with the given drawable shown while loading and on failure.
	 */
	public DisplayImageOptions getDisplayImageOptions(int drawableRes) {
		// cloneFrom copies the shared defaults into a new builder, so the placeholder is set on a
		// fresh object and the shared options stay unchanged; each call builds a new options
		// object.
		return new DisplayImageOptions.Builder()
				.cloneFrom(displayImageOptions)
				.showImageOnLoading(drawableRes)
				.showImageOnFail(drawableRes)
				.build();
	}

	public BMapManager getmBMapManager() {
		return mBMapManager;
	}

	/**
	 * Blank when nobody is logged in.
	 */
	public String getUserId_2() {
		return LocalStorage.getInstance().getString(LocalStorage.USER_ID);
	}

	public void setUserId(String userId) {
		LocalStorage.getInstance().put(LocalStorage.USER_ID, userId);
	}

	public void setUserName(String userName) {
		LocalStorage.getInstance().put(LocalStorage.USER_NAME, userName);
	}

	/**
	 * Never null: "" when no group is stored.
	 */
	public String getGroupId() {
		return LocalStorage.getInstance().getString(LocalStorage.GROUP_ID);
	}

	public void setGroupId(String groupId) {
		LocalStorage.getInstance().put(LocalStorage.GROUP_ID, groupId);
	}

	public String getDdpUserId() {
		return ddpUserId;
	}

	public void setDdpUserId(String ddpUserId) {
		this.ddpUserId = ddpUserId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setCartStatus(String cartStatus) {
		this.cartStatus = cartStatus;
	}

	public void setLocationCityEnglishName(String locationCityEnglishName) {
		this.locationCityEnglishName = locationCityEnglishName;
	}

	public boolean isHideActivityCarouselDiagram() {
		return hideActivityCarouselDiagram;
	}

	/**
	 * Reads versionName for this app's own package; if the lookup throws, the trace is printed and
	 * an empty string is returned.
	 */
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
