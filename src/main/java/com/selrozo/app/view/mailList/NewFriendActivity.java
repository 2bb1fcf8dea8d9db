/*
 * Shows pending friend applications and lets the user accept them. The presenter loads the
 * applications in onCreate and again after each accept. A successful accept also sets agreeSuccess
 * to "1" and re-posts the returned message as JSON on the "receiveMsg" LiveDataBus channel. The
 * flag is reported back to the caller when the screen is left.
 */
package com.selrozo.app.view.mailList;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mailList.ApplyListAdapter;
import com.selrozo.app.adapter.mailList.listener.ApplyItemOnClickListener;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.FriendBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgRequestBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.presenter.impl.mailList.NewFriendPresenter;
import com.selrozo.app.presenter.mailList.NewFriendContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity implements View.OnClickListener, ApplyItemOnClickListener, NewFriendContract.INewFriendView {

    private NewFriendPresenter presenter;
    private ApplyListAdapter adapter;
    private List<FriendBean> list;
    /**
     * Starts as "0" and becomes "1" after the first successful accept; it is never reset while the
     * screen lives.
     */
    private String agreeSuccess = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_list_new_friend_activity);

        TextView titleName = findViewById(R.id.tob_bar_name);
        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);
        Button rightBtn = findViewById(R.id.tob_bar_right_btn);
        rightBtn.setText(R.string.add_new_friend);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        titleName.setText(R.string.new_friend);
        leftBtn.setOnClickListener(this);

        presenter = new NewFriendPresenter(this);
        presenter.getApplyList();
        ListView applyListView = findViewById(R.id.apply_list_view);
        list = new ArrayList<>();
        // Passes true as the third flag, where MyGroupActivity passes false. The adapter reports
        // accept taps through setOnClickListener to agree.
        adapter = new ApplyListAdapter(this, list, true, false);
        applyListView.setAdapter(adapter);
        adapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                Intent intent = new Intent();
                // The top-bar back always returns RESULT_OK with the current flag, while system
                // back does so only once the flag is "1".
                intent.putExtra("agreeSuccess", agreeSuccess);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tob_bar_right_btn:
                Intent intent1 = new Intent(this, SearchFriendActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if(agreeSuccess.equals("1")) {
            Intent intent = new Intent();
            intent.putExtra("agreeSuccess", agreeSuccess);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // With no accept yet, the default back handling finishes without setting a result
            // here.
            super.onBackPressed();
        }
    }

    @Override
    public void agree(BaseAdapter baseAdapter, View view, int position) {
        // The position indexes list, the same list the adapter displays.
        presenter.agreeApply(list.get(position).getId());
    }

    @Override
    public void getApplyListSuccess(BaseBean result) {
        // Clearing first makes each reload replace the list rather than append to it.
        list.clear();
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(result.getData()), FriendBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getApplyListFail(BaseBean result) {
        Log.d("mfDebug", result.getData().toString());
    }

    @Override
    public void agreeApplySuccess(BaseBean result) {
        Utils.toastShow(this, "同意成功");
        agreeSuccess = "1";
        // Reloads the applications from the server after the accept.
        presenter.getApplyList();
        //把同意添加好友的消息推送给用户自己
        MsgBean msgBean = GsonUtils.toBean(GsonUtils.toJson(result.getData()), MsgBean.class);
        MsgRequestBean msgRequestBean = new MsgRequestBean();
        msgRequestBean.setId(msgBean.getId());
        msgRequestBean.setChatType(msgBean.getChatType());
        msgRequestBean.setMsgType(msgBean.getMsgType());
        msgRequestBean.setMsgContent(msgBean.getMsgContent());
        msgRequestBean.setMsgFrom(GsonUtils.toJson(msgBean.getFrom()));
        msgRequestBean.setMsgTo(GsonUtils.toJson(msgBean.getTo()));
        msgRequestBean.setGmtCreate(msgBean.getSendTime());
        msgRequestBean.setGmtModified(msgBean.getGmtModified());
        LiveDataBus.get().with("receiveMsg").setValue(GsonUtils.toJson(msgRequestBean));
    }

    @Override
    public void agreeApplyFail(BaseBean result) {

    }
}
