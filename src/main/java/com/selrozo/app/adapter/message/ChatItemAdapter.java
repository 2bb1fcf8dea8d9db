/*
 * Turns a list of MsgBean chat messages into ListView rows. Message types 6, 7 and 8 become plain
 * tip rows. Every other message becomes a bubble row whose layout depends on whether the sender id
 * equals userId, with an optional time header, a role label from groupAuthor and adminList, and a
 * content view picked by msgType. Clickable child views carry their row position as a tag and
 * share one click and one long-click listener, which dispatch by view id to the
 * ChatItemClickListener and ChatItemLongClickListener set on the adapter.
 */
package com.selrozo.app.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.listener.ChatItemClickListener;
import com.selrozo.app.adapter.message.listener.ChatItemLongClickListener;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgTransferBase;
import com.selrozo.app.bean.MsgVoiceBean;
import com.selrozo.app.bean.RedEnvelopesBean;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

public class ChatItemAdapter extends BaseAdapter {
    private final Context mContext;
    private List<MsgBean> list;
    private List<String> adminList;
    private List<String> groupAuthor;
    /**
     * Id of the local user; a sender whose id equals it gets the chat_item layout, and any other
     * sender gets chat_target_item.
     */
    private final String userId;
    private ChatItemLongClickListener mLongClickListener;
    private ChatItemClickListener mClickListener;

    public ChatItemAdapter(Context mContext, List<MsgBean> list, List<String> adminList, List<String> groupAuthor, String userId) {
        this.mContext = mContext;
        this.list = list;
        this.adminList = adminList;
        this.groupAuthor = groupAuthor;
        this.userId = userId;
    }

    public void setOnLongClickListener(ChatItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setOnClickListener(ChatItemClickListener listener) {
        mClickListener = listener;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index is the position tagged in getView; a ChatItemClickListener must be set
            // before any of these views is clicked. msg_text is not wired for clicks, only for
            // long clicks.
            int index = (int) v.getTag();
            switch (v.getId()) {
                case R.id.user_avatar:
                    mClickListener.userAvatarClick(ChatItemAdapter.this, v, index);
                    break;
                case R.id.msg_voice:
                    mClickListener.voicePlay(ChatItemAdapter.this, v, index);
                    break;
                case R.id.msg_transfer:
                    mClickListener.transferClick(ChatItemAdapter.this, v, index);
                    break;
                case R.id.msg_red_envelope:
                    mClickListener.redEnvelopeClick(ChatItemAdapter.this, v, index);
                    break;
                case R.id.msg_img:
                    mClickListener.imgClick(ChatItemAdapter.this, v, index);
                    break;
            }
        }
    };

