/*
 * Lists red-envelope records, each with creation time, sender avatar and name, remark, amount and
 * a selection icon. The adapter only reads each bean's chosen flag to pick the on or off icon, and
 * it installs no click handling. Whatever changes the flag must change it on the list's beans and
 * then have the widget redraw the rows.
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
import com.selrozo.app.bean.LongTimeRedEnvelopesBean;

import java.util.List;

public class NotReceiveAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference; the selection state lives in the beans, not in the adapter.
     */
    private List<LongTimeRedEnvelopesBean> list;

    public NotReceiveAdapter(Context ctx, List<LongTimeRedEnvelopesBean> list) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_not_receive, null);

        TextView tipTime = view.findViewById(R.id.tip_time);
        ImageView choseIcon = view.findViewById(R.id.chose_icon);
        SimpleDraweeView userAvatar = view.findViewById(R.id.user_avatar);
        TextView userName = view.findViewById(R.id.user_name);
        TextView redEnvelopeText = view.findViewById(R.id.red_envelope_text);
        TextView redEnvelopePrice = view.findViewById(R.id.red_envelope_price);

        LongTimeRedEnvelopesBean bean = this.list.get(position);
        tipTime.setText(bean.getCreateTime());
        // getUserInfo() must be non-null, since its avatar and name are read without a check.
        userAvatar.setImageURI(bean.getUserInfo().getUserAvatar());
        userName.setText(bean.getUserInfo().getUserName());
        redEnvelopeText.setText(bean.getRemark());
        // The amount is shown exactly as given, with no currency sign, unlike the chat rows that
        // prefix ￥.
        redEnvelopePrice.setText(bean.getMoney());

        // Both branches set the icon explicitly, so the icon always matches the bean's flag at
        // bind time.
        if (bean.isChose()) {
            choseIcon.setImageResource(R.drawable.address_on);
        } else {
            choseIcon.setImageResource(R.drawable.address_off);
        }

        return view;
    }
}
