/*
 * Lets a user reset the payment password by SMS code, using the phone number saved in the
 * "FxMyConfig" preferences. onCreate inflates four input rows from the parallel name and hint
 * arrays, and getListItem keeps references to the code and password fields that onClick later
 * reads. Tapping the code link starts a 60-second countdown: a background thread decrements
 * sendTime and posts ticks to a main-thread handler, which redraws the link. Once the local checks
 * pass, the presenter is asked to change the password, and its success callback records a flag in
 * preferences and closes the screen.
 */
package com.selrozo.app.view.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.impl.mine.MinePaymentModifyPresenter;
import com.selrozo.app.presenter.mine.MinePaymentModifyContract;
import com.selrozo.app.utils.Utils;

/**
 * 忘记支付密码
 */
public class MinePaymentForgetActivity extends BaseActivity implements View.OnClickListener, MinePaymentModifyContract.IMinePaymentModifyView {
    private LinearLayout forgetPassword;
    /**
     * listName and listValue are index-aligned; each row's position sets its role in getListItem:
     * 0 phone, 1 code, 2 new password, 3 confirmation.
     */
    private final Integer[] listName = {R.string.mine_payment_phone, R.string.mine_verif, R.string.mine_newcode, R.string.mine_newcode__again};
    private final Integer[] listValue = {R.string.set_phone, R.string.mine_verif_value, R.string.mine_newcode_value, R.string.mine_newcode__again_value};
    private SharedPreferences myConfig;
    private TextView codeText;
    private MinePaymentModifyPresenter presenter;
    private EditText codeInp;
    private EditText password;
    private EditText surePassword;
    private Handler handler;
    /**
     * Written by the UI thread (tap, onDestroy) and by the countdown thread, and read by both, so
     * it is volatile; 0 means no countdown is running.
     */
    private volatile int sendTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_payment_forget);
        View topBar = findViewById(R.id.top_bar);
        ((TextView)topBar.findViewById(R.id.tob_bar_name)).setText(R.string.mine_payment_forget);
        topBar.findViewById(R.id.tob_bar_left_btn).setOnClickListener(this);

        presenter = new MinePaymentModifyPresenter(this);

        myConfig = this.getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);

        forgetPassword = findViewById(R.id.mine_filed);
        // The rows must be built here before any click, because getListItem assigns codeInp,
        // codeText, password and surePassword, which onClick and the handler dereference.
        for (int i=0; i < listName.length; i++) {
            View view = getListItem(i);
            forgetPassword.addView(view);
        }

        Button finish = findViewById(R.id.finish);
        finish.setOnClickListener(this);

        // Bound to the main looper so the countdown thread never touches codeText itself; it only
        // sends what == 5 messages here.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 验证码倒计时
                if (msg.what == 5) {
                    // sendTime is read when the message is handled, not when it was sent; the
                    // final tick arrives after it hits 0 and restores the red "get code" label.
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

    /**
     * Inflates one row without attaching it (attachToRoot false); the caller adds it, so layout
     * params still come from forgetPassword.
     */
    private View getListItem(int i) {
        View div = LayoutInflater.from(this).inflate(R.layout.mine_filed_right, forgetPassword, false);
        TextView mineFiledName = div.findViewById(R.id.mine_filed_name);
        EditText mineFiledValue = div.findViewById(R.id.mine_filed_value);
        LinearLayout mineFiledForget = div.findViewById(R.id.mine_filed_forget);
        mineFiledName.setText(this.listName[i]);
        // Default for every row is a masked numeric field; rows 0 and 1 replace it below with
        // plain numeric input.
        mineFiledValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mineFiledValue.setHint(this.listValue[i]);
        // The phone row is read-only and filled from preferences, showing "" when no phone was
        // saved.
        if (i==0) {
            mineFiledValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            mineFiledValue.setEnabled(false);
            mineFiledValue.setText(myConfig.getString("phone", ""));
        }
        if (i==1) {
            mineFiledValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            mineFiledForget.setVisibility(View.VISIBLE);
            // codeInp is the same view as mineFiledValue, kept as a field for the length check on
            // submit.
            codeInp = div.findViewById(R.id.mine_filed_value);
            codeText = div.findViewById(R.id.code_text);
            // 获取验证码
            codeText.setOnClickListener((v) -> {
                // Taps during a running countdown are ignored, so at most one code request and one
                // timer thread run at a time.
                if (sendTime > 0) {
                    return;
                }
                else {
                    // sendTime must be set before timer() starts, or the thread's while loop would
                    // see 0 and exit at once.
                    sendTime = 60;
                    this.timer();
                    codeText.setText(String.format(getString(R.string.verification_text), sendTime));
                    codeText.setTextColor(getColor(R.color.second_text_color));
                    // The code is requested for the stored phone, not for anything the user typed.
                    presenter.getVerification(myConfig.getString("phone", ""));
                }
            });
        }
        if (i==2) {
            password = div.findViewById(R.id.mine_filed_value);
        }
        if (i==3) {
            surePassword = div.findViewById(R.id.mine_filed_value);
        }
        return div;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                // 提交
                if (codeInp.getText().toString().trim().length() != 6) {
                    Utils.toastShow(this, "请输入验证码");
                    return;
                }
                if (
                    password.getText().toString().trim().length() != 6 ||
                    surePassword.getText().toString().trim().length() != 6
                ) {
                    Utils.toastShow(this, "密码长度不符");
                    return;
                }
                if (!password.getText().toString().trim().equals(surePassword.getText().toString().trim())) {
                    Utils.toastShow(this, "两次密码不一致");
                    return;
                }
                // The values are trimmed again, so what is sent matches what was validated.
                presenter.modifyPayPassword( codeInp.getText().toString().trim(), password.getText().toString().trim(), surePassword.getText().toString().trim());
                break;
            case R.id.tob_bar_left_btn:
                // 返回
                this.finish();
                break;
        }
    }

    /**
     * 验证码倒计时
     */
    public void timer() {
        // Each pass decrements first, then posts a tick and sleeps one second; from 60 the ticks
        // show 59 down to 1, then the label resets, about 60 seconds in all.
        new Thread(() -> {
            while(sendTime > 0) {
                sendTime = sendTime - 1;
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
        Utils.toastShow(this, "验证码获取成功");
    }

    @Override
    public void getVerificationFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void modifyPayPasswordSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "修改成功");
        // Sets "setPayPassword" to "1" in the same preferences file read elsewhere, then closes
        // the screen.
        SharedPreferences.Editor editor = this.getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE).edit();
        editor.putString("setPayPassword", "1");
        editor.apply();
        this.finish();
    }

    @Override
    public void modifyPayPasswordFail(BaseBean baseBean) {
        // The failure toast shows the bean's data field as the message text.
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