    /**
     * Returning true consumes the long press, so the view's click listener does not also run on
     * release.
     */
    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Avatar long presses go to avatarLongClick; text, image and voice long presses all go
            // to the same popup callback with their row index.
            int index = (int) v.getTag();
            switch (v.getId()) {
                case R.id.user_avatar:
                    mLongClickListener.avatarLongClick(ChatItemAdapter.this, v, index);
                    break;
                case R.id.msg_text:
                case R.id.msg_img:
                case R.id.msg_voice:
                    mLongClickListener.showPopup(ChatItemAdapter.this, v, index);
                    break;
            }
            return true;
        }
    };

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
        MsgBean item = list.get(position);
        View view;
        // Types 6, 7 and 8 return a tip row holding only the content text, with no tags or
        // listeners; type 7 additionally shows the red envelope icon.
        if (item.getMsgType().equals("6") || item.getMsgType().equals("7") || item.getMsgType().equals("8")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.chat_tip_item, null);
            ImageView tipRedEnvelopeIcon = view.findViewById(R.id.tip_red_envelope_icon);
            TextView tipText = view.findViewById(R.id.tip_text);
            if (item.getMsgType().equals("7")) {
                tipRedEnvelopeIcon.setVisibility(View.VISIBLE);
            }
            tipText.setText(item.getMsgContent());
            return view;
        }

        // Own messages use chat_item and others use chat_target_item; both layouts must contain
        // every view id looked up below.
        if (item.getFrom().getId().equals(userId)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.chat_item, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.chat_target_item, null);
        }

        TextView tipTime = view.findViewById(R.id.tip_time);
        TextView authTip = view.findViewById(R.id.auth_tip);
        TextView userName = view.findViewById(R.id.user_name);
        SimpleDraweeView userAvatar = view.findViewById(R.id.user_avatar);

        TextView msgText = view.findViewById(R.id.msg_text);
        ImageView msgImg = view.findViewById(R.id.msg_img);

        View msgVoice = view.findViewById(R.id.msg_voice);
        TextView voiceTime = view.findViewById(R.id.voice_time);

        View msgRedEnvelope = view.findViewById(R.id.msg_red_envelope);
        TextView redEnvelopeText = view.findViewById(R.id.red_envelope_text);
        TextView redEnvelopePrice = view.findViewById(R.id.red_envelope_price);

        View msgTransfer = view.findViewById(R.id.msg_transfer);
        TextView transferPrice = view.findViewById(R.id.transfer_price);
        TextView transferDec = view.findViewById(R.id.transfer_dec);

        // Each interactive view stores the row position so the shared listeners can recover it
        // with an int cast.
        userAvatar.setTag(position);
        msgText.setTag(position);
        msgImg.setTag(position);
        msgVoice.setTag(position);
        msgRedEnvelope.setTag(position);
        msgTransfer.setTag(position);

        userAvatar.setOnLongClickListener(mOnLongClickListener);
        msgText.setOnLongClickListener(mOnLongClickListener);
        msgImg.setOnLongClickListener(mOnLongClickListener);
        msgVoice.setOnLongClickListener(mOnLongClickListener);

        userAvatar.setOnClickListener(mOnClickListener);
        msgImg.setOnClickListener(mOnClickListener);
        msgVoice.setOnClickListener(mOnClickListener);
        msgRedEnvelope.setOnClickListener(mOnClickListener);
        msgTransfer.setOnClickListener(mOnClickListener);


        userName.setText(item.getFrom().getUserName());
        userAvatar.setImageURI(item.getFrom().getUserAvatar());

        // The first row always shows its send time; later rows compare against the previous
        // message.
        if (position == 0) {
            tipTime.setText(item.getSendTime());
            tipTime.setVisibility(View.VISIBLE);
        } else {
            // A formatter is built per row; it uses the default locale and SimpleDateFormat's
            // default lenient parsing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Both times must parse with the yyyy-MM-dd HH:mm:ss pattern; a parse failure or
                // null result throws, is caught below, and leaves the header not made visible for
                // this row, even in group chats.
                long sendTime = Objects.requireNonNull(sdf.parse(item.getSendTime())).getTime();
                long prevSendTime = Objects.requireNonNull(sdf.parse(list.get(position - 1).getSendTime())).getTime();
                if (item.getChatType().equals("1")) { //个人
                    // Elapsed whole seconds: 12:00:00 followed by 12:01:05 gives 65, which is over
                    // 60 and shows the header; a gap of exactly 60 does not.
                    long interval = (sendTime - prevSendTime) / 1000;
                    if (interval > 60) {
                        tipTime.setText(item.getSendTime());
                        tipTime.setVisibility(View.VISIBLE);
                    }
                } else { //群
                    // In group chats the gap is ignored and the header appears on every thirtieth
                    // row, at positions 29, 59, 89 and so on.
                    if ((position + 1) % 30 == 0) {
                        tipTime.setText(item.getSendTime());
                        tipTime.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A sender in both lists ends with the second label, because the admin check runs after
        // the owner check and overwrites the text.
        if (groupAuthor.contains(item.getFrom().getId())) {
            authTip.setText("群主");
            authTip.setVisibility(View.VISIBLE);
        }
        if (adminList.size() > 0 && adminList.contains(item.getFrom().getId())) {
            authTip.setText("管理员");
            authTip.setVisibility(View.VISIBLE);
        }

        if (item.getMsgType().equals("1")) {    //文本类型
            msgText.setText(item.getMsgContent());
            // In chatType "2" rows, text from an owner or admin is drawn red at size 28, which
            // setTextSize(float) reads as scaled pixels.
            if (item.getChatType().equals("2") && groupAuthor.contains(item.getFrom().getId())) {
                msgText.setTextColor(mContext.getColor(R.color.red_text_color));
                msgText.setTextSize(28);
            }
            if (item.getChatType().equals("2") && adminList.size() > 0 && adminList.contains(item.getFrom().getId())) {
                msgText.setTextColor(mContext.getColor(R.color.red_text_color));
                msgText.setTextSize(28);
            }
        } else {
            // Non-text messages hide the text view and make visible only the view for their type;
            // a type outside 2 to 5 makes none visible here.
            msgText.setVisibility(View.GONE);
            switch (item.getMsgType()) {
                case "2":
                    Utils.loadImg(mContext, item.getMsgContent(), msgImg);
                    msgImg.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    // Voice, transfer and red envelope contents are JSON strings parsed by
                    // GsonUtils into their beans before display.
                    MsgVoiceBean msg = GsonUtils.toBean(item.getMsgContent(), MsgVoiceBean.class);
                    voiceTime.setText(msg.getTime());
                    msgVoice.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    MsgTransferBase msgTransferBase = GsonUtils.toBean(item.getMsgContent(), MsgTransferBase.class);
                    // An amount of "12.50" is shown as "￥12.50"; a transferMsgType of "2" swaps in
                    // the received background.
                    transferPrice.setText(String.format("￥%s", msgTransferBase.getMoney()));
                    transferDec.setText(msgTransferBase.getTransferRemark());
                    msgTransfer.setVisibility(View.VISIBLE);
                    if (msgTransferBase.getTransferMsgType().equals("2")) {
                        msgTransfer.setBackground(mContext.getDrawable(R.drawable.red_envelope_received_shape));
                    }
                    break;
                case "5":
                    RedEnvelopesBean redEnvelopesBean = GsonUtils.toBean(item.getMsgContent(), RedEnvelopesBean.class);
                    redEnvelopeText.setText(redEnvelopesBean.getRemark());
                    redEnvelopePrice.setText(String.format("￥%s", redEnvelopesBean.getMoney()));
                    msgRedEnvelope.setVisibility(View.VISIBLE);
                    // A red envelope state of "2" swaps in the same received background used for
                    // transfers.
                    if (redEnvelopesBean.getRedEnvelopesState().equals("2")) {
                        msgRedEnvelope.setBackground(mContext.getDrawable(R.drawable.red_envelope_received_shape));
                    }
                    break;
            }
        }

        return view;
    }
}
