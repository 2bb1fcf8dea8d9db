/*
 * Collects a new bank card's holder name, phone and number, runs a send-code countdown, and hands
 * the entered values back to the screen that started it. Tapping send checks the card number, sets
 * a shared countdown to 60 and starts a background thread that lowers it once a second and posts a
 * message to a main-thread handler, which redraws the button. Submitting packs name, phone and
 * card number into an intent, sets result code 555 for MineBankCardActivity's launcher, and closes
 * the screen.
 */
package com.selrozo.app.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.utils.Utils;

public class MineAddNewBankCardActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "ljt";

    // 输入框
    private EditText bankCardUserName;
    private EditText bankCardUserPhone;
    private EditText bankCardId;
    private EditText verificationCodeInput;


    private TextView sendVerificationCodeBtn;
    /**
     * Seconds left on the countdown, written by the timer thread and read on the main thread,
     * hence volatile; 0 means no countdown is running.
     */
    private volatile int sendTime = 0;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_add_new_bank_card);

        // top bar
        View view = findViewById(R.id.top_bar);
        TextView name = view.findViewById(R.id.tob_bar_name);
        name.setText(R.string.withdraw_add);
        ImageView left = view.findViewById(R.id.tob_bar_left_btn);
        left.setOnClickListener(this);

        bankCardUserName = findViewById(R.id.bank_card_user_name);
        bankCardUserPhone = findViewById(R.id.bank_card_user_phone);
        bankCardId = findViewById(R.id.bank_card_id);
        verificationCodeInput = findViewById(R.id.verificationCode_input);

        sendVerificationCodeBtn = findViewById(R.id.send_verification_Btn);
        Button submitNewCardBtn = findViewById(R.id.submit_new_card);

        // Bound to the main looper so the timer thread's messages are handled on the UI thread,
        // where the button may be changed; message code 5 marks a countdown tick. When the count
        // reaches 0, the button gets its original label and red colour back.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    if (sendTime > 0) {
                        sendVerificationCodeBtn.setText(String.format(getString(R.string.verification_text), sendTime));
                    } else {
                        sendVerificationCodeBtn.setText(R.string.mine_verif_value_button);
                        sendVerificationCodeBtn.setTextColor(getColor(R.color.red_text_color));
                    }
                }
            }

        };

        submitNewCardBtn.setOnClickListener(this);
        sendVerificationCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            // 点击发送验证码
            case R.id.send_verification_Btn:
                // Only a number of exactly 16 characters gets a code; any other length shows a
                // toast and no countdown starts.
                if (bankCardId.getText().toString().length() != 16) {
                    Utils.toastShow(this, "请输入正确的银行卡号");
                    return;
                }

                if (sendTime > 0) {//倒计时
                    return;
                }
                // The label shows 60 at once, and the thread's first tick then shows 59.
                sendTime = 60;
                timer();
                sendVerificationCodeBtn.setText(String.format(getString(R.string.verification_text), sendTime));
                sendVerificationCodeBtn.setTextColor(getColor(R.color.second_text_color));
                break;
            case R.id.submit_new_card:

                Log.d(TAG, "提交======= ");
                String bankCardUserNameInput = bankCardUserName.getText().toString();
                String bankCardUserPhoneInput = bankCardUserPhone.getText().toString();
                String bankCardIdInput = bankCardId.getText().toString();
                Intent backIntent = new Intent(MineAddNewBankCardActivity.this, MineBankCardActivity.class);

                //也可以用Bundle传递数据
                Bundle bundle = new Bundle();
                bundle.putString("name", bankCardUserNameInput);
                bundle.putString("phone", bankCardUserPhoneInput);
                bundle.putString("bankCardID", bankCardIdInput);
                backIntent.putExtras(bundle);
                // 555 is the code MineBankCardActivity checks before it reads the bankCardID
                // extra; the name and phone travel in the same bundle.
                setResult(555, backIntent);
                finish(); // 关闭当前，回到列表页面
                break;
        }
    }

    /**
     * Counts sendTime down to 0: each pass decrements first, then posts a tick and sleeps one
     * second, so from 60 the ticks show 59 down to 0, and the tick for 0 restores the button.
     * Setting sendTime to 0 from outside ends the loop after its current sleep.
     */
    public void timer() {
        new Thread(() -> {
                    while (sendTime > 0) {
                        sendTime--;
                        Message msg = new Message();
                        msg.what = 5;
                        handler.sendMessage(msg);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
        ).start();
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown thread and drops its pending ticks, so neither outlives the screen.
        sendTime = 0;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
