/*
 * Shows group members in the member picker using the shared friend_item layout. Unlike the
 * contacts rows, it turns on the chose_btn marker for every row.
 */
package com.selrozo.app.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.R;
import com.selrozo.app.bean.GroupMemberBean;

import java.util.List;

/**
 * Member rows of the member picker, each with an unticked marker. The screen ticks the tapped
 * row's chose_btn itself.
 */
public class ChoseGroupMemberAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<GroupMemberBean> list;

	public ChoseGroupMemberAdapter(Context ctx, List<GroupMemberBean> list) {
		this.mContext = ctx;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are never recycled, so every call builds a new view with the marker unticked.
		View view = LayoutInflater.from(mContext).inflate(R.layout.friend_item, null);

		SimpleDraweeView userAvatar = view.findViewById(R.id.user_avatar);
		TextView userName = view.findViewById(R.id.user_name);
		ImageView choseBtn = view.findViewById(R.id.chose_btn);

		GroupMemberBean bean = list.get(position);
		userAvatar.setImageURI(bean.getUserAvatar());
		userName.setText(bean.getUserName());
		// Every row starts unticked. A tick the screen set on an earlier view of the same row is
		// lost when that row is rebuilt, for example after it scrolls away and back.
		choseBtn.setImageResource(R.drawable.address_off);
		// friend_item starts with chose_btn hidden, so this line makes the marker show in this
		// picker.
		choseBtn.setVisibility(View.VISIBLE);

		return view;
	}
}
