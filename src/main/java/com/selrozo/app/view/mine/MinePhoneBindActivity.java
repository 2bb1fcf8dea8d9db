/*
 * Binds a new phone number to the account after SMS verification. onCreate builds a phone row and
 * a code row, and getPhoneInput keeps their fields and the code link. Tapping the link checks the
 * phone, asks the presenter for a code and starts a 60-second countdown: a background thread
 * decrements sendTime and posts ticks to a main-thread handler that redraws the link. The bind
 * button checks both fields and calls the presenter, whose success callback saves the typed phone
 * under "phone" in preferences, so MinePhoneActivity shows it on resume.
 */
package com.selrozo.app.view.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.impl.mine.MinePhoneBindPresenter;
import com.selrozo.app.presenter.mine.MinePhoneBindContract;
import com.selrozo.app.utils.Utils;

public class MinePhoneBindActivity extends BaseActivity implements View.OnClickListener, MinePhoneBindContract.IMinePhoneBindView {
    /**
     * Hint strings by row index: 0 phone, 1 code.
     */
    private final Integer[] minePhoneInputText = {R.string.set_phone, R.string.mine_verif_value};
    private LinearLayout minePhoneInput;
    private TextView phoneInp;
    private TextView codeInp;
    private TextView codeText;
    private MinePhoneBindPresenter presenter;
    private Handler handler;
    /**
     * Shared between the UI thread and the countdown thread, hence volatile; 0 means the link can
     * be tapped again.
     */
    private volatile int sendTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_phone_bind);
        View topBar = findViewById(R.id.top_bar);
        ((TextView)topBar.findViewById(R.id.tob_bar_name)).setText(R.string.mine_phone_binding);
        topBar.findViewById(R.id.tob_bar_left_btn).setOnClickListener(this);

        Button button = findViewById(R.id.button);
        button.setOnClickListener(this);

        minePhoneInput = findViewById(R.id.mine_phone_input);
        for (int i=0; i < minePhoneInputText.length; i++) {
            View view = getPhoneInput(i);
            minePhoneInput.addView(view);
        }

        presenter = new MinePhoneBindPresenter(this);

        // The countdown thread cannot touch views, so it sends what == 5 messages that this
        // main-looper handler turns into label updates.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    if (sendTime > 0) {
                        codeText.setText(String.format(getString(R.string.verification_text), sendTime));
                    }
                    else {
                        codeText.setText(R.string.mine_verif_value_button);
                        codeText.setTextColor(getColor(R.color.red_text_color));
                    }
                }
            }
        };
    }

    private View getPhoneInput(int i) {
        View div = LayoutInflater.from(this).inflate(R.layout.input, minePhoneInput, false);
        TextView inputRight = div.findViewById(R.id.input_right);
        if (i==0) {
            // The phone row hides its right-hand label; only the code row uses it as a tappable
            // link.
            inputRight.setVisibility(View.GONE);
            phoneInp = div.findViewById(R.id.input_left);
            phoneInp.setHint(minePhoneInputText[i]);
        }
        if (i==1) {
            codeInp = div.findViewById(R.id.input_left);
            codeInp.setHint(minePhoneInputText[i]);
            codeText = div.findViewById(R.id.input_right);
            codeText.setTextColor(ContextCompat.getColor(this, R.color.red_text_color));
            codeText.setText(R.string.mine_verif_value_button);
            // For row 1, inputRight and codeText are the same input_right view, so this listener
            // is on the code link.
            inputRight.setOnClickListener((v) -> {
                if (sendTime > 0) {
                    return;
                }
                else if (phoneInp.getText().toString().length() != 11) {
                    Utils.toastShow(this, "请输入正确的手机号码");
                    return;
                }
                else {
                    // The request goes out before the countdown starts; sendTime must be 60 before
                    // timer(), or its loop exits at once.
                    presenter.getVerification(phoneInp.getText().toString());
                    sendTime = 60;
                    this.timer();
                    codeText.setText(String.format(getString(R.string.verification_text), sendTime));
                    codeText.setTextColor(getColor(R.color.second_text_color));
                }
            });
        }
        return div;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // 绑定按钮
                String inPhone = phoneInp.getText().toString();
                String inCode = codeInp.getText().toString();
                // Lengths are checked after trimming, but the untrimmed strings are what get sent
                // to the presenter.
                if (inPhone.trim().length() != 11) {
                    Utils.toastShow(this, "请输入正确的手机号码");
                    return;
                }
                else if (inCode.trim().length()!=6) {
                    Utils.toastShow(this, "请输入正确的验证码");
                    return;
                }
                else {
                    presenter.userModifyPhone(inPhone, inCode);
                }
                break;
            case R.id.tob_bar_left_btn:
                this.finish();
                break;
        }
    }

    /**
     * 验证码倒计时
     */
    public void timer() {
        // Decrement, post, then sleep one second; starting from 60 this gives ticks for 59 down to
        // 0, and the 0 tick restores the red label.
        new Thread(() -> {
            while(sendTime > 0) {
                sendTime -= 1;
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void getVerificationSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "验证码发送成功");
    }

    @Override
    public void getVerificationFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void userModifyPhoneSuccess(BaseBean baseBean) {
        // 换绑成功
        SharedPreferences.Editor editor = this.getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE).edit();
        // The saved value is read from the field at callback time, not the value that was
        // submitted.
        editor.putString("phone", phoneInp.getText().toString());
        editor.apply();
        Utils.toastShow(this, "修改成功");
        this.finish();
    }

    @Override
    public void userModifyPhoneFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown thread and drops its pending ticks, so neither outlives the screen.
        sendTime = 0;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
