/*
 * A FrameLayout that shows a carousel of images loaded from the network when the view is built,
 * and advances them on a timer. initData asks the application's network API for the city's
 * carousel list and builds one clickable ImageView per entry. It hides the whole view when the
 * server flags it hidden, when the application hides activity carousels, or when the list is
 * empty. When the view is shown, initUI inflates the layout, collects three dot views and attaches
 * a ViewPager backed by imageViewsList. startPlay then schedules SlideShowTask, which advances
 * currentItem on a background thread and signals the handler to move the pager. Window attach and
 * detach restart and stop the schedule, and reloadData rebuilds the list.
 */
package com.gartetec.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.CarouselDiagram;
import com.gartetec.network.model.NetworkBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

// 轮播图片自定义控件
public class ShopSlideShowView extends FrameLayout {
	private static final boolean isAutoPlay = true;
	private static final int IMAGE_COUNT = 5;
	private static final int TIME_INTERVAL = 5;
	/**
	 * Assigned only by the one-argument constructor, after the chained constructor has finished,
	 * and by setContext. The click handler and reloadData read it.
	 */
	private Context context;
	/**
	 * Set to true when the server flag, the application setting or an empty list asks for hiding.
	 * While it is true, no UI is built and no timer is started.
	 */
	private boolean is_hide = false;
	private ViewPager viewPager;
	private List<ImageView> imageViewsList;
	private List<View> dotViewsList;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Written by SlideShowTask on the executor thread and by onPageSelected on the UI thread; the
	 * handler reads it to choose the page.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private MyPagerAdapter myPagerAdapter;
	// Handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		};
	};

	public ShopSlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initData must run first, because it creates dotViewsList, which initUI fills, and it decides
	 * is_hide, which controls whether the UI is built at all.
	 */
	public ShopSlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
		if (!is_hide) {
			initUI(context);
			startPlay();
		}
	}

	public ShopSlideShowView(Context context) {
		this(context, null);
		this.context = context;
	}

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		// The first advance comes after 1 second and the next ones every 4 seconds, on one
		// background thread. Each call creates a new executor and replaces the reference to the
		// old one.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4,
				TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	private void stopPlay() {
		// A shut-down executor cannot be reused, so a later restart goes through startPlay to
		// create a new one.
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only a schedule that existed and was stopped; a view that was hidden from the
		// start never had one and stays still.
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (scheduledExecutorService != null) {
			stopPlay();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Calls the network API on the calling thread and uses the result it returns. If there is no
	 * "list" key, imageViewsList stays empty and is_hide keeps its previous value. A JSONException
	 * stops the build, leaving whatever images were added before the failure.
	 */
	private void initData(Context context) {
		imageViewsList = new ArrayList<ImageView>();
		try {
			String cityId = BilkApplication.getInstance().getCityId();
			NetworkBean networkBean = BilkApplication.getInstance()
					.getNetApi().shopListCarouselDiagram(cityId);
			if (networkBean != null && networkBean.getData() != null
					&& networkBean.getData().has("list")) {
				JSONArray jsonArray = networkBean.getData().getJSONArray("list");
				// getBoolean throws if "is_hide" is absent; the catch below then leaves the list
				// empty.
				is_hide = networkBean.getData().getBoolean("is_hide");
				boolean hideActivityCarouselDiagram = BilkApplication
						.getInstance().isHideActivityCarouselDiagram();
				int jsonArrayLength = jsonArray.length();
				if (is_hide || hideActivityCarouselDiagram
						|| jsonArrayLength <= 0) {
					setVisibility(View.GONE);
					is_hide = true;
				} else {
					for (int i = 0; i < jsonArrayLength; i++) {
						CarouselDiagram cd = new CarouselDiagram(
								jsonArray.getJSONObject(i));
						ImageView imageView = new ImageView(context);
						try {
							// A failure to load the image is only printed. The view is still added
							// and clickable, so page positions match the JSON order.
							ImageLoader.getInstance().displayImage(
									cd.getImgUrl(), imageView,
									BilkApplication.getInstance()
											.getDisplayImageOptions());
						} catch (Exception e) {
							e.printStackTrace();
						}
						imageView.setOnClickListener(new ImageViewHrefClick(cd));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageViewsList.add(imageView);
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Always replaced with a new empty list, which is why reloadData saves the old dots before
		// calling this method.
		dotViewsList = new ArrayList<View>();
	}

	/**
	 * Opens the entry's link with a VIEW intent. Any exception, such as a link that no activity
	 * can handle, is caught and printed.
	 */
	class ImageViewHrefClick implements OnClickListener {
		private CarouselDiagram cd;
		public ImageViewHrefClick(CarouselDiagram cd) {
			super();
			this.cd = cd;
		}
		@Override
		public void onClick(View v) {
			try {
				Intent it = new Intent();
				it.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(cd.getHrefUrl());
				it.setData(content_url);
				context.startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Inflates into this view. It always collects exactly three dots, whatever the number of
	 * images.
	 */
	private void initUI(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
				true);
		View dot0 = this.findViewById(R.id.v_dot1);
		View dot1 = this.findViewById(R.id.v_dot2);
		View dot2 = this.findViewById(R.id.v_dot3);
		dotViewsList.add(dot0);
		dotViewsList.add(dot1);
		dotViewsList.add(dot2);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setVisibility(View.VISIBLE);
		myPagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	private void destoryBitmaps() {
		for (int i = 0; i < imageViewsList.size(); i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				// 解除drawable对view的引用
				drawable.setCallback(null);
			}
		}
	}

	/**
	 * 切换图片
	 */
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps around: with 3 images, index 2 advances to 0. With no images there is
				// nothing to advance, so the step is skipped.
				if (imageViewsList.isEmpty()) {
					return;
				}
				currentItem = (currentItem + 1) % imageViewsList.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// isAutoPlay here is a separate field that hides the class constant. It is cleared by
			// a drag (state 1) and set by settling (state 2), so at idle (state 0) it is false
			// only if a drag ended without settling to another page.
			switch (arg0) {
			case 1:// 手势滑动中
				isAutoPlay = false;
				break;
			case 2:// 界面切换中
				isAutoPlay = true;
				break;
			case 0:// 滑动结束，即切换完毕或者加载完毕
				// With 3 images, a drag on page 2 that ends without settling jumps to page 0; the
				// same on page 0 jumps to page 2.
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps currentItem in step with the page the user chose, so the timer continues from
			// there. For pages 3 and above there is no matching dot, so all three dots show as
			// normal.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos)
							.setBackgroundResource(R.drawable.page2_pressed);
				} else {
					dotViewsList.get(i)
							.setBackgroundResource(R.drawable.page2_normal);
				}
			}
		}
	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * The pages are the prebuilt ImageViews themselves. instantiateItem adds the view at that
		 * position and returns it as its key, and isViewFromObject matches page and key by
		 * identity.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) imageViewsList
					.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved or restored, so it is rebuilt from imageViewsList each time.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	public List<ImageView> getImageViewsList() {
		return imageViewsList;
	}

	/**
	 * The adapter reads this field on every call, so the new list is used from its next call
	 * onward.
	 */
	public void setImageViewsList(List<ImageView> imageViewsList) {
		this.imageViewsList = imageViewsList;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Reflects the outcome of the most recent initData.
	 */
	public boolean isHide() {
		return is_hide;
	}

	public void reloadData() {
		// Detaches the current drawables, then rebuilds imageViewsList through initData. The
		// existing dots are kept when the UI already exists.
		destoryBitmaps();
		myPagerAdapter = new MyPagerAdapter();
		// Kept because initData replaces dotViewsList with an empty list; the dots already in the
		// layout are put back below.
		List<View> dots = dotViewsList;
		initData(context);
		if (!is_hide) {
			setVisibility(View.VISIBLE);
		}
		// When the pager already exists, only the adapter is swapped and the running timer
		// continues.
		if (viewPager != null) {
			dotViewsList = dots;
			viewPager.setAdapter(myPagerAdapter);
		} else if (!is_hide) {
			initUI(context);
			startPlay();
		}
	}

}
