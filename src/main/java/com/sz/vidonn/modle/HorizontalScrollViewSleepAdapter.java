/*
 * Supplies sleep bars for a horizontal trend list in the style of a list adapter. Each row
 * inflates or reuses a layout holding a SleepTrendView_Pillar and passes that row's roll values
 * from SleepData to it. setData only swaps in a non-null SleepData; a null argument keeps the
 * current one.
 */
package com.sz.vidonn.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sz.vidonn.R;
import com.sz.vidonn2.data.SleepData;

public class HorizontalScrollViewSleepAdapter {
	private LayoutInflater mInflater;
	private SleepData sleepData;

	public HorizontalScrollViewSleepAdapter(Context context, SleepData sleepData) {
		mInflater = LayoutInflater.from(context);
		this.sleepData = sleepData;
	}

	public int getCount() {
		if (sleepData == null) {
			return 0;
		} else {
			return sleepData.sleepList.size();
		}
	}

	public Object getItem(int position) {
		if (sleepData == null) {
			return null;
		} else {
			return sleepData.sleepList.get(position);
		}
	}

	/**
	 * set data
	 * 
	 */
	public void setData(SleepData sleepData) {
		if (sleepData == null) {
			return;
		} else {
		    this.sleepData = sleepData;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			// New rows keep their pillar in a ViewHolder tag; recycled rows read it back instead
			// of searching the layout again.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_trend_sleep,
					parent, false);
			holder.pillar = (SleepTrendView_Pillar) convertView
					.findViewById(R.id.listitem_trend_sleep_TextView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position must lie within sleepList, since get(position) is called without a bounds
		// check.
		if (sleepData != null && sleepData.sleepList != null) {
			holder.pillar.setData(sleepData.sleepList.get(position).getRolls());
		}

		return convertView;
	}

	private class ViewHolder {

		SleepTrendView_Pillar pillar;

	}

}
