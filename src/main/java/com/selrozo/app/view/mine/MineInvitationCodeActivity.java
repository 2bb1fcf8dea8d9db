/*
 * Lets the user enter an invitation code and submit it through MineSetInviteNoPresenter. The
 * presenter reports back through setInviteNoSuccess, which shows the returned message and closes
 * the screen, or through setInviteNoFail, which shows the message and keeps the screen open for
 * another try.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.impl.mine.MineSetInviteNoPresenter;
import com.selrozo.app.presenter.mine.MineSetInviteNoContract;
import com.selrozo.app.utils.Utils;

public class MineInvitationCodeActivity extends BaseActivity implements View.OnClickListener, MineSetInviteNoContract.IMineSetInviteNoView {

    private EditText invitationCodeInp;

    private MineSetInviteNoPresenter setInviteNoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_invitation_code);

        View view = findViewById(R.id.top_bar);
        TextView titleTxt = view.findViewById(R.id.tob_bar_name);
        titleTxt.setText(R.string.mine_invitation_code);
        ImageView back = findViewById(R.id.tob_bar_left_btn);
        back.setOnClickListener(this);

        invitationCodeInp = findViewById(R.id.invitation_code_input);

        setInviteNoPresenter = new MineSetInviteNoPresenter(this);

        Button finishBtn = findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.finish_btn:
                // Whitespace-only input is rejected with a toast, while accepted input is sent
                // untrimmed.
                if (invitationCodeInp.getText().toString().trim().length() > 0) {
                    setInviteNoPresenter.setInviteNo(invitationCodeInp.getText().toString());
                } else {
                    Utils.toastShow(this, "请填写邀请码");
                }
                break;
        }
    }

    @Override
    public void setInviteNoSuccess(BaseBean baseBean) {
        // The toast text comes from the response data, and the screen closes only on success.
        Utils.toastShow(this, baseBean.getData().toString());
        finish();
    }

    @Override
    public void setInviteNoFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }
}
