/*
 * Binds a list of MsgBean chat records to rows of one layout for a list widget. For each position,
 * getView inflates a fresh row and fills in the send time, sender name and avatar. It then picks
 * the body view by the message type string: text for "1", or image, voice, transfer or red
 * envelope for "2" to "5". For those four it loads or parses the content and reveals only the
 * matching view. The list is held by reference, so changes to it appear when the widget next asks
 * for rows.
 */
package com.selrozo.app.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.R;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgTransferBase;
import com.selrozo.app.bean.MsgVoiceBean;
import com.selrozo.app.bean.RedEnvelopesBean;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.List;

public class ChatRecordAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Held by reference and read on every call, so the row count and contents follow the list's
	 * current state.
	 */
	private final List<MsgBean> list;
	private final String userId;

	public ChatRecordAdapter(Context ctx, List<MsgBean> list, String userId) {
		this.mContext = ctx;
		this.list = list;
		this.userId = userId;
	}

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
		// The position doubles as the id, so an id only names the same record while the list order
		// stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. Each row therefore
		// starts from the layout's own visibility states, and only the views switched on below
		// differ from them.
		View view = LayoutInflater.from(mContext).inflate(R.layout.chat_target_item, null);

		MsgBean bean = list.get(position);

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

		tipTime.setText(bean.getSendTime());
		tipTime.setVisibility(View.VISIBLE);

		// getFrom() must return a sender object, since its name and avatar are read without a
		// check.
		userName.setText(bean.getFrom().getUserName());
		userAvatar.setImageURI(bean.getFrom().getUserAvatar());

		// Type "1" shows the text view. Any other type hides it, and a type outside "2" to "5"
		// (e.g. "6") falls through the switch with no body view revealed. A null type throws here.
		if (bean.getMsgType().equals("1")) {
			msgText.setText(bean.getMsgContent());
		} else {
			msgText.setVisibility(View.GONE);

			switch (bean.getMsgType()) {
				// 图片
				case "2": {
					Utils.loadImg(mContext, bean.getMsgContent(), msgImg);
					msgImg.setVisibility(View.VISIBLE);
					break;
				}
				// 语音
				case "3": {
					// The voice content string is turned into a MsgVoiceBean by GsonUtils.toBean,
					// and only its time value is shown.
					MsgVoiceBean msgVoiceBean = GsonUtils.toBean(bean.getMsgContent(), MsgVoiceBean.class);

					voiceTime.setText(msgVoiceBean.getTime());
					msgVoice.setVisibility(View.VISIBLE);
					break;
				}
				// 转账
				case "4": {
					MsgTransferBase msgTransferBase = GsonUtils.toBean(bean.getMsgContent(), MsgTransferBase.class);
					// Prefixes the amount with the yuan sign, e.g. a money value of "12.50" shows
					// as ￥12.50.
					transferPrice.setText(String.format("￥%s", msgTransferBase.getMoney()));
					transferDec.setText(msgTransferBase.getTransferRemark());

					msgTransfer.setVisibility(View.VISIBLE);

					// Transfer subtype "2" swaps in the received background; any other value keeps
					// the layout's default background.
					if (msgTransferBase.getTransferMsgType().equals("2")) {
						msgTransfer.setBackground(ContextCompat.getDrawable(
								mContext, R.drawable.red_envelope_received_shape));
					}
					break;
				}
				// 红包
				case "5": {
					RedEnvelopesBean redEnvelopesBean = GsonUtils.toBean(bean.getMsgContent(), RedEnvelopesBean.class);

					redEnvelopeText.setText(redEnvelopesBean.getRemark());
					redEnvelopePrice.setText(String.format("￥%s", redEnvelopesBean.getMoney()));

					msgRedEnvelope.setVisibility(View.VISIBLE);

					// Envelope state "2" gets the same received background as a transfer of
					// subtype "2"; other states keep the default.
					if (redEnvelopesBean.getRedEnvelopesState().equals("2")) {
						msgRedEnvelope.setBackground(ContextCompat.getDrawable(
								mContext, R.drawable.red_envelope_received_shape));
					}

					break;
				}
			}
		}

		return view;
	}
}
