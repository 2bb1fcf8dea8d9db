/*
 * Lists who received a red envelope, showing avatar, name, receive time, amount and account. For
 * each position, getView inflates a new row and fills the amount and account into fixed templates.
 * There is no click handling.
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
import com.selrozo.app.bean.RedEnvelopeReceiveBean;

import java.util.List;

public class RedEnvelopeReceiveAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Held by reference and read on every getView call, so the row count follows the list's
	 * current size.
	 */
	private final List<RedEnvelopeReceiveBean> list;

	public RedEnvelopeReceiveAdapter(Context ctx, List<RedEnvelopeReceiveBean> list) {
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.red_envelope_receive_item, null);
		RedEnvelopeReceiveBean bean = list.get(position);
		SimpleDraweeView userAvatar = view.findViewById(R.id.user_avatar);
		TextView userName = view.findViewById(R.id.user_name);
		TextView receiveTime = view.findViewById(R.id.receive_time);
		TextView money = view.findViewById(R.id.money);
		TextView userAccount = view.findViewById(R.id.user_account);

		userAvatar.setImageURI(bean.getUserAvatar());
		userName.setText(bean.getUserName());
		receiveTime.setText(bean.getReceiveTime());
		// Appends the yuan unit, e.g. a money value of "3.20" shows as 3.20元. A null value shows
		// as null元, because %s formats null as that text.
		money.setText(String.format("%s元", bean.getMoney()));
		// Prefixes the account with the 蜂行号 label, e.g. an account of "A100" shows as 蜂行号：A100.
		userAccount.setText(String.format("蜂行号：%s", bean.getAccount()));

		return view;
	}
}
