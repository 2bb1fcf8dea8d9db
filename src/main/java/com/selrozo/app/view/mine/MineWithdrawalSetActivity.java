/*
 * Lets the user set or change a withdrawal password. onResume asks MineYsIsSetWithdrawPwdPresenter
 * whether a password exists. On "N" the set button appears; otherwise a dialog offers to change
 * it, showing the update button on confirm or closing the screen on decline. Either button asks
 * MineYsSetWithdrawPwdPresenter for a page address, and ysSetWithdrawPwdSuccess opens
 * MineWithdrawalPasswordActivity with that address under the extra "WithdrawalUrl". Because the
 * check runs in onResume, it repeats after that page closes, and the visible button or dialog is
 * decided again.
 */
package com.selrozo.app.view.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.impl.mine.MineYsIsSetWithdrawPwdPresenter;
import com.selrozo.app.presenter.impl.mine.MineYsSetWithdrawPwdPresenter;
import com.selrozo.app.presenter.mine.MineYsIsSetWithdrawPwdContract;
import com.selrozo.app.presenter.mine.MineYsSetWithdrawPwdContract;
import com.selrozo.app.utils.Utils;

public class MineWithdrawalSetActivity extends BaseActivity implements View.OnClickListener,
        MineYsSetWithdrawPwdContract.IMineYsSetWithdrawPwdView,
        MineYsIsSetWithdrawPwdContract.IMineYsIsSetWithdrawPwdView {

    /**
     * Created in onCreate and first used in onResume, which always follows onCreate in the
     * activity lifecycle.
     */
    private MineYsIsSetWithdrawPwdPresenter isSetWithdrawPwdPresenter;
    private MineYsSetWithdrawPwdPresenter setWithdrawPwdPresenter;

    private WebView webView;
    private WebSettings settings;
    private Button setPassword;
    private Button updatePassword;

    /**
     * Holds the raw data string from the last check; only "N" means no password is set.
     */
    private String isSet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_withdrawal_set);
        View topBar = findViewById(R.id.top_bar);
        ((TextView) topBar.findViewById(R.id.tob_bar_name)).setText(R.string.withdraw_password_set);

        ImageView leftBtn = topBar.findViewById(R.id.tob_bar_left_btn);


        leftBtn.setOnClickListener(this);
        setPassword = findViewById(R.id.setPassword);
        setPassword.setOnClickListener(this);
        updatePassword = findViewById(R.id.updatePassword);
        updatePassword.setOnClickListener(this);

        Log.d("mfDebug", "设置密码页================= ");
        isSetWithdrawPwdPresenter = new MineYsIsSetWithdrawPwdPresenter(this);
        setWithdrawPwdPresenter = new MineYsSetWithdrawPwdPresenter(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            // Both buttons send the same request; they differ only in which one the state check
            // made visible.
            case R.id.setPassword:
                setWithdrawPwdPresenter.ysSetWithdrawPwd();
                break;
            case R.id.updatePassword:
                setWithdrawPwdPresenter.ysSetWithdrawPwd();
                break;
        }
    }


    @Override
    public void ysSetWithdrawPwdSuccess(BaseBean baseBean) {
        // The data payload is taken as the page address and passed on unchanged.
        String h5Url = baseBean.getData().toString();
        Intent intent = new Intent(MineWithdrawalSetActivity.this, MineWithdrawalPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("WithdrawalUrl", h5Url);
        intent.putExtras(bundle);
        startActivity(intent);
        Log.d("mfDebug", "设置密码成功======= ");
    }

    @Override
    public void ysSetWithdrawPwdFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
        Log.d("mfDebug", "设置密码失败======= ");
    }

    @Override
    public void ysIsSetWithdrawPwdSuccess(BaseBean baseBean) {
        isSet = baseBean.getData().toString();
        // Any value other than "N", including an unexpected one, counts as already set and leads
        // to the dialog.
        if (isSet.equals("N")) {
            setPassword.setVisibility(View.VISIBLE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MineWithdrawalSetActivity.this);
            builder.setTitle("提现密码");
            builder.setMessage("您已设置过提现密码,需要修改密码吗?");
            // Confirming swaps the buttons, so only the update button is left visible.
            builder.setPositiveButton("立即修改", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    setPassword.setVisibility(View.GONE);
                    updatePassword.setVisibility(View.VISIBLE);
                }
            });
            // Declining closes the screen.
            builder.setNegativeButton("暂不修改", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
            });
            // A new dialog is built on every check, so returning from the password page with a
            // password set shows it again.
            builder.show();
        }
    }

    @Override
    public void ysIsSetWithdrawPwdFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks on first start and every time the screen returns to the foreground, such as
        // after the password page closes, so the visible button matches the current state.
        isSetWithdrawPwdPresenter.ysIsSetWithdrawPwd();
    }
}
