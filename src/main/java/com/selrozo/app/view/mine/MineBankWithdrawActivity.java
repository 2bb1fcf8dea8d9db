/*
 * Shows a withdrawal form. On creation it asks one presenter for the withdrawal terms: a service
 * rate, a fixed fee and a comma-separated tip text. As the user types, it updates a preview of the
 * fee and the net amount, and it submits the amount through a second presenter. The rate and fee
 * strings are shared state: withdrawalInfoSuccess writes them and the text watcher reads them, so
 * the preview stays at zero until that callback has run. Submitting disables and grays the button;
 * ysWithdrawFail restores it, while ysWithdrawSuccess announces a balance change and closes the
 * screen.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.model.mine.WithdrawalInfoModel;
import com.selrozo.app.presenter.impl.mine.MineWithdrawalPresenter;
import com.selrozo.app.presenter.impl.mine.MineYsWithdrawPresenter;
import com.selrozo.app.presenter.mine.MineWithdrawalContract;
import com.selrozo.app.presenter.mine.MineYsWithdrawContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class MineBankWithdrawActivity extends BaseActivity implements View.OnClickListener, MineWithdrawalContract.IMineWithdrawalView, MineYsWithdrawContract.IMineYsWithdrawView {
    private EditText account, userName, withdrawalMoney;
    private RadioGroup withdrawPitch;
    private MineWithdrawalPresenter presenter;
    private MineYsWithdrawPresenter ysWithdrawPresenter;
    /**
     * Rate and fee are kept as the response's strings and parsed again on every keystroke; both
     * stay null until withdrawalInfoSuccess runs.
     */
    private String serRate, serFee, isSet;
    private TextView serviceMoney, relMoney;
    private Button withdrawBtn;
    private ViewGroup withdrawTip;
    private final Integer[] withdrawValue = {R.string.withdraw_Alipay, R.string.withdraw_Alipay};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window and to the views
        // inflated afterwards.
        setTheme(R.style.Theme_Qwd);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_bank_withdraw_activity);
        View topBar = findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setText(R.string.mine_withdraw);
        presenter = new MineWithdrawalPresenter(this);
        // Starts the fetch of rate, fee and tips; the answer comes back through
        // withdrawalInfoSuccess or withdrawalInfoFail.
        presenter.withdrawalInfo();
        ImageView backBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        backBtn.setOnClickListener(this);
        account = findViewById(R.id.account);
        userName = findViewById(R.id.user_name);
        withdrawalMoney = findViewById(R.id.withdrawal_money);
        ysWithdrawPresenter = new MineYsWithdrawPresenter(this);
        serviceMoney = findViewById(R.id.service_money);
        relMoney = findViewById(R.id.rel_money);
        withdrawTip = findViewById(R.id.withdraw_tip);
        withdrawBtn = findViewById(R.id.withdraw_btn);
        // The labels start at zero, which matches what the watcher shows for an empty field.
        serviceMoney.setText("服务费：0.00元");
        relMoney.setText("实际到账金额：0.00元");
        withdrawalMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = withdrawalMoney.getText().toString();
                // The fee is computed only for a positive amount once the withdrawal info is in.
                // Empty text, text that is no number yet, or zero resets both labels to 0.00.
                if (serRate != null && serFee != null && str.length() > 0 && Utils.parseMoney(str) > 0) {
                    //实际服务费计算
                    double ser = Double.parseDouble(str) * Double.parseDouble(serRate) + Double.parseDouble(serFee);
                    // Worked example: an amount of 100 with rate 0.006 and fee 2 gives a service
                    // charge of 100 × 0.006 + 2 = 2.60 and a net amount of 97.40. Rounding to two
                    // places happens only in the displayed text.
                    serviceMoney.setText(String.format("服务费：%.2f元", ser));
                    relMoney.setText(String.format("实际到账金额：%.2f元", Double.parseDouble(str) - ser));
                } else {
                    serviceMoney.setText("服务费：0.00元");
                    relMoney.setText("实际到账金额：0.00元");
                }
            }
        });
        withdrawBtn.setOnClickListener(this);
    }

    private View getMinePitch(int ref) {
        RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.pitch, withdrawPitch, false);
        radioButton.setText(withdrawValue[ref]);
        radioButton.setId(ref);
        return radioButton;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.withdraw_btn:
                // Only a blank or whitespace-only field is stopped here; any other text is sent
                // exactly as typed, without trimming.
                if (withdrawalMoney.getText().toString().trim().length() <= 0) {
                    Utils.toastShow(this, "请先填写提现金额");
                } else {
                    ysWithdrawPresenter.ysWithdraw(withdrawalMoney.getText().toString());
                    // The button is disabled and grayed right after the request goes out, so a
                    // second tap cannot submit again while the request is pending; ysWithdrawFail
                    // undoes both changes.
                    withdrawBtn.setEnabled(false);
                    withdrawBtn.setBackgroundResource(R.drawable.corner_second_gray);
                }
                break;
        }
    }

    @Override
    public void withdrawalInfoSuccess(BaseBean baseBean) {
        WithdrawalInfoModel withdrawalInfoModel = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), WithdrawalInfoModel.class);
        serRate = withdrawalInfoModel.getQweSerRate();
        serFee = withdrawalInfoModel.getQweSerFee();
        String tip = withdrawalInfoModel.getTips();
        // Each comma-separated piece of the tips text becomes its own row inside withdrawTip, in
        // the order the pieces appear.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(tip.split(",")));
        for (String st : list) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.withdraw_tip_item, withdrawTip, false);
            textView.setText(st);
            withdrawTip.addView(textView);
        }
    }

    @Override
    public void withdrawalInfoFail(BaseBean baseBean) {
        // Failure callbacks show the text of the response data as the toast message.
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void withdrawalSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "提现成功，具体结果以支付宝实际到账为准");
        finish();
        withdrawBtn.setEnabled(true);
    }

    @Override
    public void withdrawalFail(BaseBean baseBean) {
        // Only the enabled state is restored here; the button background is left as it is.
        withdrawBtn.setEnabled(true);
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void ysWithdrawSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "提现成功");
        // Publishes on the changeBalance key so that any observer of that key can refresh the
        // balance, then closes this screen.
        LiveDataBus.get().with("changeBalance").setValue("changeBalance");
        finish();
    }

    @Override
    public void ysWithdrawFail(BaseBean baseBean) {
        // The button comes back, red, for another try.
        withdrawBtn.setEnabled(true);
        withdrawBtn.setBackgroundResource(R.drawable.withdraw_btn_bg);
        Utils.toastShow(this, baseBean.getData().toString());
    }
}
