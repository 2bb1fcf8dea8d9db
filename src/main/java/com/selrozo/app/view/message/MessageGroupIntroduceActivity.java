/*
 * Edits the introduction text of one group, starting from the group id and current text passed in
 * the intent's extras. The finish button sends the full text to the presenter under field code "3"
 * and stays disabled until a success or fail callback, which blocks repeat submits. The screen
 * stays open after either result.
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

public class MessageGroupIntroduceActivity extends BaseActivity implements View.OnClickListener,
        CommonModifyGroupInfoContract.ICommonModifyGroupInfoView {

    private EditText introduceInp;

    private CommonModifyGroupInfoPresenter presenter;

    private String groupId;
    private Button tobBarRightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_introduce_activity);
        Bundle bundle=getIntent().getExtras();
        groupId=bundle.getString("groupId");
        // Extras carry "" when the group has no introduction; the check below leaves the field
        // empty then.
        String groupIntroduce=bundle.getString("groupIntroduce");

        presenter=new CommonModifyGroupInfoPresenter(this);

        TextView tobBarName=findViewById(R.id.tob_bar_name);
        ImageView leftBtn=findViewById(R.id.tob_bar_left_btn);
        tobBarRightBtn=findViewById(R.id.tob_bar_right_btn);
        introduceInp=findViewById(R.id.introduce_inp);

        tobBarName.setText(R.string.group_introduce);

        tobBarRightBtn.setVisibility(View.VISIBLE);
        tobBarRightBtn.setText(R.string.finish);

        if(groupIntroduce!=null&&groupIntroduce.length()>0){
            introduceInp.setText(groupIntroduce);
        }

        leftBtn.setOnClickListener(this);
        tobBarRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.tob_bar_right_btn:
                // The text is sent as typed; an empty field sends an empty introduction.
                String introduction=introduceInp.getText().toString();
                // Disabled before the request so that only one save can be in flight.
                tobBarRightBtn.setEnabled(false);
                presenter.modifyGroup("3",groupId,introduction);
                break;
        }
    }

    @Override
    public void modifyGroupSuccess(BaseBean baseBean) {
        // Both results turn the button back on, so the text can be edited and sent again.
        Utils.toastShow(this,baseBean.getData().toString());
        tobBarRightBtn.setEnabled(true);
    }

    @Override
    public void modifyGroupFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
        tobBarRightBtn.setEnabled(true);
    }
}
