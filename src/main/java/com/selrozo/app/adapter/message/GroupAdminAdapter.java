/*
 * Lists group members with an owner label and, when enabled, a button on each row that grants or
 * removes administrator rights. getView tags the button with its row position. The shared click
 * listener reads that tag, checks the member's permission string, and calls the registered
 * GroupAdminClickListener's set for "3" or cancel for "2". setOnClickListener must run before any
 * button can be tapped, because onClick calls the listener directly.
 */
package com.selrozo.app.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.listener.GroupAdminClickListener;
import com.selrozo.app.bean.GroupMemberBean;

import java.util.List;

public class GroupAdminAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<GroupMemberBean> list;
	private GroupAdminClickListener mClickListener;
	/**
	 * Boxed Boolean that is unboxed in getView, so passing null throws there.
	 */
	private final Boolean btnShow;
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the position when the row was drawn. The lookup uses the list as it is at
			// click time, so both must still agree.
			int pos = (int) v.getTag();

			// The two checks are exclusive, so at most one callback fires per tap. The owner value
			// "1", or any other value, calls neither.
			if (list.get(pos).getPermissions().equals("3")) {
				mClickListener.set(GroupAdminAdapter.this, v, pos);
			}

			if (list.get(pos).getPermissions().equals("2")) {
				mClickListener.cancel(GroupAdminAdapter.this, v, pos);
			}
		}
	};

	public void setOnClickListener(GroupAdminClickListener listener) {
		mClickListener = listener;
	}

	public GroupAdminAdapter(Context ctx, List<GroupMemberBean> list, Boolean btnShow) {
		this.mContext = ctx;
		this.list = list;
		this.btnShow = btnShow;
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.friend_item, null);
		SimpleDraweeView userAvatar = view.findViewById(R.id.user_avatar);
		TextView userName = view.findViewById(R.id.user_name);
		TextView rightBtn = view.findViewById(R.id.right_btn);

		GroupMemberBean bean = this.list.get(position);

		// Permission "1" only adds the owner label. The button text and visibility are not touched
		// for the owner.
		if (bean.getPermissions().equals("1")) {
			TextView permissionsTip = view.findViewById(R.id.permissions_tip);
			permissionsTip.setVisibility(View.VISIBLE);
			permissionsTip.setText("群主");
		}

		// When btnShow is false, the button keeps the layout's default state and gets no listener
		// from this adapter.
		if (btnShow) {
			rightBtn.setTag(position);

			if (bean.getPermissions().equals("2")) {
				rightBtn.setText("取消管理员");
				rightBtn.setVisibility(View.VISIBLE);
			}

			if (bean.getPermissions().equals("3")) {
				rightBtn.setText("设为管理员");
				rightBtn.setVisibility(View.VISIBLE);
			}

			// All rows share one listener instance, which tells rows apart only by the position
			// tag set above.
			rightBtn.setOnClickListener(mOnClickListener);
		}

		userAvatar.setImageURI(bean.getUserAvatar());
		userName.setText(bean.getUserName());
		return view;
	}
}
