/*
 * Callbacks for a message list row: opening it, pinning it, unpinning it or deleting it, each
 * given the adapter, the touched view and the row position.
 */
package com.selrozo.app.adapter.message.listener;

import android.view.View;
import android.widget.BaseAdapter;

public interface MessageListItemClickListener {
    //消息点击
    void leftItemClick(BaseAdapter baseAdapter, View view, int position);

    //置顶
    void setTop(BaseAdapter baseAdapter, View view, int position);

    //取消置顶
    void cancelTop(BaseAdapter baseAdapter, View view, int position);

    //删除
    void deleteItem(BaseAdapter baseAdapter, View view, int position);
}
