/*
 * Callback receiving the adapter, clicked view and row index of an apply-list button.
 */
package com.selrozo.app.adapter.mailList.listener;

import android.view.View;
import android.widget.BaseAdapter;

public interface ApplyItemOnClickListener {
    void agree(BaseAdapter adapter, View view, int index);
}
