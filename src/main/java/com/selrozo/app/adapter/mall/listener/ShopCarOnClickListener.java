/*
 * Cart row callbacks for increase, decrease and selection, each given the adapter, clicked view
 * and row index.
 */
package com.selrozo.app.adapter.mall.listener;

import android.view.View;
import android.widget.BaseAdapter;

public interface ShopCarOnClickListener {
    void addNum(BaseAdapter adapter, View view, int index);

    void subNum(BaseAdapter adapter, View view, int index);

    void chose(BaseAdapter adapter, View view, int index);
}
