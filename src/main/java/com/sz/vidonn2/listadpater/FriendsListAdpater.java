/*
 * Backs a ListView of friends using one FriendsData object. setFriendsListData supplies that
 * object, and getCount and getView read its friendsList. Each row shows an avatar, a nickname, a
 * 1-based rank taken from the row position, week steps, level and score. Row views are reused
 * through a ViewHolder kept in each view's tag. The given context must be an Activity, because the
 * constructor casts it to get the inflater.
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
import com.sz.vidonn2.data.FriendsData;

public class FriendsListAdpater extends BaseAdapter {
    private Context context;
    private FriendsData friendsData;
    private LayoutInflater mInflator;
    private int sdk;

    public FriendsListAdpater(Context context) {

        this.context = context;
        // If the context is not an Activity, this cast throws ClassCastException.
        mInflator = ((Activity) this.context).getLayoutInflater();
        sdk = android.os.Build.VERSION.SDK_INT;

    }

    public void setFriendsListData(FriendsData fData) {

        // A null argument is replaced by a new FriendsData whose friend info has a blanked
        // nickname, so friendsData is non-null after this call. The row count then comes from the
        // new object's friendsList.
        if (fData == null) {
            FriendsData data = new FriendsData();
            FriendsData.FriendInfo friendInfo = data.getFriendInfo();
            friendInfo.setNicname("");
            friendsData = data;
        } else {
            friendsData = fData;
        }
    }

    /**
     * This method, getItem and clear all read friendsData without a null check, so they must only
     * be called after setFriendsListData.
     */
    public FriendsData.FriendInfo getFriendInfo(int position) {
        return friendsData.friendsList.get(position);
    }

    /**
     * This empties the list inside the held FriendsData, which is the caller's own object when one
     * was passed in. The ListView shows the change only after notifyDataSetChanged.
     */
    public void clear() {
        friendsData.friendsList.clear();
    }

    @Override
    public int getCount() {
        // A null friendsData yields zero rows, so the list can be drawn before any data has been
        // set.
        if (friendsData != null)
            return friendsData.friendsList.size();
        else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return friendsData.friendsList.get(position);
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
            // The row is inflated with no parent, so layout parameters set on the row's root in
            // the layout file are not applied against the list.
            convertView = mInflator.inflate(R.layout.listitem_friendsinfo, null);
            holder = new ViewHolder();
            holder.friendsIcon = (ImageView) convertView.findViewById(R.id.listitem_friendsinfo_friends_icon_Button);
            holder.friendName = (TextView) convertView
                    .findViewById(R.id.listitem_friendsinfo_friends_name_TextView);
            holder.listID = (TextView) convertView
                    .findViewById(R.id.listitem_friendsinfo_friends_listid_TextView);
            holder.weekSteps = (TextView) convertView
                    .findViewById(R.id.listitem_friendsinfo_friends_weeksteps_TextView);
            holder.level = (TextView) convertView.findViewById(R.id.listitem_friendsinfo_friends_level_TextView);
            holder.score = (TextView) convertView.findViewById(R.id.listitem_friendsinfo_friends_score_TextView);

            // Storing the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row without a bitmap gets the default head image. This also overwrites the avatar a
        // recycled row still shows from its previous friend.
        if (friendsData.friendsList.get(position).getDrawableImg() != null) {

            BitmapDrawable bitmapDrawable = friendsData.friendsList.get(position).getDrawableImg();
            holder.friendsIcon.setImageDrawable(bitmapDrawable);
        } else {
            holder.friendsIcon.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.icon_user_head_nohead));
        }
        holder.friendName.setText(friendsData.friendsList.get(position).getNicname());
        // The rank is the position plus one, so position 0 shows "1".
        holder.listID.setText((position + 1) + "");
        holder.weekSteps.setText(friendsData.friendsList.get(position).getStep());
        holder.level.setText(friendsData.friendsList.get(position).getUserLevelEn());
        holder.score.setText(friendsData.friendsList.get(position).getUserScore());
        return convertView;
    }

    static class ViewHolder {
        ImageView friendsIcon;
        TextView friendName;
        TextView weekSteps;
        TextView listID;
        TextView level;
        TextView score;
    }

}
