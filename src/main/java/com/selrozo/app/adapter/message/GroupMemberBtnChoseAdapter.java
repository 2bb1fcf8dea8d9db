/*
 * Lists group members and gives every row's right button the same caller-supplied label. A tap
 * passes the button's tagged row position to the registered GroupMemberBtnChoseClickListener's
 * btnClick, so the caller decides what the action means. setOnClickListener must be called before
 * any button is tapped, because onClick calls the listener directly.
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
import com.selrozo.app.adapter.message.listener.GroupMemberBtnChoseClickListener;
import com.selrozo.app.bean.GroupMemberBean;

import java.util.List;

public class GroupMemberBtnChoseAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<GroupMemberBean> list;
	/**
	 * The same text for every row; the adapter itself attaches no meaning to it.
	 */
	private final String btnStr;
	private GroupMemberBtnChoseClickListener mListener;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = (int) v.getTag();

			// Only the right button is given this listener, so the single case is the only id that
			// reaches it; any other id would do nothing.
			switch (v.getId()) {
				case R.id.right_btn:
					mListener.btnClick(GroupMemberBtnChoseAdapter.this, v, pos);
					break;
			}
		}
	};

	public GroupMemberBtnChoseAdapter(Context ctx, List<GroupMemberBean> list, String btnStr) {
		this.mContext = ctx;
		this.list = list;
		this.btnStr = btnStr;
	}

	public void setOnClickListener(GroupMemberBtnChoseClickListener listener) {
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.friend_item, null);

		SimpleDraweeView userAvatar = view.findViewById(R.id.user_avatar);
		TextView userName = view.findViewById(R.id.user_name);
		TextView rightBtn = view.findViewById(R.id.right_btn);

		rightBtn.setText(btnStr);
		rightBtn.setVisibility(View.VISIBLE);
		// onClick casts this tag back to int, so it must stay an Integer row position.
		rightBtn.setTag(position);
		rightBtn.setOnClickListener(mOnClickListener);

		GroupMemberBean bean = this.list.get(position);
		userAvatar.setImageURI(bean.getUserAvatar());
		userName.setText(bean.getUserName());

		return view;
	}
}
