/*
 * Feeds a ListView from one of two data holders, chosen by the fixed type: message rows for types
 * 1 and 2, evaluation rows for type 3. The setters only swap references. getCount reports 0 until
 * the matching holder is set, but getItem and getView read the holder directly, so it must be set
 * before any row is requested. getView inflates and caches row views through ViewHolder and stamps
 * the row position on both buttons. The shared click listener turns a click into a Handler message
 * whose what encodes the type and the button and whose obj is that position.
 */
package com.sz.vidonn2.listadpater;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.data.GoodOrBadData;
import com.sz.vidonn2.data.MsgData;

/**
 * Message list adapter. type 1 binds friend requests and type 2 PK invitations from
 * MsgData.msgList, type 3 binds evaluations from GoodOrBadData.goodOrBadInfoList, all to
 * listitem_msg views. The row buttons send the row position to the handler: 200/201 accept/refuse
 * a friend, 202/203 accept/refuse a PK, 204 delete an evaluation.
 */
public class MsgListAdpater extends BaseAdapter {
    private Context context;
    private Handler mHandler;
    /**
     * Set once in the constructor. getCount, getItem, getView and the click listener all branch on
     * it, and any value other than 3 takes the message list.
     */
    private int type;
    private MsgData msgData;
    private GoodOrBadData goodOrBadData;
    private LayoutInflater mInflator;

    /**
     * The context must be an Activity, since the cast is needed to get its inflater.
     */
    public MsgListAdpater(Context context, Handler handler, int type) {

        this.context = context;
        this.mHandler = handler;
        this.type = type;
        mInflator = ((Activity) this.context).getLayoutInflater();
    }

    /**
     * Stores the reference only; nothing here causes the list to redraw.
     */
    public void setMsg(MsgData mData) {
        msgData = mData;
    }

    public void setGoodOrBad(GoodOrBadData gData) {
        goodOrBadData = gData;
    }

    /**
     * Lets the handler turn the position carried in a button message back into a row. The list
     * must still hold that row, or get throws IndexOutOfBoundsException.
     */
    public MsgData.MsgDataInfo getFriendInfo(int position) {
        return msgData.msgList.get(position);
    }

    public GoodOrBadData.GoodOrBadInfo getGoodOrBadInfo(int position) {
        return goodOrBadData.goodOrBadInfoList.get(position);
    }

    @Override
    public int getCount() {
        if (type == 3) {
            if (goodOrBadData != null)
                return goodOrBadData.goodOrBadInfoList.size();
            return 0;
        }
        if (msgData != null)
            return msgData.msgList.size();
        else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (type == 3)
            return goodOrBadData.goodOrBadInfoList.get(position);
        return msgData.msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.listitem_msg, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.listitem_msg_icon_ImageView);
            holder.name = (TextView) convertView.findViewById(R.id.listitem_msg_name_TextView);
            holder.status = (TextView) convertView.findViewById(R.id.listitem_msg_status_TextView);
            holder.info = (TextView) convertView.findViewById(R.id.listitem_msg_info_TextView);
            holder.time = (TextView) convertView.findViewById(R.id.listitem_msg_time_TextView);
            holder.agree = (Button) convertView.findViewById(R.id.listitem_msg_agree_Button);
            holder.refuse = (Button) convertView.findViewById(R.id.listitem_msg_refuse_Button);
            holder.agree.setOnClickListener(buttonClickListener);
            holder.refuse.setOnClickListener(buttonClickListener);
            // This runs only at inflation. The type never changes for this adapter, so every
            // reused view already has its agree button hidden and the delete label in place.
            if (type == 3) {
                holder.agree.setVisibility(View.GONE);
                holder.refuse.setText(context.getResources().getString(R.string.Friends_Msg_Btn_Item_Dele));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The buttons carry the current row position, so a reused view reports the row it shows.
        holder.agree.setTag(position);
        holder.refuse.setTag(position);

        if (type == 3) {
            GoodOrBadData.GoodOrBadInfo info = goodOrBadData.goodOrBadInfoList.get(position);
            // Evaluation rows always get the default head image, which also replaces any bitmap a
            // reused view was showing.
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_head_nohead));
            holder.name.setText(info.getGoodNicname());
            // GoodType "1" is a cheer and anything else a taunt, as sent by setGoodOrBad.
            if ("1".equals(info.getGoodType())) {
                holder.status.setText(context.getResources().getString(R.string.Friends_Ranking_Tip_Good));
            } else {
                holder.status.setText(context.getResources().getString(R.string.Friends_Ranking_Tip_Bad));
            }
            // For GoodGood "5" and GoodNotGood "2", this reads "<cheer label> 5  <taunt label> 2".
            holder.info.setText(context.getResources().getString(R.string.Friends_Ranking_Tip_Good) + " "
                    + info.getGoodGood() + "  " + context.getResources().getString(R.string.Friends_Ranking_Tip_Bad)
                    + " " + info.getGoodNotGood());
            holder.time.setText(info.getGoodCreateTime());
            return convertView;
        }

        MsgData.MsgDataInfo info = msgData.msgList.get(position);
        // Both branches set the icon, so a reused view never keeps the previous row's bitmap.
        if (info.getImg() != null) {
            holder.icon.setImageBitmap(info.getImg());
        } else {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_head_nohead));
        }
        holder.name.setText(info.getNicname());
        // Type 2 shows PK fields, with the time as "start ~ end"; every other non-3 type shows
        // friend request fields.
        if (type == 2) {
            holder.status.setText(info.getPStatus());
            holder.info.setText(info.getPKName() + "  " + info.getVScore());
            holder.time.setText(info.getStarttime() + " ~ " + info.getEndtime());
        } else {
            holder.status.setText(info.getStatus());
            holder.info.setText(info.getIntroduce());
            holder.time.setText(info.getCreateDate());
        }
        return convertView;
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // This is the Integer set in getView. It travels as the message's obj, so the handler
            // must cast obj rather than read arg1.
            Integer position = (Integer) v.getTag();
            int what;
            // Type 3 ignores which button was pressed, since only the refuse button is visible
            // there. For the other types, type 2 gives 202 for agree and 203 for refuse.
            if (type == 3) {
                what = 204;
            } else if (v.getId() == R.id.listitem_msg_agree_Button) {
                what = (type == 1) ? 200 : 202;
            } else {
                what = (type == 1) ? 201 : 203;
            }
            mHandler.obtainMessage(what, position).sendToTarget();
        }
    };

    /**
     * Holds the looked-up children so that findViewById runs once per inflated view, not on every
     * bind.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView status;
        TextView info;
        TextView time;
        Button agree;
        Button refuse;
    }

}
