/*
 * Backs a ListView of heart-rate readings held in a List of Data_HeartRate. setData supplies the
 * list, and each row shows a reading's time and value. Row views are reused through a ViewHolder
 * kept in each view's tag. The context must be an Activity, because the constructor casts it to
 * get the inflater.
 */
package com.sz.vidonn2.listadpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.data.Data_HeartRate;

import java.util.List;

public class HeartRateListAdpater extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Data_HeartRate> heartRates;

    public HeartRateListAdpater(Context context) {
        this.context = context;
        mInflater = ((Activity) this.context).getLayoutInflater();
    }

    public void setData(List<Data_HeartRate> hearts){
        // The list reference itself is stored, so later changes the caller makes to that list
        // change the rows shown.
        heartRates = hearts;
    }

    /**
     * This clears the caller's own list. It reads heartRates without a null check, so it needs
     * setData to have been called with a list first.
     */
    public void clear(){heartRates.clear();}

    @Override
    public int getCount() {
        if (heartRates != null) {
            return heartRates.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // When no list has been set, this returns null instead of throwing.
        if (heartRates != null) {
            return heartRates.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // General ListView optimization code.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_hearttate, null);

            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.hearttate_test_time);
            holder.heartRate = (TextView) convertView.findViewById(R.id.hearttate_test_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a position past the end of the list, the views keep their old text, which may be
        // text left from a recycled row.
        if (position < heartRates.size()) {
            holder.time.setText(heartRates.get(position).getTime());
            holder.heartRate.setText(heartRates.get(position).getHearRate());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView time;
        TextView heartRate;
    }
}
