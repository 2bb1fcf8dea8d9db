/*
 * Runs a money transfer to one chat contact and confirms it with a six-digit payment password. The
 * target's id, name, avatar and the user id come from the launching intent's extras. The transfer
 * button opens a password popup whose hidden input lights one dot per typed character through the
 * TextWatcher callbacks. The sixth character sends the password to the presenter for checking. A
 * pass triggers the transfer, and a successful transfer publishes the new chat message on the
 * "receiveMsg" bus, returns RESULT_OK and closes the screen.
 */
package com.selrozo.app.view.message;

import android.app.Activity;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgRequestBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.presenter.impl.message.MessageTransferPresenter;
import com.selrozo.app.presenter.message.MessageTransferContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.mine.MinePaymentSetActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageTransferActivity extends BaseActivity implements View.OnClickListener, TextWatcher, MessageTransferContract.IMessageTransferView {

  private MessageTransferPresenter presenter;
  private Button transferBtn;
  private View payPasswordPopup;
  private TextView closePopupBtn;
  private EditText payPasswordInp;
  private TextView popupPriceText;
  private List<View> dotViewList;
  private LinearLayout dotWrap;

  private EditText transferPriceInp;
  private String targetId;
  private String targetName;
  private String targetAvatar;
  private String userId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_transfer_activity);
    presenter = new MessageTransferPresenter(this);
    TextView topBarName = findViewById(R.id.tob_bar_name);
    topBarName.setText(R.string.transfer);
    ImageView leftBarBtn = findViewById(R.id.tob_bar_left_btn);
    leftBarBtn.setOnClickListener(this);
    Bundle bundle = getIntent().getExtras();
    targetId = bundle.getString("targetId");
    targetName = bundle.getString("targetName");
    targetAvatar = bundle.getString("targetAvatar");
    userId = bundle.getString("userId");
    SimpleDraweeView avatarView = findViewById(R.id.target_avatar_view);
    TextView nameText = findViewById(R.id.target_name_view);
    transferPriceInp = findViewById(R.id.transfer_price_inp);
    payPasswordPopup = findViewById(R.id.pay_password_popup);
    payPasswordInp = findViewById(R.id.pay_password_inp);
    popupPriceText = findViewById(R.id.popup_price_text);
    closePopupBtn = findViewById(R.id.close_popup_btn);
    dotWrap = findViewById(R.id.dot_wrap);
    dotViewList = new ArrayList<>();
    // One dot per password position; onTextChanged looks dots up by the character's index in this
    // list.
    for (int i = 0; i < 6; i++) {
      View dot = getDot(i);
      dotViewList.add(dot);
      dotWrap.addView(dot);
    }

    payPasswordInp.addTextChangedListener(this);
    avatarView.setImageURI(targetAvatar);
    nameText.setText(targetName);
    transferBtn = findViewById(R.id.transfer_btn);
    transferBtn.setOnClickListener(this);
    closePopupBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    int viewId = view.getId();
    switch (viewId) {
      case R.id.tob_bar_left_btn:
          finish();
          break;
      case R.id.transfer_btn:
        // The pay password counts as set only when the stored flag is exactly "1"; a missing key
        // reads as "" and sends the user to the payment setup screen instead of the popup.
        SharedPreferences preferences = getSharedPreferences("FxMyConfig", MODE_PRIVATE);
        String setPayPassword = preferences.getString("setPayPassword", "");
        if (!setPayPassword.equals("1")) {
          startActivity(new Intent(this, MinePaymentSetActivity.class));
          return;
        }
        // The popup repeats the amount exactly as typed, with no parsing or formatting.
        popupPriceText.setText(transferPriceInp.getText().toString());
        // ADJUST_RESIZE lets the window shrink above the keyboard while the popup is open;
        // closePayPopup switches back to ADJUST_NOTHING.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        payPasswordInp.requestFocus();
        payPasswordPopup.setVisibility(View.VISIBLE);
        Utils.showKeyboard(this, payPasswordInp);
        break;
      case R.id.close_popup_btn:
        closePayPopup();
        break;
    }
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  // Shows or hides the dot at the edited position; the sixth digit triggers the password check
  @Override
  public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    // Characters were added, and start is the index of the first new one. For example, typing the
    // sixth digit gives start 5, before 0, count 1, and pasting all six gives start 0, count 6.
    // The new dots light, and the sixth digit sends the full text for checking.
    if (count > before) {
      for (int i = start; i < start + count; i++) {
        TextView dotText = dotViewList.get(i).findViewById(R.id.dot);
        dotText.setVisibility(View.VISIBLE);
      }
      if (start + count == 6) {
        presenter.testPayPassword(payPasswordInp.getText().toString());
      }
    }
    // Characters were removed, and only the dot at start is hidden; deleting the third of three
    // digits gives start 2, before 1, count 0 and hides the third dot.
    if ((count < before)) {
      TextView dotText = dotViewList.get(start).findViewById(R.id.dot);
      dotText.setVisibility(View.GONE);
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {

  }

  /**
   * setText("") below also fires onTextChanged as a deletion, hiding the dot at index 0, and the
   * loop then hides every other dot.
   */
  private void closePayPopup() {
    payPasswordPopup.setVisibility(View.GONE);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    Utils.hideKeyboard(MessageTransferActivity.this, payPasswordInp);
    payPasswordInp.setText("");
    for (View dotView: dotViewList) {
      TextView dot = dotView.findViewById(R.id.dot);
      dot.setVisibility(View.GONE);
    }
  }

  private View getDot(int index) {
    // The dot is inflated unattached, since onCreate adds it to dotWrap itself.
    return LayoutInflater.from(this).inflate(R.layout.pay_password_item, dotWrap, false);
  }

  @Override
  public void testPass(BaseBean bean) {
    // The amount is read again from the input here rather than from the popup text.
    presenter.transfer(targetId, transferPriceInp.getText().toString());
  }

  /**
   * The popup stays open after a wrong password, so the cleared input and dots are ready for
   * another attempt.
   */
  @Override
  public void testFail(BaseBean bean) {
    Utils.toastShow(this, bean.getData().toString());
    payPasswordInp.setText("");
    for (View dotView: dotViewList) {
      TextView dot = dotView.findViewById(R.id.dot);
      dot.setVisibility(View.GONE);
    }
  }

  @Override
  public void transferSuccess(BaseBean bean) {
    // The response data is turned back into JSON and parsed as a MsgBean, then copied field by
    // field into the request shape that bus listeners read.
    MsgBean msgBean = GsonUtils.toBean(GsonUtils.toJson(bean.getData()), MsgBean.class);
    MsgRequestBean requestBean = new MsgRequestBean();
    requestBean.setId(msgBean.getId());
    requestBean.setChatType(msgBean.getChatType());
    requestBean.setMsgType(msgBean.getMsgType());
    requestBean.setMsgContent(msgBean.getMsgContent());
    // Sender and receiver are stored as JSON strings, not as objects.
    requestBean.setMsgFrom(GsonUtils.toJson(msgBean.getFrom()));
    requestBean.setMsgTo(GsonUtils.toJson(msgBean.getTo()));
    requestBean.setGmtCreate(msgBean.getSendTime());
    requestBean.setGmtModified(msgBean.getGmtModified());

    // setValue delivers to observers on the main thread, before this screen finishes.
    LiveDataBus.get().with("receiveMsg").setValue(GsonUtils.toJson(requestBean));
    Intent intent = new Intent();
    intent.putExtra("message", "success");
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  public void transferFail(BaseBean bean) {
    Utils.toastShow(this, bean.getData().toString());
    // closePayPopup below also clears the input and dots and then hides the popup and keyboard.
    payPasswordInp.setText("");
    for (View dotView: dotViewList) {
      TextView dot = dotView.findViewById(R.id.dot);
      dot.setVisibility(View.GONE);
    }
    closePayPopup();
  }
}
