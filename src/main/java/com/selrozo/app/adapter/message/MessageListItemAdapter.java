/*
 * Binds conversation summaries to rows with an avatar, unread badge, title, preview text, time,
 * and top, cancel-top and delete buttons. getView tags the row content and each button with the
 * row position and attaches the one shared click listener to all four. The listener switches on
 * the view id to call the matching method of the registered MessageListItemClickListener.
 * setOnClickListener must run before any tap, because onClick calls the listener directly.
 */
package com.selrozo.app.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.listener.MessageListItemClickListener;
import com.selrozo.app.bean.MessageListItemBean;

import java.util.List;

public class MessageListItemAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference, so changes made by the owner show on the next getView call.
     */
    private List<MessageListItemBean> list;
    private MessageListItemClickListener mListener;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int pos = (int) v.getTag();

            // The view id picks the callback and the tag picks the row, so one listener serves
            // every row and all four controls.
            switch (v.getId()) {
                case R.id.item_btn_cancel_top:
                    mListener.cancelTop(MessageListItemAdapter.this, v, pos);
                    break;
                case R.id.item_btn_del:
                    mListener.deleteItem(MessageListItemAdapter.this, v, pos);
                    break;
                case R.id.item_btn_top:
                    mListener.setTop(MessageListItemAdapter.this, v, pos);
                    break;
                case R.id.item_content:
                    mListener.leftItemClick(MessageListItemAdapter.this, v, pos);
                    break;
            }
        }
    };

    public MessageListItemAdapter(Context ctx, List<MessageListItemBean> list) {
        this.mContext = ctx;
        this.list = list;
    }

    public void setOnClickListener(MessageListItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated per call, so each branch below only has to set the state its
        // data needs.
        View view = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, null);
        View itemContent = view.findViewById(R.id.item_content);
        SimpleDraweeView avatar = view.findViewById(R.id.mine_top_phone);
        TextView unReadNum = view.findViewById(R.id.un_read_num);
        TextView itemContentTitle = view.findViewById(R.id.item_content_title);
        TextView temContentDec = view.findViewById(R.id.tem_content_dec);
        TextView temContentTime = view.findViewById(R.id.tem_content_time);
        TextView itemBtnTop = view.findViewById(R.id.item_btn_top);
        TextView itemBtnCancelTop = view.findViewById(R.id.item_btn_cancel_top);
        TextView itemBtnDel = view.findViewById(R.id.item_btn_del);

        avatar.setImageURI(list.get(position).getHeadUrl());

        // The unread count is a string parsed here, so a non-numeric or null value throws
        // NumberFormatException. Counts from 1 to 99 show as given, 100 or more show as 99+, and 0
        // or below hides the badge. For example, "7" shows 7 and "250" shows 99+.
        if (Integer.parseInt(list.get(position).getUnReadNum()) > 0) {
            if (Integer.parseInt(list.get(position).getUnReadNum()) < 100) {
                // Shows the original string rather than the parsed number, so "07" keeps its
                // leading zero.
                unReadNum.setText(list.get(position).getUnReadNum());
            } else {
                unReadNum.setText("99+");
            }

            unReadNum.setVisibility(View.VISIBLE);
        } else {
            unReadNum.setVisibility(View.GONE);
        }

        itemContentTitle.setText(list.get(position).getTargetName());

        // A non-empty draft replaces the last message in the preview, prefixed by the draft string
        // resource and drawn in red. getDraft() must not return null, since length() is called on
        // it.
        if (list.get(position).getDraft().length() > 0) {
            temContentDec.setText(mContext.getResources().getString(R.string.draft) +  list.get(position).getDraft());
            temContentDec.setTextColor(ContextCompat.getColor(mContext, R.color.red_text_color));
        } else {
            temContentDec.setText(list.get(position).getLastMsg());
        }

        temContentTime.setText(list.get(position).getGmtModified());

        // Order label "1" shows only the cancel-top button. Any other value, including empty,
        // shows only the top button, so exactly one of the two is visible.
        if (list.get(position).getOrderLabel().equals("1")) {
            itemBtnTop.setVisibility(View.GONE);
            itemBtnCancelTop.setVisibility(View.VISIBLE);
        } else {
            itemBtnTop.setVisibility(View.VISIBLE);
            itemBtnCancelTop.setVisibility(View.GONE);
        }

        // All four controls carry the same position, so whichever one is tapped reports the same
        // row.
        itemContent.setTag(position);
        itemBtnTop.setTag(position);
        itemBtnCancelTop.setTag(position);
        itemBtnDel.setTag(position);

        itemContent.setOnClickListener(mOnClickListener);
        itemBtnTop.setOnClickListener(mOnClickListener);
        itemBtnCancelTop.setOnClickListener(mOnClickListener);
        itemBtnDel.setOnClickListener(mOnClickListener);

        return view;
    }
}
