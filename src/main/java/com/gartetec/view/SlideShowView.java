/*
 * Home screen carousel. The constructor inflates a pager with three dots and starts
 * GetCarouselDiagramTask. That task fetches the city's carousel entries off the main thread. On
 * the main thread it then builds one ImageView per entry, with the picture loaded by ImageLoader
 * and a tap opening the entry's link. It then refreshes MyPagerAdapter and the dots and starts
 * autoplay. Autoplay is slideShowTask reposting itself on the handler. Attaching starts it only
 * once pictures exist, and detaching stops it. currentItem is shared by autoplay, the page
 * listener and the dots.
 */
package com.gartetec.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.CarouselDiagram;
import com.gartetec.network.model.NetworkBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

// 首页轮播图片自定义控件
public class SlideShowView extends FrameLayout {
	/** Milliseconds between two automatic page changes. */
	private static final int TIME_INTERVAL = 4000;
	/**
	 * Used to start the link intent. setContext replaces it.
	 */
	private Context context;
	private ViewPager viewPager;
	/**
	 * Filled once, by the task's onPostExecute. The adapter, autoplay and dots all read it.
	 */
	private List<ImageView> imageViewsList = new ArrayList<ImageView>();
	private List<View> dotViewsList = new ArrayList<View>();
	private int currentItem = 0; // 当前图片的索引号
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Bound to the looper of the thread that builds the view, so slideShowTask runs there.
	 */
	private Handler handler = new Handler();

	private Runnable slideShowTask = new Runnable() {
		@Override
		public void run() {
			if (imageViewsList.size() > 0) {
				// Wraps at the end: with three pictures, index 2 goes to 0.
				currentItem = (currentItem + 1) % imageViewsList.size();
				viewPager.setCurrentItem(currentItem);
			}
			// Reposts even with no pictures, so the loop runs until stopPlay removes it.
			handler.postDelayed(this, TIME_INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Builds the pager at once; the pictures are fetched off the main thread and added when they
	 * arrive.
	 */
	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initUI(context);
		// Started after initUI, so myPagerAdapter and the dots exist when onPostExecute runs.
		new GetCarouselDiagramTask().execute();
	}

	private void initUI(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
				true);
		// Three dots at most. showDots hides the ones without a picture.
		dotViewsList.add(findViewById(R.id.v_dot1));
		dotViewsList.add(findViewById(R.id.v_dot2));
		dotViewsList.add(findViewById(R.id.v_dot3));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		myPagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		// Removing first keeps repeated calls from running two loops, which would change pages
		// twice as often.
		handler.removeCallbacks(slideShowTask);
		handler.postDelayed(slideShowTask, TIME_INTERVAL);
	}

	/**
	 * 停止轮播图切换
	 */
	private void stopPlay() {
		handler.removeCallbacks(slideShowTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Still empty before the task delivers. onPostExecute starts the play in that case.
		if (!imageViewsList.isEmpty()) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopPlay();
	}

	/**
	 * Shows one dot per picture, at most three, and marks the current one.
	 */
	private void showDots() {
		for (int i = 0; i < dotViewsList.size(); i++) {
			View dot = dotViewsList.get(i);
			// Example: two pictures show dots 0 and 1 and hide dot 2.
			dot.setVisibility(i < imageViewsList.size() ? View.VISIBLE
					: View.GONE);
			dot.setBackgroundResource(i == currentItem ? R.drawable.page2_pressed
					: R.drawable.page2_normal);
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	class ImageViewHrefClick implements OnClickListener {
		private CarouselDiagram cd;

		public ImageViewHrefClick(CarouselDiagram cd) {
			this.cd = cd;
		}

		@Override
		public void onClick(View v) {
			// Any failure, such as a null link or no app to open it, is printed and the tap does
			// nothing.
			try {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse(cd.getHrefUrl()));
				context.startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取首页轮播图 for the current city (city "1" when none is chosen yet).
	 */
	class GetCarouselDiagramTask extends AsyncTask<Void, Void, NetworkBean> {

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Stays null when the call throws. onPostExecute then finds no pictures and hides the
			// banner.
			NetworkBean networkBean = null;
			try {
				String cityId = BilkApplication.getInstance().getCityId();
				if (cityId == null) {
					cityId = "1";
				}
				networkBean = BilkApplication.getInstance().getNetApi()
						.listCarouselDiagram(cityId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return networkBean;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			try {
				// Missing data or no "list" key adds no pictures, which hides the banner below.
				if (result != null && result.getData() != null
						&& result.getData().has("list")) {
					JSONArray jsonArray = result.getData().getJSONArray("list");
					// A JSONException partway through ends the loop but keeps the pictures already
					// added.
					for (int i = 0; i < jsonArray.length(); i++) {
						CarouselDiagram cd = new CarouselDiagram(
								jsonArray.getJSONObject(i));
						ImageView imageView = new ImageView(getContext());
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						try {
							// A failed load leaves that picture blank, but it is still added and
							// clickable.
							ImageLoader.getInstance().displayImage(
									cd.getImgUrl(), imageView,
									BilkApplication.getInstance()
											.getDisplayImageOptions());
						} catch (Exception e) {
							e.printStackTrace();
						}
						imageView.setOnClickListener(new ImageViewHrefClick(cd));
						imageViewsList.add(imageView);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Nothing to show: the banner takes no room.
			if (imageViewsList.isEmpty()) {
				setVisibility(View.GONE);
				return;
			}
			// The pager learns the new count only through this call after the list grew.
			myPagerAdapter.notifyDataSetChanged();
			showDots();
			// A banner already taken off the screen starts again when it is attached.
			if (getWindowToken() != null) {
				startPlay();
			}
		}
	}

	private class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int pos) {
			// Autoplay resumes from the page the user chose.
			currentItem = pos;
			showDots();
		}
	}

	/**
	 * 填充ViewPager的页面适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detached from the pager. The view stays in imageViewsList and is added again
			// later.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView objects are served each time, matched by identity in
			// isViewFromObject.
			ImageView imageView = imageViewsList.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
