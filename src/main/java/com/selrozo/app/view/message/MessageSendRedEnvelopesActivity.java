/*
 * Builds a red envelope for a single or group chat and sends it after a six-digit payment password
 * check. A tap on send validates the form into redEnvelopesBean and opens the password popup. The
 * password watcher lights one dot per digit, and on the sixth digit it asks the presenter to test
 * the password. testPass then sends the bean built at that tap. On success, the returned message
 * is reshaped into a MsgRequestBean and posted as JSON on LiveDataBus under "receiveMsg", and the
 * activity finishes with RESULT_OK. For the exclusive type, the receiver comes from
 * MessageGroupChoseActivity through a result launcher and is kept in memberInfo.
 */
package com.selrozo.app.view.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.GroupMemberBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgRequestBean;
import com.selrozo.app.bean.RedEnvelopesBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.presenter.impl.message.MessageSendRedEnvelopesPresenter;
import com.selrozo.app.presenter.message.MessageSendRedEnvelopesContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.mine.MinePaymentSetActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageSendRedEnvelopesActivity extends BaseActivity implements View.OnClickListener, TextWatcher, MessageSendRedEnvelopesContract.IMessageSendRedEnvelopesView {

    private EditText priceInp, numberInp, remarkInp, payPasswordInp, exclusiveReceiverInp;
    private TextView exclusive, ordinary, backTip, closePopupBtn, priceText, popupPriceText;
    private Button sendBtn;
    /**
     * groupRedEnvelopeType is "2" after the ordinary tab is chosen and "3" after the exclusive
     * tab. A chatType of "1" hides that choice, and the send step then forces type "1".
     */
    private String groupRedEnvelopeType, chatType, targetId, userId;
    private View redEnvelopeNumber, remark, payPasswordPopup, exclusiveReceiver;
    private LinearLayout dotWrap;
    private List<View> dotViewList;
    private MessageSendRedEnvelopesPresenter presenter;
    private RedEnvelopesBean redEnvelopesBean;
    /**
     * memberInfo starts empty, and only a picker result sets its id. The send step refuses the
     * exclusive type while that id is null or empty.
     */
    private GroupMemberBean memberInfo;
    private ActivityResultLauncher<Intent> register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_send_red_envelopes_activity);
        Bundle bundle = getIntent().getExtras();
        chatType = bundle.getString("chatType");
        targetId = bundle.getString("targetId");
        userId = bundle.getString("userId");
        // The default "2" matches the ordinary tab, the one selected when the screen opens.
        groupRedEnvelopeType = "2";
        memberInfo = new GroupMemberBean();
        presenter = new MessageSendRedEnvelopesPresenter(this);
        TextView topbarName = findViewById(R.id.tob_bar_name);
        ImageView topbarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        topbarName.setText(R.string.send_rec_envelope);
        topbarLeftBtn.setOnClickListener(this);
        View topSelect = findViewById(R.id.top_select);
        ordinary = findViewById(R.id.ordinary);
        exclusive = findViewById(R.id.exclusive);
        redEnvelopeNumber = findViewById(R.id.red_envelope_number);
        exclusiveReceiver = findViewById(R.id.exclusive_receiver);
        exclusiveReceiverInp = findViewById(R.id.exclusive_receiver_inp);
        priceInp = findViewById(R.id.price_inp);
        numberInp = findViewById(R.id.number_inp);
        numberInp.setText("1");
        remark = findViewById(R.id.remark);
        remarkInp = findViewById(R.id.remark_inp);
        priceText = findViewById(R.id.price_text);
        sendBtn = findViewById(R.id.send_btn);
        backTip = findViewById(R.id.back_tip);
        payPasswordPopup = findViewById(R.id.pay_password_popup);
        payPasswordInp = findViewById(R.id.pay_password_inp);
        popupPriceText = findViewById(R.id.popup_price_text);
        closePopupBtn = findViewById(R.id.close_popup_btn);
        dotWrap = findViewById(R.id.dot_wrap);
        dotViewList = new ArrayList<>();
        // There are six dots, one per password digit. A dot's index in dotViewList equals the
        // position of the character it stands for.
        for (int i = 0; i < 6; i++) {
            View dot = getDot(i);
            dotViewList.add(dot);
            dotWrap.addView(dot);
        }
        payPasswordInp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text was inserted (typed or pasted), so the dots of the new digits are lit. Once
                // the sixth digit is in, the full text is sent for checking.
                if (count > before) {
                    // Inserted characters at positions start through start+count-1 light the
                    // matching dots. For example, typing the fourth digit gives start 3 and count
                    // 1, which lights dot 3. The sixth digit gives start 5 and count 1, so
                    // start+count is 6 and the check is sent.
                    for (int i = start; i < start + count; i++) {
                        TextView dot = dotViewList.get(i).findViewById(R.id.dot);
                        dot.setVisibility(View.VISIBLE);
                    }
                    if (start + count == 6) {
                        presenter.testPayPassword(payPasswordInp.getText().toString());
                    }
                }
                // A deletion hides only the dot at start. For example, one backspace on six digits
                // gives start 5, before 1 and count 0, which hides dot 5.
                if (count < before) {
                    TextView dot = dotViewList.get(start).findViewById(R.id.dot);
                    dot.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A single chat hides the type selector and the count row. The send step then sets type
        // "1" and count "1" whatever the inputs hold.
        if (chatType.equals("1")) {
            topSelect.setVisibility(View.GONE);
            redEnvelopeNumber.setVisibility(View.GONE);
        }
        // androidx requires registerForActivityResult to be called before the activity is started,
        // so it is registered here. A result without data leaves the previous receiver selection
        // in place.
        register = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (data != null) {
                String id = data.getStringExtra("id");
                String userName = data.getStringExtra("userName");
                String userAvatar = data.getStringExtra("userAvatar");
                exclusiveReceiverInp.setText(userName);
                memberInfo.setId(id);
                memberInfo.setUserName(userName);
                memberInfo.setUserAvatar(userAvatar);
            }
        });
        ordinary.setOnClickListener(this);
        exclusive.setOnClickListener(this);
        priceInp.addTextChangedListener(this);
        sendBtn.setOnClickListener(this);
        exclusiveReceiver.setOnClickListener(this);
        exclusiveReceiverInp.setOnClickListener(this);
        closePopupBtn.setOnClickListener(this);
    }

    private View getDot(int i) {
        // attachToRoot is false, so the dot is only inflated with dotWrap's layout params, and the
        // caller adds it to dotWrap itself.
        return LayoutInflater.from(this).inflate(R.layout.pay_password_item, dotWrap, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tob_bar_left_btn) {
            finish();
        } else if (id == R.id.ordinary) {
            groupRedEnvelopeType = "2";
            redEnvelopeNumber.setVisibility(View.VISIBLE);
            exclusiveReceiver.setVisibility(View.GONE);
            remark.setVisibility(View.VISIBLE);
            ordinary.setTextColor(getColor(R.color.white));
            exclusive.setTextColor(getColor(R.color.red_text_color));
            ordinary.setBackground(getDrawable(R.drawable.ordinary_sel_shape));
            exclusive.setBackground(getDrawable(R.drawable.exclusive_shape));
        } else if (id == R.id.exclusive) {
            // The exclusive type hides the count and remark rows, because the send step forces the
            // count to "1" and builds the remark from the receiver's name.
            groupRedEnvelopeType = "3";
            redEnvelopeNumber.setVisibility(View.GONE);
            exclusiveReceiver.setVisibility(View.VISIBLE);
            remark.setVisibility(View.GONE);
            exclusive.setTextColor(getColor(R.color.white));
            ordinary.setTextColor(getColor(R.color.red_text_color));
            exclusive.setBackground(getDrawable(R.drawable.exclusive_sel_shape));
            ordinary.setBackground(getDrawable(R.drawable.ordinary_shape));
        } else if (id == R.id.exclusive_receiver || id == R.id.exclusive_receiver_inp) {
            Intent intent = new Intent();
            intent.setClass(this, MessageGroupChoseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("targetId", targetId);
            intent.putExtras(bundle);
            register.launch(intent);
        } else if (id == R.id.send_btn) {
            SharedPreferences sp = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
            // Only the stored flag "1" lets a send go ahead. Any other value, including an absent
            // key, opens the payment setup screen, and nothing is sent.
            String setPayPassword = sp.getString("setPayPassword", "");
            if (!setPayPassword.equals("1")) {
                Intent intent = new Intent(this, MinePaymentSetActivity.class);
                startActivity(intent);
            } else {
                // A new bean is made on every send tap, before validation, so testPass always
                // sends what the latest tap built.
                redEnvelopesBean = new RedEnvelopesBean();
                // An empty amount, one that is no number, or one of zero or less is rejected before
                // anything else is set.
                if (priceInp.getText().toString().trim().length() == 0 || Utils.parseMoney(priceInp.getText().toString().trim()) <= 0) {
                    Utils.toastShow(this, "请输入有效金额");
                    return;
                }
                // An empty count becomes "1". Otherwise the count is taken as typed.
                redEnvelopesBean.setNum(numberInp.getText().toString().length() == 0 ? "1" : numberInp.getText().toString());
                if (chatType.equals("1")) {
                    redEnvelopesBean.setType("1");
                    redEnvelopesBean.setNum("1");
                } else {
                    redEnvelopesBean.setType(groupRedEnvelopeType);
                }
                // The 20-character limit is checked against the typed remark even for the
                // exclusive type, whose remark is replaced below.
                if (remarkInp.getText().toString().length() > 20) {
                    Utils.toastShow(this, "超出文本最大长度");
                    return;
                }
                redEnvelopesBean.setRemark(remarkInp.getText().toString().length() > 0 ? remarkInp.getText().toString() : "恭喜发财，大吉大利");
                // groupRedEnvelopeType becomes "3" only through the exclusive tab, which a single
                // chat hides, so this branch runs only in group chats.
                if (groupRedEnvelopeType.equals("3")) {
                    if (memberInfo.getId() == null || memberInfo.getId().length() == 0) {
                        Utils.toastShow(this, "请选择指定红包领取人");
                        return;
                    }
                    redEnvelopesBean.setExclusiveUserId(memberInfo.getId());
                    redEnvelopesBean.setNum("1");
                    redEnvelopesBean.setRemark(memberInfo.getUserName() + "的指定红包");
                }
                // The amount is stored as the raw input text, while the validity check above used
                // the trimmed text.
                redEnvelopesBean.setMoney(priceInp.getText().toString());
                redEnvelopesBean.setReceiveId(targetId);
                redEnvelopesBean.setSendId(userId);
                popupPriceText.setText(priceInp.getText().toString());
                //键盘输入密码
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // The popup is opened with the password input focused and the window resizing for
                // the keyboard. closePayPopup undoes each of these steps.
                payPasswordInp.requestFocus();
                payPasswordPopup.setVisibility(View.VISIBLE);
                Utils.showKeyboard(this, payPasswordInp);
                backTip.setVisibility(View.GONE);
            }
        } else if (id == R.id.close_popup_btn) {
            closePayPopup();
            backTip.setVisibility(View.VISIBLE);
        }
    }

    private void closePayPopup() {
        // setText("") below fires the watcher's deletion path with start 0, which hides only dot
        // 0. That is why the loop hides every dot.
        payPasswordPopup.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Utils.hideKeyboard(this, payPasswordInp);
        payPasswordInp.setText("");
        for (View dotView : dotViewList) {
            TextView dotText = dotView.findViewById(R.id.dot);
            dotText.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The amount label mirrors the amount input after every edit.
        priceText.setText(priceInp.getText().toString());
    }

    @Override
    public void testPass(BaseBean baseBean) {
        // This sends the bean prepared by the latest send tap. It runs only after a password
        // check, which only the open popup can start.
        presenter.sendRedEnvelopes(redEnvelopesBean);
    }

    @Override
    public void testFail(BaseBean baseBean) {
        // A wrong password clears the input and all dots so the user can type again, and the popup
        // stays open.
        Utils.toastShow(this, baseBean.getData().toString());
        payPasswordInp.setText("");
        for (View dotView : dotViewList) {
            TextView dotText = dotView.findViewById(R.id.dot);
            dotText.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendRedEnvelopesSuccess(BaseBean baseBean) {
        // The returned message is copied into the request shape used on the bus. from and to are
        // stored as JSON strings, and sendTime becomes gmtCreate.
        MsgBean msgBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), MsgBean.class);
        MsgRequestBean msgRequestBean = new MsgRequestBean();
        msgRequestBean.setId(msgBean.getId());
        msgRequestBean.setChatType(msgBean.getChatType());
        msgRequestBean.setMsgType(msgBean.getMsgType());
        msgRequestBean.setMsgContent(msgBean.getMsgContent());
        msgRequestBean.setMsgFrom(GsonUtils.toJson(msgBean.getFrom()));
        msgRequestBean.setMsgTo(GsonUtils.toJson(msgBean.getTo()));
        msgRequestBean.setGmtCreate(msgBean.getSendTime());
        msgRequestBean.setGmtModified(msgBean.getGmtModified());
        // LiveData.setValue must be called on the main thread. Observers of the "receiveMsg" key
        // receive the message as a JSON string.
        LiveDataBus.get().with("receiveMsg").setValue(GsonUtils.toJson(msgRequestBean));
        Intent intent = new Intent();
        intent.putExtra("message", "success");
        // The caller gets RESULT_OK with the extra "message" set to "success".
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void sendRedEnvelopesFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
        payPasswordInp.setText("");
        for (View dotView : dotViewList) {
            TextView dotText = dotView.findViewById(R.id.dot);
            dotText.setVisibility(View.GONE);
        }
        // On a failed send, the password is cleared and the popup is closed, which also hides the
        // keyboard and restores ADJUST_NOTHING.
        closePayPopup();
    }
}
