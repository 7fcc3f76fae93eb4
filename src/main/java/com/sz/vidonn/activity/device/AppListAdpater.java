/*
 * Supplies the rows of an app-selection list: each AppPackageInfo entry becomes a row with its
 * icon, name and a checkbox that mirrors isEnabled(). The list is handed in through setList, and
 * rows are recycled through a ViewHolder stored as the row's tag.
 */
package com.sz.vidonn.activity.device;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.data.AppPackageInfo;

import java.util.ArrayList;

class AppListAdpater  extends BaseAdapter {

    private Context context;
    private LayoutInflater   mInflator;
    private ArrayList<AppPackageInfo> appData;
    /**
     * The context must be an Activity, because its layout inflater is taken through a cast.
     */
    public AppListAdpater(Context context){ 
		 this.context = context;					
		 mInflator =  ((Activity) this.context).getLayoutInflater();	
	}
    public void setList(ArrayList<AppPackageInfo> appData){
    	this.appData = appData;
	}

		
	@Override
	public int getCount() {
		// With no list set, the adapter reports 0 rows.
		if(appData==null)
			return 0;
		else
			return appData.size();
	}

	@Override
	public Object getItem(int position) {
		return appData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final AppPackageInfo entry = appData.get(position);
		// A new row is inflated only when no recycled view is given, and its child lookups are
		// cached in the holder.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.listitem_app_package,
                                              null);  
			
			holder = new ViewHolder();
			holder.appIconImageView=(ImageView)convertView.findViewById(R.id.listitem_app_package_icon);
			holder.appName=(TextView)convertView.findViewById(R.id.listitem_app_package_appName);
			holder.select=(CheckBox)convertView.findViewById(R.id.istitem_app_package_checkBox);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.appIconImageView.setImageDrawable(entry.getAppIcon());
		holder.appName.setText(entry.getAppName());
		// The checkbox is set on every bind, so a recycled row shows the state of its own entry.
		holder.select.setChecked(entry.isEnabled());
		return convertView;
	}
	static class ViewHolder {	
		ImageView appIconImageView;
		TextView  appName;
		CheckBox select;
    }
}
