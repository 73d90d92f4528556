/*
 * Shows the tags of one tag type as cells in a grid and lets the user pick at most one tag per
 * type. The choice lives in static collections that every instance shares. tagList and tagNameList
 * hold the chosen ids and names, tagMap maps each type id to the holder of its chosen cell, and
 * config maps each parent position to a list of clicked positions. getView restores the chosen
 * look from tagList, and clicks switch the selection while keeping these collections in step.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetec.R;
import com.gartetec.model.DDPTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DDPTagAdapter extends BaseListAdapter<DDPTag> {
	LayoutInflater inflater;
	/**
	 * This list is stored in config only when no entry exists yet for parentPosition. Otherwise
	 * the list already stored is the one that gets changed.
	 */
	private List<Integer> list = new ArrayList<Integer>();
	private List<Integer> list2;
	/**
	 * Static, so the clicked positions for a parent position outlive each adapter, since the
	 * parent list builds a new adapter on every bind.
	 */
	public static final Map<Integer, List<Integer>> config = new HashMap<Integer, List<Integer>>();
	/**
	 * The chosen tag ids across all types, shared by every instance. tagNameList below keeps the
	 * matching names in the same order.
	 */
	public static List<String> tagList = new ArrayList<String>();
	public static List<String> tagNameList = new ArrayList<String>();
	private Context context;
	private int parentPosition;
	private String tagTypeId;

	public DDPTagAdapter(LayoutInflater inflater, Context context,
			int position, String tagTypeId) {
		this.inflater = inflater;
		this.context = context;
		this.parentPosition = position;
		this.tagTypeId = tagTypeId;
		// Only the first adapter for a parent position stores its list. Later adapters for that
		// position pick the stored one up through list2 in getView.
		if (!config.containsKey(parentPosition)) {
			config.put(parentPosition, list);
		} 
	}

	/**
	 * Maps a tag type id to the holder of its chosen cell, so picking another tag can restyle the
	 * old cell.
	 */
	public static Map<String,ViewHolder> tagMap = new HashMap<String,ViewHolder>();
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cells are never recycled. Holders are rebuilt on each call, which is why tagMap is
		// refreshed below.
		View view = inflater.inflate(R.layout.item_ddp_tag, null);
		final ViewHolder holder = new ViewHolder();
		holder.tv_tag_name = (TextView) view.findViewById(R.id.tv_tag_name);
		final DDPTag ddpTag = getItem(position);
		holder.tv_tag_name.setText(ddpTag.getTagName()); 
		holder.view = view;
		holder.ddpTag = ddpTag;
		view.setTag(ddpTag);
		// This is not null, because the constructor always put an entry for parentPosition.
		list2 = config.get(parentPosition);
		// A tag id found in tagList gets the chosen colours again, and its new holder replaces the
		// stale one in tagMap.
		if (tagList.contains(ddpTag.getTagId())) {
			holder.tv_tag_name.setTextColor(Color.WHITE);
			view.setBackgroundResource(R.color.bg_ddp_top);
			view.setSelected(true);
			tagMap.put(tagTypeId, holder);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view's tag is the same DDPTag set in getView.
				DDPTag ddpTag = (DDPTag) v.getTag();
				// Deselecting removes the id and name, clears this type's tagMap entry, restores
				// white and black, and deletes every copy of this position from list2 through the
				// iterator, which avoids a ConcurrentModificationException.
				if (v.isSelected()) {
					tagList.remove(ddpTag.getTagId());
					tagNameList.remove(ddpTag.getTagName());
					v.setSelected(false);
					tagMap.remove(tagTypeId);
					v.setBackgroundResource(R.color.white);
					holder.tv_tag_name.setTextColor(Color.BLACK);
					for (Iterator<Integer> iter2 = list2.iterator(); iter2
							.hasNext();) {
						Integer item2 = iter2.next();
						if (item2.equals(position)) {
							iter2.remove();
						}
					}
				} else {
					// Any earlier choice in the same type is restyled and its id and name removed
					// first. For example, with tag x chosen, a click on y leaves only y in
					// tagList.
					ViewHolder selectedVh = tagMap.get(tagTypeId);
					if( selectedVh != null ){
						selectedVh.view.setBackgroundResource(R.color.white);
						selectedVh.view.setSelected(false);
						selectedVh.tv_tag_name.setTextColor(Color.BLACK);
						tagList.remove(selectedVh.ddpTag.getTagId());
						tagNameList.remove(selectedVh.ddpTag.getTagName());
					}
					tagMap.put(tagTypeId, holder);
					tagList.add(ddpTag.getTagId());
					tagNameList.add(ddpTag.getTagName());
					v.setSelected(true);
					holder.tv_tag_name.setTextColor(Color.WHITE);
					v.setBackgroundResource(R.color.bg_ddp_top);
					list2.add(position);
				}
			}
		});
		return view;
	}

	class ViewHolder {
		View view;
		TextView tv_tag_name;
		DDPTag ddpTag;
	}

	public interface ViewCallBack {
		void getCurreInfo(View curreInfoView, int position);
	}
}
