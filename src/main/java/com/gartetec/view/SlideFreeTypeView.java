/*
 * Home screen tiles for free types. It inflates a frame holding a ViewPager and two dots. Two page
 * layouts are kept in pageViewsList and served by FreeTypePagerAdapter. Each of seven tile ids is
 * searched on both pages and tied to the SupplierFreeTypeEnum constant at the same index. A tap
 * starts SupplierListActivity through the stored context. Selecting a page recolours the dots.
 */
package com.gartetec.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gartetec.R;
import com.gartetec.activity.SupplierListActivity;
import com.gartetec.model.SupplierFreeTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页免单类型: two pages of tiles, one per SupplierFreeTypeEnum in its order. A tap lists the
 * suppliers of that free type.
 */
public class SlideFreeTypeView extends FrameLayout {
	/**
	 * Index i pairs with values()[i], so the enum needs at least seven constants or initUI throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] FREE_TYPE_VIEW_IDS = { R.id.iv_free_type_1,
			R.id.iv_free_type_2, R.id.iv_free_type_3, R.id.iv_free_type_4,
			R.id.iv_free_type_5, R.id.iv_free_type_6, R.id.iv_free_type_7 };
	/**
	 * Used to start the supplier list. setContext replaces it for later taps.
	 */
	private Context context;
	private ViewPager viewPager;
	/**
	 * The list index is the pager position, and the dots follow the same order.
	 */
	private List<View> pageViewsList = new ArrayList<View>();
	private List<View> dotViewsList = new ArrayList<View>();

	public SlideFreeTypeView(Context context) {
		this(context, null);
	}

	public SlideFreeTypeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideFreeTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initUI(context);
	}

	private void initUI(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_slideshow_free_type, this, true);
		// Inflated without a parent, so instantiateItem can add them to the pager later.
		pageViewsList.add(inflater.inflate(R.layout.layout_home_free_type_1, null));
		pageViewsList.add(inflater.inflate(R.layout.layout_home_free_type_2, null));
		SupplierFreeTypeEnum[] freeTypes = SupplierFreeTypeEnum.values();
		for (int i = 0; i < FREE_TYPE_VIEW_IDS.length; i++) {
			// A tile id missing from a page returns null and is skipped, so each tile gets its
			// listener on whichever page holds it.
			for (View page : pageViewsList) {
				View tile = page.findViewById(FREE_TYPE_VIEW_IDS[i]);
				if (tile != null) {
					tile.setOnClickListener(new FreeTypeClick(freeTypes[i]));
				}
			}
		}
		dotViewsList.add(findViewById(R.id.v_dot1));
		dotViewsList.add(findViewById(R.id.v_dot2));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new FreeTypePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDots(position);
			}
		});
		// The pager does not report its first page as selected, so the dots are set for page 0
		// here.
		showDots(0);
	}

	private void showDots(int position) {
		for (int i = 0; i < dotViewsList.size(); i++) {
			dotViewsList.get(i).setBackgroundResource(
					i == position ? R.drawable.page2_pressed
							: R.drawable.page2_normal);
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Opens the supplier list filtered by the tile's free type, titled with its name.
	 */
	class FreeTypeClick implements OnClickListener {
		private SupplierFreeTypeEnum freeType;

		public FreeTypeClick(SupplierFreeTypeEnum freeType) {
			this.freeType = freeType;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The numeric id travels as a string in the extras.
			bundle.putString("free_type_id",
					String.valueOf(freeType.getFreeTypeId()));
			bundle.putString("free_type_name", freeType.getFreeTypeName());
			intent.putExtras(bundle);
			intent.setClass(context, SupplierListActivity.class);
			context.startActivity(intent);
		}
	}

	private class FreeTypePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page stays in pageViewsList, so instantiateItem adds the same view again when it
			// comes back.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pageViewsList.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public int getCount() {
			return pageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are their own keys, which is what instantiateItem returns.
			return arg0 == arg1;
		}
	}
}
