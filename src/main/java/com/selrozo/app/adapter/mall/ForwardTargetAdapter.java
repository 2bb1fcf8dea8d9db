/*
 * Supplies the rows of the forward-target picker. It reuses the contacts row layout, friend_item,
 * and fills only its avatar and name. A group and a friend look the same in a row; they differ
 * only in the bean's chatType.
 */
package com.selrozo.app.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.R;
import com.selrozo.app.bean.ForwardBean;

import java.util.List;

/**
 * Forward targets: the user's groups and friends, one avatar and name per row. Taps are handled
 * by the screen's onItemClick.
 */
public class ForwardTargetAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ForwardBean> list;

    /**
     * Keeps the caller's list reference, so the picker can fill the list after construction and
     * then redraw.
     */
    public ForwardTargetAdapter(Context mContext, List<ForwardBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the ForwardBean itself, so its id and chatType can be read from the tapped
        // position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new view; convertView is ignored.
        View view = LayoutInflater.from(mContext).inflate(R.layout.friend_item, null);

        SimpleDraweeView userAvatar = view.findViewById(R.id.user_avatar);
        TextView userName = view.findViewById(R.id.user_name);

        ForwardBean bean = list.get(position);
        userAvatar.setImageURI(bean.getUserAvatar());
        userName.setText(bean.getUserName());

        return view;
    }
}
