/*
 * Builds a three-row password form and sends the change request through the presenter once the
 * local checks pass. The rows come from two parallel arrays of string resources. getListItem keeps
 * a reference to each row's input field so that onClick can read the fields later. The result is
 * shown only as a toast, and the screen stays open on success.
 */
package com.selrozo.app.view.mine;

import android.content.Intent;
import android.os.Bundle;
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
import com.selrozo.app.presenter.impl.mine.MineChangePasswordPresenter;
import com.selrozo.app.presenter.mine.MineChangePasswordContract;
import com.selrozo.app.utils.Utils;

public class MineChangePasswordActivity extends BaseActivity implements View.OnClickListener, MineChangePasswordContract.IMineChangePasswordView {
    /**
     * Row labels and hints are read at the same index, so both arrays must keep the same length
     * and order: 0 is the old password, 1 the new one, 2 the repeat.
     */
    private final Integer[] listName = {R.string.mine_former, R.string.mine_newcode, R.string.mine_newcode__again};
    private final Integer[] listValue = {R.string.mine_former_value, R.string.mine_newcode_value, R.string.mine_newcode__again_value};
    private LinearLayout changePassword;
    private EditText newPassword, repeatPassword, oldPassword;
    private MineChangePasswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_change_password);
        View topBar = findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setText(R.string.mine_verif_top);
        ImageView backBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        backBtn.setOnClickListener(this);
        Button button = findViewById(R.id.finish);
        changePassword = findViewById(R.id.mine_filed);
        // Rows are added in index order, and getListItem assigns the three field references by
        // index; onClick needs all three to be set.
        for (int i = 0; i < listName.length; i++) {
            View view = getListItem(i);
            changePassword.addView(view);
        }
        presenter = new MineChangePasswordPresenter(this);
        TextView forgetPassword = findViewById(R.id.mine_forget_password);
        forgetPassword.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    private View getListItem(int ref) {
        View view = LayoutInflater.from(this).inflate(R.layout.mine_filed_right, changePassword, false);
        TextView mineFieldName = view.findViewById(R.id.mine_filed_name);
        EditText mineFieldValue = view.findViewById(R.id.mine_filed_value);
        mineFieldName.setText(listName[ref]);
        // Masks the typed characters; the password variation is combined with the text class so
        // that it takes effect.
        mineFieldValue.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mineFieldValue.setHint(listValue[ref]);
        // An index above 2 would still get a row, but none of the three field references would
        // point to it.
        switch (ref) {
            case 0:
                oldPassword = view.findViewById(R.id.mine_filed_value);
                break;
            case 1:
                newPassword = view.findViewById(R.id.mine_filed_value);
                break;
            case 2:
                repeatPassword = view.findViewById(R.id.mine_filed_value);
                break;
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.mine_forget_password:
                // Opens the forgot-password screen on top of this one; this screen is not
                // finished.
                Intent intent = new Intent();
                intent.setClass(this, MineForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.finish:
                // The old and new passwords must be filled in; new and repeat are compared after
                // trimming.
                if (oldPassword.getText().toString().trim().length() == 0 || newPassword.getText().toString().trim().length() == 0) {
                    Utils.toastShow(this, "请填写完成信息");
                } else if (!repeatPassword.getText().toString().trim().equals(newPassword.getText().toString().trim())) {
                    Utils.toastShow(this, "两次密码输入不一致");
                } else {
                    //发送请求
                    presenter.modifyPassword(oldPassword.getText().toString().trim(), newPassword.getText().toString().trim(), repeatPassword.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void modifyPasswordSuccess(BaseBean baseBean) {
        // Success only shows a toast; the fields keep their text and the screen stays open.
        Utils.toastShow(this, "修改成功！");
    }

    @Override
    public void modifyPasswordFail(BaseBean baseBean) {
        // The message shown is the text of the response data.
        Utils.toastShow(this, baseBean.getData().toString());
    }
}
