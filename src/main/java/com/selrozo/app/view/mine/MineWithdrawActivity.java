/*
 * Collects an account, a name and an amount for a withdrawal, shows the service fee and net amount
 * while the amount is typed, and submits through MineWithdrawalPresenter. onCreate asks the
 * presenter for withdrawal info first. withdrawalInfoSuccess then supplies the fee rate and fixed
 * fee used by the live calculation, enables the submit button only when the server flag is "1",
 * and adds one tip line per comma-separated entry. Submitting disables the button until
 * withdrawalSuccess or withdrawalFail reports back, so a second tap cannot send a duplicate
 * request.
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
import com.selrozo.app.model.mine.WithdrawalInfoModel;
import com.selrozo.app.presenter.impl.mine.MineWithdrawalPresenter;
import com.selrozo.app.presenter.mine.MineWithdrawalContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineWithdrawActivity extends BaseActivity implements View.OnClickListener, MineWithdrawalContract.IMineWithdrawalView {

    private RadioGroup withdrawPitch;
    private EditText account;
    private EditText userName;
    private EditText mineFiledValue;
    private TextView serviceMoney;
    private TextView relMoney;
    private ViewGroup withdrawTip;
    private Button withdrawBtn;

    private final Integer [] withdrawValue = {R.string.withdraw_Alipay, R.string.withdraw_Alipay};

    private MineWithdrawalPresenter presenter;

    /**
     * Both stay null until withdrawalInfoSuccess runs, and the text watcher checks them before
     * computing anything.
     */
    private String serRate;
    private String serFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_withdraw);
        View topBar = findViewById(R.id.top_bar);
        ((TextView) topBar.findViewById(R.id.tob_bar_name)).setText(R.string.mine_withdraw);

        presenter = new MineWithdrawalPresenter(this);
        presenter.withdrawalInfo();

        ImageView leftBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        leftBtn.setOnClickListener(this);

        account = findViewById(R.id.account);
        userName = findViewById(R.id.user_name);
        mineFiledValue = findViewById(R.id.mine_filed_value);
        serviceMoney = findViewById(R.id.service_money);
        relMoney = findViewById(R.id.rel_money);
        withdrawTip = findViewById(R.id.withdraw_tip);
        withdrawBtn = findViewById(R.id.withdraw_btn);

        // These starting labels match what the watcher shows for an empty amount.
        serviceMoney.setText("服务费：0.00元");
        relMoney.setText("实际到账金额：0.00元");

        mineFiledValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String money = mineFiledValue.getText().toString();
                // Until the withdrawal info is in, and for an empty, not yet numeric or non-positive
                // amount, both labels show 0.00.
                if(serRate != null && serFee != null && money.length() > 0 && Utils.parseMoney(money) > 0) {
                    // The fee is the amount times the rate plus the fixed fee. For example, amount
                    // 100, rate 0.01 and fee 2 give 100 × 0.01 + 2 = 3.00 as the service fee and
                    // 100 − 3 = 97.00 as the amount received. Values are rounded only for display,
                    // by %.2f.
                    double serMoney = (Double.parseDouble(money) * Double.parseDouble(serRate)) + Double.parseDouble(serFee);
                    serviceMoney.setText(String.format("服务费：%.2f元", serMoney));
                    relMoney.setText(String.format("实际到账金额：%.2f元", Double.parseDouble(money) - serMoney));
                } else {
                    serviceMoney.setText("服务费：0.00元");
                    relMoney.setText("实际到账金额：0.00元");
                }
            }
        });

        withdrawBtn.setOnClickListener(this);
    }

    /**
     * Inflates one radio button from R.layout.pitch, labels it from withdrawValue at index i and
     * uses i as its view id, so a checked id maps back to the array index.
     */
    private View getMinePitch(final int i) {
        RadioButton item = (RadioButton) LayoutInflater.from(this).inflate(R.layout.pitch, withdrawPitch, false);
        item.setText(withdrawValue[i]);
        item.setId(i);
        return item;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.withdraw_btn:
                // All three fields must be non-blank after trimming. The amount must also be a
                // number above zero.
                if(account.getText().toString().trim().length() <= 0 ||
                        userName.getText().toString().trim().length() <= 0 ||
                        mineFiledValue.getText().toString().trim().length() <= 0) {
                    Utils.toastShow(this, "请输入完整信息");
                    return;
                } else if(Utils.parseMoney(mineFiledValue.getText().toString().trim()) <= 0) {
                    Utils.toastShow(this, "请输入有效金额");
                    return;
                }

                // Disabled before the request goes out; both withdrawal callbacks turn it back on.
                withdrawBtn.setEnabled(false);

                // The trimmed strings sent here are the same ones that passed the checks above.
                presenter.withdrawal(account.getText().toString().trim(),
                        userName.getText().toString().trim(),
                        mineFiledValue.getText().toString().trim());
                break;
        }

    }

    @Override
    public void withdrawalInfoSuccess(BaseBean baseBean) {
        // The data payload is turned into JSON and back to convert the generic object into a
        // WithdrawalInfoModel.
        WithdrawalInfoModel wInfo = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), WithdrawalInfoModel.class);
        // Any flag other than "1" leaves the button disabled, so no withdrawal can be submitted
        // from this screen.
        withdrawBtn.setEnabled(wInfo.getFlag().equals("1"));
        serRate = wInfo.getQweSerRate();
        serFee = wInfo.getQweSerFee();

        // For example, "a,b" gives two tip rows, and an empty string still gives one empty row.
        // Rows are appended, so a second call would add its tips below the first set.
        String[] tips = wInfo.getTips().split(",");

        List<String> tipList = new ArrayList<>(Arrays.asList(tips));
        for(String s : tipList) {
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.withdraw_tip_item, withdrawTip, false);
            view.setText(s);
            withdrawTip.addView(view);
        }
    }

    @Override
    public void withdrawalInfoFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void withdrawalSuccess(BaseBean baseBean) {
        // Shows the confirmation toast and closes the screen.
        Utils.toastShow(this, "提现成功，具体结果以支付宝实际到账为准");
        finish();
        withdrawBtn.setEnabled(true);
    }

    @Override
    public void withdrawalFail(BaseBean baseBean) {
        // Re-enabled so the user can correct the input and try again; the server message from the
        // data field is shown as it is.
        withdrawBtn.setEnabled(true);
        Utils.toastShow(this, baseBean.getData().toString());
    }
}
