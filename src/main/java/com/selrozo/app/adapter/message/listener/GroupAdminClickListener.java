/*
 * Callbacks that a group admin list adapter fires for the set and cancel actions on the row at the
 * given position.
 */
package com.selrozo.app.adapter.message.listener;

import android.view.View;

import com.selrozo.app.adapter.message.GroupAdminAdapter;

public interface GroupAdminClickListener {
    void set(GroupAdminAdapter baseAdapter, View view, int position);

    void cancel(GroupAdminAdapter baseAdapter, View view, int position);
}
