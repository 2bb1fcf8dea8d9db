/*
 * Lists saved items. Each row shows an image loaded from the item's URL, the same user name on
 * every row, and the save time. A delete button stores the row position as its tag and reports
 * taps through a shared handler to a listener given by setOnClickListener.
 */
package com.selrozo.app.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.R;
import com.selrozo.app.adapter.mine.listener.CollectOnClickListener;
import com.selrozo.app.bean.CollectBean;
import com.selrozo.app.utils.Utils;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CollectBean> list;
    private final String userName;
    /**
     * Must be set before a delete tap, because the shared handler calls it directly.
     */
    private CollectOnClickListener mClickListener;

    public CollectAdapter(Context context, List<CollectBean> list, String userName) {
        this.mContext = context;
        this.list = list;
        this.userName = userName;
    }

    public void setOnClickListener(CollectOnClickListener collectOnClickListener) {
        this.mClickListener = collectOnClickListener;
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
        // A new row is inflated on every call and convertView is ignored.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.collect, null);
        CollectBean collectBean = list.get(position);

        ImageView imgView = view.findViewById(R.id.collect_img);
        TextView nameView = view.findViewById(R.id.collect_name);
        TextView timeView = view.findViewById(R.id.collect_time);
        TextView deleteView = view.findViewById(R.id.collect_del);

        Utils.loadImg(this.mContext, collectBean.getCollectUrl(), imgView);
        nameView.setText(userName);
        timeView.setText(collectBean.getGmtCreate());

        // The row position is kept as the delete button's tag so the shared handler can report
        // which entry to remove.
        deleteView.setTag(position);
        deleteView.setOnClickListener(mOnClickListener);

        return view;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer set in getView. Only the delete button id triggers a
            // callback.
            int tag = (int) view.getTag();
            switch (view.getId()) {
                case R.id.collect_del:
                    mClickListener.deleteClick(CollectAdapter.this, view, tag);
                    break;
            }
        }
    };
}
