/*
 * Long-press callbacks for chat rows, each given the adapter, the pressed view and the row
 * position.
 */
package com.selrozo.app.adapter.message.listener;

import android.view.View;
import android.widget.BaseAdapter;

public interface ChatItemLongClickListener {
    //头像长按点击回调
    void avatarLongClick(BaseAdapter baseAdapter, View view, int position);

    //消息显示弹窗
    void showPopup(BaseAdapter baseAdapter, View view, int position);

}
