/*
 * Callback contract that a chat list adapter uses to report taps on images, transfers, voice
 * clips, red envelopes and avatars back to its host, each given the adapter, the tapped view and
 * the row position.
 */
package com.selrozo.app.adapter.message.listener;

import android.view.View;
import android.widget.BaseAdapter;

import com.selrozo.app.adapter.message.ChatItemAdapter;

public interface ChatItemClickListener {
    //图片点击回调
    void imgClick(BaseAdapter baseAdapter, View view, int position);

    //转账回调
    void transferClick(ChatItemAdapter chatItemAdapter, View view, int position);

    //话筒点击回调
    void voicePlay(BaseAdapter baseAdapter, View view, int position);

    //红包点击回调
    void redEnvelopeClick(ChatItemAdapter chatItemAdapter, View view, int position);

    /**
     * Fired when the user avatar in a chat row is tapped, with that row's position.
     */
    void userAvatarClick(ChatItemAdapter chatItemAdapter, View view, int position);
}
