/*
 * Edits a group's notice: the current text is prefilled from the extras, and the top-bar right
 * button sends the edited text through CommonModifyGroupInfoPresenter. The button stays disabled
 * until the presenter reports success or failure, and either callback toasts the server's message
 * and re-enables it.
 */
package com.selrozo.app.view.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.impl.message.CommonModifyGroupInfoPresenter;
import com.selrozo.app.presenter.message.CommonModifyGroupInfoContract;
import com.selrozo.app.utils.Utils;

public class MessageGroupNoticeActivity extends BaseActivity
        implements View.OnClickListener      , CommonModifyGroupInfoContract.ICommonModifyGroupInfoView{

    private  String groupId ;
    private CommonModifyGroupInfoPresenter presenter ;
    private Button tobBarRightBtn ;
    private EditText noticeInp ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_notice_activity);

        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("groupId");
        // The input is filled only when the extra holds a non-empty notice; otherwise it keeps the
        // layout's initial text.
        String groupNotice = bundle.getString("groupNotice");
        presenter = new CommonModifyGroupInfoPresenter(this);
        TextView tobBarName = findViewById(R.id.tob_bar_name);
        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);
        tobBarRightBtn = findViewById(R.id.tob_bar_right_btn);
        noticeInp = findViewById(R.id.notice_inp);

        tobBarName.setText(R.string.group_notice_text);
        // The right button is hidden by default in the shared top bar and is shown here as the
        // confirm action.
        tobBarRightBtn.setVisibility(View.VISIBLE);
        tobBarRightBtn.setText(R.string.finish);
        if (groupNotice != null && groupNotice.length() > 0){
            noticeInp.setText(groupNotice);
        }

        leftBtn.setOnClickListener(this);
        tobBarRightBtn.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tob_bar_left_btn:
                finish();
                break ;
            case R.id.tob_bar_right_btn:
                // 确认按钮
                String notice = noticeInp.getText().toString();
                // Disabling the button before the request stops a second tap from sending a
                // duplicate while the first is pending. Empty text is sent as well, since no check
                // is made.
                tobBarRightBtn.setEnabled(false);
                // "4" is the first argument this screen passes to the shared presenter; the
                // group-name screen passes "1" through the same call.
                presenter.modifyGroup("4", groupId, notice);
                break ;
        }
    }

    @Override
    public void modifyGroupSuccess(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
        tobBarRightBtn.setEnabled(true);
    }

    @Override
    public void modifyGroupFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
        tobBarRightBtn.setEnabled(true);
    }
}
