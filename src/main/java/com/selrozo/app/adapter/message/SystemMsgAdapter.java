/*
 * Turns each stored system notice into a system_msg_item row. The row's one text view gets the
 * notice text.
 */
package com.selrozo.app.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrozo.app.R;
import com.selrozo.app.bean.SystemNoticeBean;

import java.util.List;

/**
 * One row per stored system notice, showing its text. Rows are not clickable.
 */
public class SystemMsgAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<SystemNoticeBean> list;

	/**
	 * Holds the caller's list directly; this adapter never changes it.
	 */
	public SystemMsgAdapter(Context ctx, List<SystemNoticeBean> list) {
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
		// A new row is inflated for each position; old rows are not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.system_msg_item, null);
		TextView noticeContent = view.findViewById(R.id.notice_content);

		noticeContent.setText(list.get(position).getNoticeContent());

		return view;
	}
}
