/*
 * Lists bank card numbers, one bank_card_item row per string. getItem returns that plain String.
 */
package com.selrozo.app.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrozo.app.R;

import java.util.List;

/**
 * Bank card list: one card number per row.
 */
public class BankCardAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> list;

    /**
     * The list holds raw card number strings, which are shown exactly as given, with no masking or
     * formatting.
     */
    public BankCardAdapter(Context context, List<String> list) {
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
        // Inflates a new row on every call instead of reusing convertView.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.bank_card_item, null);
        TextView cardNo = view.findViewById(R.id.bank_card_no);
        cardNo.setText(list.get(position));
        return view;
    }
}
