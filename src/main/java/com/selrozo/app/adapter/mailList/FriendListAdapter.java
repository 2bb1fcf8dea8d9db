/*
 * Builds the contacts rows: each row is a fresh friend_item view that shows only the friend's
 * avatar and name. Nothing is selected or clicked here.
 */
package com.selrozo.app.adapter.mailList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.R;
import com.selrozo.app.bean.FriendBean;

import java.util.List;

/**
 * Contacts rows: avatar and name only.
 */
public class FriendListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FriendBean> list;

    /**
     * Keeps the caller's list reference rather than a copy, so changes the caller makes to that
     * list show once the list view redraws.
     */
    public FriendListAdapter(Context mContext, List<FriendBean> list) {
        this.mContext = mContext;
        this.list = list;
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
        // The id is the row position, so it follows the order of the list, not the friend.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.friend_item, null);
        SimpleDraweeView userAvatar = view.findViewById(R.id.user_avatar);
        TextView userName = view.findViewById(R.id.user_name);
        // The other views of friend_item (button, tick, tip) start hidden.

        userAvatar.setImageURI(list.get(position).getUserAvatar());
        userName.setText(list.get(position).getUserName());
        return view;
    }
}
