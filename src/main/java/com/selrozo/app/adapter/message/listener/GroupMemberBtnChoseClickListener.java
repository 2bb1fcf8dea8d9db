/*
 * Single callback that the member chooser adapter fires when a row's button is tapped, passing
 * that row's position.
 */
package com.selrozo.app.adapter.message.listener;

import android.view.View;

import com.selrozo.app.adapter.message.GroupMemberBtnChoseAdapter;

public interface GroupMemberBtnChoseClickListener {
    void btnClick(GroupMemberBtnChoseAdapter groupMemberBtnChoseAdapter, View view, int position);
}
