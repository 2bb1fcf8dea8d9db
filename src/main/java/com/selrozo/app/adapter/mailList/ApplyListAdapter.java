/*
 * Builds friend_item rows for a ListView from FriendBean data, showing avatar and name, and
 * optionally a right button and a selection icon chosen by the two constructor flags. Right-button
 * clicks pass through one shared listener that reads the row position from the button's tag and
 * forwards it, with the adapter and view, to the ApplyItemOnClickListener set through
 * setOnClickListener.
 */
package com.selrozo.app.adapter.mailList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mailList.listener.ApplyItemOnClickListener;
import com.selrozo.app.bean.FriendBean;

import java.util.List;

public class ApplyListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FriendBean> list;
    private final boolean showBtn;
    private final boolean showChose;
    /**
     * Holds the selection icon of whichever row getView built most recently; it is reassigned for
     * each row when showChose is true.
     */
    private ImageView choseBtn;
    private ApplyItemOnClickListener mClickListener;

    public ApplyListAdapter(Context mContext, List<FriendBean> list, boolean showBtn, boolean showChose) {
        this.mContext = mContext;
        this.list = list;
        this.showBtn = showBtn;
        this.showChose = showChose;
    }

    public void setOnClickListener(ApplyItemOnClickListener listener) {
        mClickListener = listener;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position stored in getView; only right_btn clicks are forwarded,
            // and a listener must have been set before such a click.
            int index = (int) v.getTag();
            if (v.getId() == R.id.right_btn) {
                mClickListener.agree(ApplyListAdapter.this, v, index);
            }
        }
    };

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
        // A new row is inflated on every call, so each row starts from the layout's defaults and
        // only the flagged parts are changed.
        View view = LayoutInflater.from(mContext).inflate(R.layout.friend_item, null);
        SimpleDraweeView userAvatar = view.findViewById(R.id.user_avatar);
        TextView userName = view.findViewById(R.id.user_name);

        TextView rightBtn = view.findViewById(R.id.right_btn);
        if (showBtn) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setTag(position);
            rightBtn.setOnClickListener(mOnClickListener);
        }
        if (showChose) {
            choseBtn = view.findViewById(R.id.chose_btn);
            if (list.get(position).isChose()) {
                choseBtn.setImageResource(R.drawable.address_on);
            } else {
                choseBtn.setImageResource(R.drawable.address_off);
            }
            choseBtn.setVisibility(View.VISIBLE);
        }

        userAvatar.setImageURI(list.get(position).getUserAvatar());
        userName.setText(list.get(position).getUserName());
        return view;
    }
}
