/*
 * Single button callback receiving the adapter, tapped view and position.
 */
package com.selrozo.app.adapter.mine.listener;

import android.view.View;
import android.widget.BaseAdapter;

public interface OrderBtnOnClickListener {
    void btnClick(BaseAdapter adapter, View v, int position);
}
