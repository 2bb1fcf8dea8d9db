/*
 * Fetches a group assistant token for the groupId passed in the intent and shows it in an editable
 * field. A copy button puts the field's current text on the system clipboard. The presenter is
 * created only to start the fetch, and its two callbacks either fill the field or show the failure
 * message.
 */
package com.selrozo.app.view.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.impl.message.MessageGroupAssistantPresenter;
import com.selrozo.app.presenter.message.MessageGroupAssistantContract;
import com.selrozo.app.utils.Utils;

public class MessageGroupAssistantActivity extends BaseActivity implements View.OnClickListener, MessageGroupAssistantContract.IMessageGroupAssistantView {
    private EditText tokenInp;
    /**
     * The clipboard service is looked up on the first copy and reused for later taps.
     */
    private ClipboardManager mClipboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_assistant_activity);

        String groupId=getIntent().getExtras().getString("groupId");

        TextView tobBarName=findViewById(R.id.tob_bar_name);
        ImageView tobBarLeftBtn=findViewById(R.id.tob_bar_left_btn);

        tobBarName.setText(getString(R.string.group_assistant));
        tokenInp=findViewById(R.id.token_inp);

        // The presenter isn't stored, because the activity needs nothing from it after this call
        // except its callbacks.
        new MessageGroupAssistantPresenter(this).getGroupAssistantToken(groupId);

        TextView copyToken=findViewById(R.id.copy_token);

        tobBarLeftBtn.setOnClickListener(this);
        copyToken.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.copy_token:
                // The copy takes the field's text at tap time, so it includes any user edits and
                // is empty if the token has not yet arrived.
                String token=tokenInp.getText().toString();
                if (mClipboard == null)
                    mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "simple text" is only the clip's description label; the clipboard content is the
                // token string.
                ClipData clipData = ClipData.newPlainText("simple text", token);
                mClipboard.setPrimaryClip(clipData);
                Utils.toastShow(this,"复制成功");
                break;
        }
    }

    @Override
    public void getGroupAssistantTokenSuccess(BaseBean baseBean) {
        // The token is whatever the response's data holds, rendered with toString.
        tokenInp.setText(baseBean.getData().toString());
    }

    @Override
    public void getGroupAssistantTokenFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }
}
