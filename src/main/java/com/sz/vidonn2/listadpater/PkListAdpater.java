/*
 * Binds each PK item to a row showing the contest name, both sides' heads, names and step counts,
 * the score and the remaining time. setPKData only swaps the reference. getCount returns 0 while
 * it is null, but getItem and getView read it directly, so it must be set before rows are
 * requested. Rows are recycled through ViewHolder, so every field is rewritten on each bind.
 */
package com.sz.vidonn2.listadpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.data.PKData;

/**
 * PK list adapter. It binds PKData.PKList rows to listitem_pk views. The side whose ID equals
 * userID is named with meLabel instead of its nickname.
 */
public class PkListAdpater extends BaseAdapter {
    private Context context;
    private PKData pkData;
    private LayoutInflater mInflator;
    /**
     * When this is null, neither side is ever replaced by meLabel.
     */
    private String userID;
    private String meLabel;

    /**
     * The context must be an Activity, since the cast is needed to get its inflater.
     */
    public PkListAdpater(Context context, String userID, String meLabel) {

        this.context = context;
        this.userID = userID;
        this.meLabel = meLabel;
        mInflator = ((Activity) this.context).getLayoutInflater();
    }

    /**
     * Stores the reference only; nothing here redraws the list.
     */
    public void setPKData(PKData pData) {
        pkData = pData;
    }

    @Override
    public int getCount() {
        if (pkData != null)
            return pkData.PKList.size();
        else {
            return 0;
        }
    }

    /**
     * Returns the typed item, since Java lets an override narrow Object. The position must be
     * below getCount.
     */
    @Override
    public PKData.PKItem getItem(int position) {
        return pkData.PKList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.listitem_pk, null);
            holder = new ViewHolder();
            holder.pkName = (TextView) convertView.findViewById(R.id.listitem_pk_name_TextView);
            holder.myIcon = (ImageView) convertView.findViewById(R.id.listitem_pk_my_icon_ImageView);
            holder.myName = (TextView) convertView.findViewById(R.id.listitem_pk_my_name_TextView);
            holder.mySteps = (TextView) convertView.findViewById(R.id.listitem_pk_my_steps_TextView);
            holder.compIcon = (ImageView) convertView.findViewById(R.id.listitem_pk_comp_icon_ImageView);
            holder.compName = (TextView) convertView.findViewById(R.id.listitem_pk_comp_name_TextView);
            holder.compSteps = (TextView) convertView.findViewById(R.id.listitem_pk_comp_steps_TextView);
            holder.score = (TextView) convertView.findViewById(R.id.listitem_pk_score_TextView);
            holder.time = (TextView) convertView.findViewById(R.id.listitem_pk_time_TextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PKData.PKItem item = pkData.PKList.get(position);
        // This label is appended after each count, so mySteps "1234" shows as "1234 <step label>".
        String step = context.getResources().getString(R.string.PK_List_Tip_Step);
        // Both icons are set on every bind, so a reused view never keeps another row's image.
        if (item.getMyHead() != null) {
            holder.myIcon.setImageDrawable(item.getMyHead());
        } else {
            holder.myIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_head_nohead));
        }
        if (item.getCompHead() != null) {
            holder.compIcon.setImageDrawable(item.getCompHead());
        } else {
            holder.compIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_head_nohead));
        }
        holder.pkName.setText(item.getPKName());
        // userID is on the left of equals, so a null ID on the item just fails the match. The two
        // sides are checked independently, so the user is labelled on whichever side holds their
        // ID.
        if (userID != null && userID.equals(item.getMyID())) {
            holder.myName.setText(meLabel);
        } else {
            holder.myName.setText(item.getMyName());
        }
        if (userID != null && userID.equals(item.getCompID())) {
            holder.compName.setText(meLabel);
        } else {
            holder.compName.setText(item.getCompName());
        }
        holder.mySteps.setText(item.getMySteps() + " " + step);
        holder.compSteps.setText(item.getCompSteps() + " " + step);
        // The score and remaining time are shown exactly as the item holds them; no formatting is
        // done here.
        holder.score.setText(item.getvScore());
        holder.time.setText(item.getRemainingTime());
        return convertView;
    }

    /**
     * Holds the found children so that findViewById runs only when a row view is inflated.
     */
    static class ViewHolder {
        TextView pkName;
        ImageView myIcon;
        TextView myName;
        TextView mySteps;
        ImageView compIcon;
        TextView compName;
        TextView compSteps;
        TextView score;
        TextView time;
    }

}
