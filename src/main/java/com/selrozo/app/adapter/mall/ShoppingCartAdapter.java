/*
 * Renders each ShoppingCartBean as a shopping_cart row with a selection icon, the nested goods
 * image, name and price, and the chosen specification and quantity. The add, subtract and icon
 * views carry their row position as a tag and share one click listener that dispatches by view id
 * to the ShopCarOnClickListener set through setOnClickListener. The adapter itself changes no cart
 * data; it hands itself, the clicked view and the index to that listener.
 */
package com.selrozo.app.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.R;
import com.selrozo.app.adapter.mall.listener.ShopCarOnClickListener;
import com.selrozo.app.bean.ShoppingCartBean;
import com.selrozo.app.utils.Utils;

import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ShoppingCartBean> list;
    private ShopCarOnClickListener mClickListener;

    public ShoppingCartAdapter(Context mContext, List<ShoppingCartBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setOnClickListener(ShopCarOnClickListener listener) {
        mClickListener = listener;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index is the position tagged in getView; a ShopCarOnClickListener must be set
            // before any of the three views is clicked, and ids other than those three are
            // ignored.
            int index = (int) v.getTag();
            switch (v.getId()) {
                case R.id.add:
                    mClickListener.addNum(ShoppingCartAdapter.this, v, index);
                    break;
                case R.id.sub:
                    mClickListener.subNum(ShoppingCartAdapter.this, v, index);
                    break;
                case R.id.icon:
                    mClickListener.chose(ShoppingCartAdapter.this, v, index);
                    break;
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.shopping_cart, null);

        ShoppingCartBean item = list.get(position);
        ImageView icon = view.findViewById(R.id.icon);

        // Only the exact string "1" shows the selected icon; any other value, such as "0", shows
        // the unselected one.
        if (item.getIsChose().equals("1")) {
            icon.setImageResource(R.drawable.address_on);
        } else {
            icon.setImageResource(R.drawable.address_off);
        }

        ImageView cartImg = view.findViewById(R.id.cart_img);
        // Image, name and price come from the nested goods detail, while specification and
        // quantity come from the cart entry itself.
        Utils.loadImg(mContext, item.getGoodsDetail().getGoodsImg(), cartImg);

        TextView cartTitle = view.findViewById(R.id.cart_title);
        cartTitle.setText(item.getGoodsDetail().getGoodsName());

        TextView cartSpecification = view.findViewById(R.id.cart_specification);
        cartSpecification.setText(item.getGoodsSpecification());

        TextView cartPrice = view.findViewById(R.id.cart_price);
        cartPrice.setText(item.getGoodsDetail().getGoodsPrice());

        TextView cartNumber = view.findViewById(R.id.cart_number);
        cartNumber.setText(item.getGoodsNum());

        View add = view.findViewById(R.id.add);
        View sub = view.findViewById(R.id.sub);

        // Tagging with the position lets the single shared listener know which row was clicked.
        add.setTag(position);
        sub.setTag(position);
        icon.setTag(position);

        add.setOnClickListener(mOnClickListener);
        sub.setOnClickListener(mOnClickListener);
        icon.setOnClickListener(mOnClickListener);

        return view;
    }
}
