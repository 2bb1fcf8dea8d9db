/*
 * Resets the account password with a verification code requested for the phone number saved in
 * "FxMyConfig". Three input rows are inflated from parallel name and hint arrays, and getListItem
 * keeps the code, new-password and confirm fields so that onClick can validate them. Tapping the
 * code link asks the presenter for a code and starts a 60-second countdown. A worker thread
 * decrements the shared volatile sendTime once a second and posts message 5 to a main-looper
 * handler, which redraws the link. The presenter reports back through four success and failure
 * callbacks, and each one only shows a toast.
 */
package com.selrozo.app.view.mine;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.impl.mine.MineForgetPasswordPresenter;
import com.selrozo.app.presenter.mine.MineForgetPasswordContract;
import com.selrozo.app.utils.Utils;

public class MineForgetPasswordActivity extends BaseActivity implements View.OnClickListener, MineForgetPasswordContract.IMineForgetPasswordView {

    /**
     * Index i of both arrays describes row i: 0 is the code, 1 the new password, 2 its
     * confirmation. getListItem depends on this order to decide which field to keep.
     */
    private final Integer[] forgetName = new Integer[]{R.string.mine_verif, R.string.mine_newcode, R.string.mine_newcode__again};
    private final Integer[] forgetValue = new Integer[]{R.string.mine_verif_value, R.string.mine_newcode_value, R.string.mine_newcode__again_value};

    private LinearLayout forgetPassword;
    private TextView codeText;
    private EditText codeInp;
    private EditText password;
    private EditText surePassword;
    private MineForgetPasswordPresenter presenter;
    private String phone;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_forget_password);

        //返回
        View topBar = this.findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setText(R.string.mine_verif_forget);
        ImageView topBarLeftBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        topBarLeftBtn.setOnClickListener(this);

        //动态渲染
        forgetPassword = findViewById(R.id.mine_filed);
        // The rows are built here, before any click can happen, because onClick and the code link
        // use the fields that getListItem assigns.
        for(int i=0;i<forgetName.length;i++){
            View view = getListItem(i);
            forgetPassword.addView(view);
        }



        Button finish = findViewById(R.id.finish);
        finish.setOnClickListener(this);

        presenter = new MineForgetPasswordPresenter(this);

        //来源手机号码
        SharedPreferences sharedPreferences = getSharedPreferences("FxMyConfig",MODE_PRIVATE);
        // A missing number yields "", which is passed to getVerification unchanged.
        phone = sharedPreferences.getString("phone","");


        // Bound to the main looper so the countdown thread can change the label through messages,
        // since views may only be touched on the main thread; it acts only on message 5.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 5){
                    // The tick that takes sendTime from 1 to 0 falls into the else branch and
                    // restores the prompt in red; every earlier tick shows the remaining seconds.
                    if(sendTime>0){

                        codeText.setText(String.format(getString(R.string.verification_text),sendTime));

                    }else{

                        codeText.setText(R.string.mine_verif_value_button);
                        codeText.setTextColor(getColor(R.color.red_text_color));
                    }

                }
            }
        };

    }

    /**
     * Written by the main thread (set to 60 or 0) and by the countdown thread (decremented);
     * volatile lets each side see the other's writes.
     */
    private volatile int sendTime =0;
    private Handler handler;
    private View getListItem(int position){
        View view = LayoutInflater.from(this).inflate(R.layout.mine_filed_right, forgetPassword,false);
        TextView left = view.findViewById(R.id.mine_filed_name);
        EditText right = view.findViewById(R.id.mine_filed_value);
        LinearLayout mineFiledForget = view.findViewById(R.id.mine_filed_forget);
        left.setText(forgetName[position]);
        // Every row starts as hidden-text password input; row 0 is switched to numeric input just
        // below.
        right.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        right.setHint(forgetValue[position]);
        if(position == 0){
            right.setInputType(InputType.TYPE_CLASS_NUMBER);
            mineFiledForget.setVisibility(View.VISIBLE);
            codeInp = view.findViewById(R.id.mine_filed_value);
            codeText = view.findViewById(R.id.code_text);
            //获取验证码
            codeText.setOnClickListener(view1 -> {
                //若倒计时时
                if(sendTime>0){
                    return;
                }
                presenter.getVerification(phone);

                // Setting 60 before timer() makes the worker's first check see a positive value;
                // the label shows 60 until the first tick, which follows almost at once and shows
                // 59.
                sendTime = 60;
                timer();
                codeText.setText(String.format(getString(R.string.verification_text),sendTime));
                codeText.setTextColor(getColor(R.color.second_text_color));

            });
        }
        if(position == 1){
            password = view.findViewById(R.id.mine_filed_value);
        }
        if(position == 2){
            surePassword = view.findViewById(R.id.mine_filed_value);
        }
        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.finish:
                // The code must be exactly six characters after trimming. The passwords are only
                // compared with each other, so two empty fields pass and reach the presenter.
                if (codeInp.getText().toString().trim().length()!=6){
                    Utils.toastShow(this, "请输入正确的验证码");
                }else if(!password.getText().toString().trim().equals(surePassword.getText().toString().trim())){
                    Utils.toastShow(this, "两次密码不一致");
                }else{
                    presenter.userModifyPasswordVerification(codeInp.getText().toString().trim(),
                            password.getText().toString().trim(),surePassword.getText().toString().trim());

                }
                break;
        }
    }

    public void timer() {

        new Thread(() -> {
            // Each pass decrements first and then sleeps a second, so starting from 60 the handler
            // gets 60 messages, the last carrying 0. The loop exits on the next pass about one
            // second later. An interrupt is only logged, and the countdown continues.
            while (true) {
                if (sendTime > 0) {
                    sendTime--;
                    Message message = new Message();
                    message.what = 5;
                    handler.sendMessage(message);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    break;
                }

            }
        }).start();

    }

    @Override
    public void getVerificationSuccess(BaseBean baseBean) {

        Utils.toastShow(this, "发送成功");

    }

    @Override
    public void getVerificationFail(BaseBean baseBean) {
        // As with every failure callback here, the toast shows the response data's text.
        Utils.toastShow(this, baseBean.getData().toString());

    }

    @Override
    public void modifyPasswordSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "修改成功");

    }

    @Override
    public void modifyPasswordFail(BaseBean baseBean) {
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
