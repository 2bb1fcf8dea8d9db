/*
 * Single callback fired when the agree action on a pending row is tapped, passing that row's
 * position.
 */
package com.selrozo.app.adapter.message.listener;

import android.view.View;
import android.widget.BaseAdapter;

public interface WaitItemClickListener {
    //通过点击回调
    void agree(BaseAdapter baseAdapter, View view, int position);
}
