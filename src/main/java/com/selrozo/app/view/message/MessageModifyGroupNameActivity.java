/*
 * Renames a group: it shows the avatar and current name from the extras, checks the edited name
 * and sends it through CommonModifyGroupInfoPresenter. The finish button is disabled while a
 * request is pending and is re-enabled by either callback, which also toasts the server's message.
 */
package com.selrozo.app.view.message;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.impl.message.CommonModifyGroupInfoPresenter;
import com.selrozo.app.presenter.message.CommonModifyGroupInfoContract;
import com.selrozo.app.utils.Utils;

public class MessageModifyGroupNameActivity extends BaseActivity
        implements CommonModifyGroupInfoContract.ICommonModifyGroupInfoView,
        View.OnClickListener    {

    private String groupId ;
    private String groupName ;
    private String groupAvatar ;
    private EditText groupNameInp ;
    private TextView finishBtn ;
    private CommonModifyGroupInfoPresenter presenter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_modify_group_name_activity);

        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("groupId");
        groupName = bundle.getString("groupName");
        groupAvatar = bundle.getString("groupAvatar");
        presenter = new CommonModifyGroupInfoPresenter(this);

        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);
        SimpleDraweeView groupAvatarImg = findViewById(R.id.group_avatar);
        groupNameInp = findViewById(R.id.group_name_inp);
        finishBtn = findViewById(R.id.finish_btn);

        groupAvatarImg.setImageURI(groupAvatar);
        groupNameInp.setText(groupName);

        leftBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tob_bar_left_btn:
                finish();
                break ;
            case R.id.finish_btn:
                // 点击保存
                String newGroupName = groupNameInp.getText().toString();
                // A name made only of whitespace is rejected with a toast, but a valid name is
                // sent untrimmed, so surrounding spaces are kept.
                if (newGroupName.trim().length() > 0){
                    // "1" is this screen's first argument to the shared modifyGroup call; the
                    // notice screen passes "4".
                    presenter.modifyGroup("1", groupId, newGroupName);
                    // Disabled only when a request is actually sent, so an invalid name leaves the
                    // button usable.
                    finishBtn.setEnabled(false);
                }else{
                    Utils.toastShow(this,  "请输入有效群昵称");
                }
                break ;
        }
    }

    @Override
    public void modifyGroupSuccess(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
        finishBtn.setEnabled(true);
    }

    @Override
    public void modifyGroupFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
        finishBtn.setEnabled(true);
    }
}
