/*
 * Renders each CommodityDetailsBean as one commodity_details view: main image, name, type, specs
 * and price, a coupon view that only shows a toast, and a run of detail images. The detail images
 * come from the bean's comma-separated goodsDetail string, each non-empty piece loaded into a new
 * ImageView through Utils.loadImg and appended to detail_list.
 */
package com.selrozo.app.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrozo.app.R;
import com.selrozo.app.bean.CommodityDetailsBean;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommodityDetailsAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CommodityDetailsBean> list;

    public CommodityDetailsAdapter(Context mContext, List<CommodityDetailsBean> list) {
        this.mContext = mContext;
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
        // Inflating fresh on each call means detail_list starts as the layout defines it, so
        // images added for an earlier call are not appended again.
        View view = LayoutInflater.from(mContext).inflate(R.layout.commodity_details, null);

        CommodityDetailsBean item = list.get(position);

        ImageView commodityImg = view.findViewById(R.id.commodity_img);
        Utils.loadImg(mContext, item.getGoodsImg(), commodityImg);


        TextView commodityTitle = view.findViewById(R.id.commodity_title);
        commodityTitle.setText(item.getGoodsName());
        TextView commoditySubhead = view.findViewById(R.id.commodity_subhead);
        commoditySubhead.setText(item.getGoodsType());
        TextView commodityOption = view.findViewById(R.id.commodity_option);
        commodityOption.setText(item.getGoodsSpecs());
        TextView commodityPrice = view.findViewById(R.id.commodity_price);
        commodityPrice.setText(item.getGoodsPrice());

        LinearLayout detailList = view.findViewById(R.id.detail_list);
        View coupon = view.findViewById(R.id.sb);
        coupon.setOnClickListener(v -> Utils.toastShow(mContext, "暂无可用优惠券"));

        // Splitting "a.jpg,,b.jpg" gives three pieces; the empty middle one is skipped, so two
        // images are added. Trailing commas produce no pieces at all, since String.split drops
        // trailing empty strings.
        List<String> mList = new ArrayList<>(Arrays.asList(item.getGoodsDetail().split(",")));
        for (String str : mList) {
            if (str.length() == 0) {
                continue;
            }
            ImageView img = new ImageView(mContext);
            Utils.loadImg(mContext, str, img);
            detailList.addView(img);
        }

        return view;
    }
}
