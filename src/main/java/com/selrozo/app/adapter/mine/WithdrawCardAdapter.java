/*
 * Shows withdrawal cards as rows with the holder name, the phone, and the card start and end
 * fields as separate texts. It takes no click listener, so any tap handling is left to the list
 * view that hosts it.
 */
package com.selrozo.app.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrozo.app.R;
import com.selrozo.app.bean.WithdrawCardBean;

import java.util.List;

public class WithdrawCardAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<WithdrawCardBean> list;

    public WithdrawCardAdapter(Context context, List<WithdrawCardBean> list) {
        this.mContext = context;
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
        // A new row is inflated on every call and convertView is ignored, so nothing from another
        // card's row carries over.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.withdraw_card, null);

        TextView name = view.findViewById(R.id.withdraw_card_name);
        TextView phone = view.findViewById(R.id.withdraw_card_phone);
        TextView cardStart = view.findViewById(R.id.withdraw_card_start);
        TextView cardEnd = view.findViewById(R.id.withdraw_card_end);

        // Each field reads the entry at this position again, so the list must not change while a
        // row is being filled.
        name.setText(list.get(position).getName());
        phone.setText(list.get(position).getPhone());
        cardStart.setText(list.get(position).getCardStart());
        cardEnd.setText(list.get(position).getCardEnd());

        return view;
    }


}
