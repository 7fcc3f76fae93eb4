/*
 * Backs a ListView of the top-50 ranking using one RankingTop50 object. setRankingListData
 * supplies that object, and getCount and getView read its rankingList. Each row shows an avatar, a
 * space-padded name, the rank number stored in the item, week steps and a localized sex label. Row
 * views are reused through a ViewHolder kept in each view's tag. The context must be an Activity,
 * because the constructor casts it to get the inflater.
 */
package com.sz.vidonn2.listadpater;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.data.RankingTop50;

public class FriendsTop50ListAdpater extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflator;

    private int sdk;

    private RankingTop50 rankingData;

    public FriendsTop50ListAdpater(Context context) {

        this.context = context;
        mInflator = ((Activity) this.context).getLayoutInflater();
        sdk = android.os.Build.VERSION.SDK_INT;
    }

    public void setRankingListData(RankingTop50 lData) {

        // A null argument is ignored, so the adapter keeps its previous data, or stays without
        // data if none was set before.
        if (lData == null)
            return;
        rankingData = lData;
    }

    public RankingTop50.RankingInfo getRankingInfo(int position) {
        // Like getItem and clear, this method reads rankingData without a null check, so it must
        // only be called after non-null data has been set.
        return rankingData.rankingList.get(position);
    }

    public void clear() {
        rankingData.rankingList.clear();
    }

    @Override
    public int getCount() {
        // Until data is set, the adapter reports zero rows, so getView is not asked for any
        // position.
        if (rankingData != null)
            return rankingData.rankingList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return rankingData.rankingList.get(position);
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
            convertView = mInflator.inflate(R.layout.listitem_top50info, null);

            holder = new ViewHolder();
            holder.friendsIcon = (ImageView) convertView.findViewById(R.id.listitem_top50info_friends_icon_Button);
            holder.name = (TextView) convertView.findViewById(R.id.listitem_top50info_friends_name_TextView);
            holder.listID = (TextView) convertView.findViewById(R.id.listitem_top50info_friends_listid_TextView);
            holder.weekSteps = (TextView) convertView.findViewById(R.id.listitem_top50info_friends_weeksteps_TextView);
            holder.sex = (TextView) convertView.findViewById(R.id.listitem_top50info_friends_sex_TextView);
            // The tag carries the holder so that recycled rows reuse the looked-up views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows without a bitmap get the default head image, which also replaces any avatar left on
        // a recycled row.
        if (rankingData.rankingList.get(position).getDrawableImg() != null) {
            BitmapDrawable bitmapDrawable = rankingData.rankingList.get(position).getDrawableImg();
            holder.friendsIcon.setImageDrawable(bitmapDrawable);
        } else {
            holder.friendsIcon.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.icon_user_head_nohead));
        }
        // The name is padded with one space on each side, so "Ann" is shown as " Ann ".
        holder.name.setText(" " + rankingData.rankingList.get(position).getName() + " ");
        // The rank shown comes from the item's own number, not from the row position.
        holder.listID.setText(rankingData.rankingList.get(position).getNum() + "");
        holder.weekSteps.setText(rankingData.rankingList.get(position).getStep());

        // Only the value "0" selects the man label. Any other value, including an empty one,
        // selects the woman label.
        if (rankingData.rankingList.get(position).getUsex().equals("0")) {
            holder.sex.setText(context.getResources().getString(R.string.More_Personal_Tip_Man));
        } else {
            holder.sex.setText(context.getResources().getString(R.string.More_Personal_Tip_Woman));
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView friendsIcon;
        TextView name;
        TextView weekSteps;
        TextView listID;
        TextView sex;
    }

}
