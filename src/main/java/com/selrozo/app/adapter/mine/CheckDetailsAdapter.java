/*
 * Builds the bill detail rows from CheckDetailsBean objects. Each row shows the name, the date,
 * and the money with a sign in front.
 */
package com.selrozo.app.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrozo.app.R;
import com.selrozo.app.bean.CheckDetailsBean;

import java.util.List;

/**
 * Red envelope detail rows: name, date and money, with "+" for income (type 1) and "-" for out.
 */
public class CheckDetailsAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CheckDetailsBean> list;

    public CheckDetailsAdapter(Context context, List<CheckDetailsBean> list) {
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
        // A fresh check_details_item is inflated for each row.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.check_details_item, null);
        CheckDetailsBean bean = list.get(position);

        TextView name = view.findViewById(R.id.check_details_name);
        TextView date = view.findViewById(R.id.check_details_date);
        TextView money = view.findViewById(R.id.check_details_money);

        name.setText(bean.getName());
        date.setText(bean.getDate());
        // Only type 1 gets "+"; type 2, or any other value, gets "-". For example, type 2 with
        // money "12.50" shows "-12.50". The money string is joined to the sign as it is.
        money.setText((bean.getType() == 1 ? "+" : "-") + bean.getMoney());
        return view;
    }
}
