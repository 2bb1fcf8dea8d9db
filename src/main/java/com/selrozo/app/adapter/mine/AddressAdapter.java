/*
 * Fills a list of address rows, showing the same user name and phone on every row beside each
 * entry's own address. Delete and edit taps go to a listener given through setOnClickListener.
 * Each row's two buttons carry the row position as a tag, and one shared click handler reads that
 * tag and the button id to pick the delete or edit callback.
 */
package com.selrozo.app.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrozo.app.R;
import com.selrozo.app.adapter.mine.listener.AddressOnClickListener;
import com.selrozo.app.bean.AddressBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<AddressBean> list;
    private final String userName;
    private final String phone;
    /**
     * Must be set before any delete or edit button is tapped, because the shared handler calls it
     * directly.
     */
    private AddressOnClickListener mClickListener;

    public AddressAdapter(Context context, List<AddressBean> list, String userName, String phone) {
        this.mContext = context;
        this.list = list;
        this.userName = userName;
        this.phone = phone;
    }

    public void setOnClickListener(AddressOnClickListener addressOnClickListener) {
        this.mClickListener = addressOnClickListener;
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
        // A new row view is inflated on every call and convertView is ignored, so each row builds
        // its views from scratch.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.address, null);
        AddressBean addressBean = list.get(position);

        TextView nameView = view.findViewById(R.id.mine_address_name);
        TextView phoneView = view.findViewById(R.id.mine_address_phone);
        TextView addressView = view.findViewById(R.id.mine_address_value);

        TextView deleteAddress = view.findViewById(R.id.delete);
        TextView editAddress = view.findViewById(R.id.edit);

        nameView.setText(userName);
        phoneView.setText(phone);

        StringBuilder address = new StringBuilder();
        // The stored address is a comma-separated string whose parts are joined with no separator,
        // e.g. "Province,City,Street 5" is shown as "ProvinceCityStreet 5".
        ArrayList<String> addressList = new ArrayList<>(Arrays.asList(addressBean.getAddress().split(",")));
        for (String s : addressList) {
            address.append(s);
        }
        addressView.setText(address.toString());

        // The row position is stored as each button's tag so the shared handler knows which entry
        // was tapped.
        deleteAddress.setTag(position);
        editAddress.setTag(position);

        deleteAddress.setOnClickListener(mOnClickListener);
        editAddress.setOnClickListener(mOnClickListener);

        return view;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer position set in getView, unboxed here and passed on with the
            // adapter and view.
            int tag = (int) view.getTag();
            switch (view.getId()) {
                case R.id.delete:
                    mClickListener.deleteClick(AddressAdapter.this, view, tag);
                    break;
                case R.id.edit:
                    mClickListener.editClick(AddressAdapter.this, view, tag);
                    break;
            }
        }
    };
}
