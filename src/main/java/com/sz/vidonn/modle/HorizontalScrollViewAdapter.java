/*
 * Supplies step-count bars for a horizontal trend list in the style of a list adapter. setData
 * converts each TrendData entry's step text to an int and records the largest value. getView then
 * inflates or reuses a row and hands that row's step and the largest value to a
 * SportTrendView_Pillar for scaling.
 */
package com.sz.vidonn.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sz.vidonn.R;
import com.sz.vidonn2.data.TrendData;

public class HorizontalScrollViewAdapter {
	private LayoutInflater mInflater;
	private TrendData trendData;
	/**
	 * Largest step count seen so far; starting at 1 keeps the divisor above zero when every entry
	 * is 0.
	 */
	private float max_Data = 1;
	private int[] data_Steps;

	public HorizontalScrollViewAdapter(Context context, TrendData trendData) {
		mInflater = LayoutInflater.from(context);
		this.trendData = trendData;
	}

	public int getCount() {
		if (trendData == null) {
			return 0;
		} else {
			return trendData.trendDataList.size();
		}
	}

	public Object getItem(int position) {
		if (trendData == null) {
			return null;
		} else {
			return trendData.trendDataList.get(position);
		}
	}

	/**
	 * set data
	 * 
	 */
	public void setData(TrendData trendData) {
		if (trendData == null) {
			return;
		} else {
		    this.trendData = trendData;
		    int size = trendData.trendDataList.size();
		    data_Steps = new int[size];
		    for (int i=0; i<size; i++) {
		    	int step = 0;
		    	try {
		        	// Text that is not a whole number leaves step at 0. For example, steps "3000",
		        	// "8000" and "x" give [3000, 8000, 0] and a max_Data of 8000.
		        	step = Integer.parseInt(trendData.trendDataList.get(i).getStep());
		    	} catch(Exception e) {
		    		
		    	}
		        data_Steps[i] = step;
		        float stepFloat = step;
			    if (stepFloat>max_Data) {
			    	max_Data = stepFloat;
			    }
		    }
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row stores its pillar in a ViewHolder tag so that reused rows skip findViewById.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_trend_day,
					parent, false);
			holder.pillar = (SportTrendView_Pillar) convertView
					.findViewById(R.id.listitem_trend_sleep_TextView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Until setData has run, data_Steps is null and the pillar is left untouched.
		if (data_Steps != null && data_Steps.length != 0) {
			holder.pillar.setData(max_Data, data_Steps[position]);
		}

		return convertView;
	}

	private class ViewHolder {

		SportTrendView_Pillar pillar;

	}

}
