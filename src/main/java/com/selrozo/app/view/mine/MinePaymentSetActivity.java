/*
 * Lets a user set a payment password by typing it twice. onCreate builds two masked numeric rows
 * from the parallel name and hint arrays, and getListItem keeps the two fields that onClick reads.
 * On submit, both values must be 6 characters after trimming and must match. Only then is the
 * presenter called, and its success callback stores a "password set" flag in the "FxMyConfig"
 * preferences and closes the screen.
 */
package com.selrozo.app.view.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.selrozo.app.presenter.impl.mine.MinePaymentSetPresenter;
import com.selrozo.app.presenter.mine.MinePaymentSetContract;
import com.selrozo.app.utils.Utils;

/**
 * 设置支付密码
 */
public class MinePaymentSetActivity extends BaseActivity implements View.OnClickListener, MinePaymentSetContract.IMinePaymentSetView {
    private LinearLayout setPassword;
    /**
     * Index-aligned with listValue: row 0 is the new password, row 1 its confirmation.
     */
    private final Integer[] listName = {R.string.mine_newcode, R.string.mine_newcode__again};
    private final Integer[] listValue = {R.string.mine_newcode_value, R.string.mine_newcode__again_value};
    private EditText password;
    private EditText surePassword;
    private MinePaymentSetPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_payment_set);
        View topBar = findViewById(R.id.top_bar);
        ((TextView)topBar.findViewById(R.id.tob_bar_name)).setText(R.string.mine_payment_set);
        topBar.findViewById(R.id.tob_bar_left_btn).setOnClickListener(this);

        presenter = new MinePaymentSetPresenter(this);

        Button button = findViewById(R.id.finish);
        button.setOnClickListener(this);

        setPassword = findViewById(R.id.mine_filed);
        // Building the rows assigns password and surePassword; onClick relies on this having
        // happened.
        for (int i=0; i < listName.length; i++) {
            View view = getListItem(i);
            setPassword.addView(view);
        }
    }

    private View getListItem(int i) {
        View div = LayoutInflater.from(this).inflate(R.layout.mine_filed_right, setPassword, false);
        TextView mineFiledName = div.findViewById(R.id.mine_filed_name);
        EditText mineFiledValue = div.findViewById(R.id.mine_filed_value);
        mineFiledName.setText(this.listName[i]);
        // Numeric password variation masks the digits and brings up a number keypad.
        mineFiledValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mineFiledValue.setHint(this.listValue[i]);
        if (i==0) {
            password = div.findViewById(R.id.mine_filed_value);
        }
        if (i==1) {
            surePassword = div.findViewById(R.id.mine_filed_value);
        }
        return div;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                // 完成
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
                // Only one value is sent, because the equality check above guarantees both fields
                // hold the same text.
                presenter.setPayPassword(password.getText().toString().trim());
                break;
            case R.id.tob_bar_left_btn:
                // 返回
                this.finish();
                break;
        }
    }

    @Override
    public void setPayPasswordSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "设置成功");
        SharedPreferences.Editor editor = this.getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE).edit();
        // Sets the same "setPayPassword" = "1" flag that the forgot-password flow writes on
        // success.
        editor.putString("setPayPassword", "1");
        editor.apply();
        this.finish();
    }

    @Override
    public void setPayPasswordFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }
}
