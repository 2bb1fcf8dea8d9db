/*
 * Edits the remark for one friend. onCreate reads "friendId" and "friendName" from the extras and
 * prefills the field with the locally stored remark, or with the name when none is stored. Finish
 * sends the trimmed text to the presenter as a RemarkBean. On success it posts to the "getRemark"
 * LiveDataBus channel and returns the text to the caller as "remark" with RESULT_OK, which
 * MailListFriendDetailActivity then displays.
 */
package com.selrozo.app.view.mailList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.RemarkBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.presenter.impl.mailList.MailListRemarkPresenter;
import com.selrozo.app.presenter.mailList.MailListRemarkContract;
import com.selrozo.app.utils.Utils;

public class MallListRemarkActivity extends BaseActivity implements View.OnClickListener, MailListRemarkContract.IMailListRemarkView {

    private MailListRemarkPresenter presenter;
    private EditText remark;
    /**
     * The friend's id, from the "friendId" extra; it becomes the RemarkBean's target id.
     */
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_list_remark_activity);

        Bundle bundle = getIntent().getExtras();
        targetId = bundle.getString("friendId");
        String friendName = bundle.getString("friendName");

        TextView titleName = findViewById(R.id.tob_bar_name);
        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);
        titleName.setText("设置备注");
        View finish = findViewById(R.id.finish);
        remark = findViewById(R.id.remark);
        SharedPreferences sharedPreferences = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        // The same per-user database lookup as the friend detail screen, so both screens read the
        // same stored remark.
        MessageListDatabase messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), sharedPreferences.getString("userId", ""));
        messageListDatabase.openReadLink();
        messageListDatabase.openWriteLink();
        String friendRemark = messageListDatabase.getRemark(targetId);
        // With no stored remark the field starts with the friend's name, so pressing finish
        // without editing saves that name as the remark.
        if(friendRemark.length() > 0) {
            remark.setText(friendRemark);
        } else {
            remark.setText(friendName);
        }
        presenter = new MailListRemarkPresenter(this);

        finish.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.finish:
                // The text is sent as typed after trimming, with no length check.
                String remarkStr = remark.getText().toString().trim();
                RemarkBean remarkBean = new RemarkBean();
                remarkBean.setTargetId(targetId);
                remarkBean.setRemark(remarkStr);
                presenter.setRemark(remarkBean);
                break;
        }
    }

    @Override
    public void setRemarkSuccess(BaseBean result) {
        Utils.toastShow(this, result.getData().toString());
        // Notifies listeners on the "getRemark" channel with an empty value.
        LiveDataBus.get().with("getRemark").setValue("");
        Intent intent = new Intent();
        // Re-reads the field rather than reusing the sent string. The two are equal unless the
        // field was edited while the request was pending.
        intent.putExtra("remark", remark.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setRemarkFail(BaseBean result) {
        // On failure the screen stays open with the text unchanged.
        Utils.toastShow(this, result.getData().toString());
    }
}
