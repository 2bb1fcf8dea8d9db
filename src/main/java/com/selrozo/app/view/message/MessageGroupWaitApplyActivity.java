/*
 * Lists the pending join requests for one group and lets the user approve them. onCreate loads the
 * requests through the presenter, and getGroupApplySuccess replaces the adapter's list. The
 * adapter reports approve taps through agree, which sends the approval. A success toasts, reloads
 * the list and stores the returned message in the group's local history; a failure toasts and also
 * reloads.
 */
package com.selrozo.app.view.message;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrozo.app.R;
import com.selrozo.app.adapter.message.WaitAdapter;
import com.selrozo.app.adapter.message.listener.WaitItemClickListener;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.WaitMsgBean;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.presenter.impl.message.MessageGroupWaitApplyPresenter;
import com.selrozo.app.presenter.message.MessageGroupWaitApplyContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupWaitApplyActivity extends AppCompatActivity implements View.OnClickListener   , WaitItemClickListener, MessageGroupWaitApplyContract.IMessageGroupWaitApplyView{

    private WaitAdapter adapter ;
    private List<WaitMsgBean> list ;
    private String groupId ;
    private String userId ;
    private MessageGroupWaitApplyPresenter presenter ;
    private MsgDatabase msgDatabase ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This activity extends AppCompatActivity directly, so it sets its theme itself, before
        // super.onCreate and setContentView, so that the inflated views use it.
        setTheme(R.style.Theme_Qwd);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_wait_apple_activity);

        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("groupId");
        userId = bundle.getString("userId");
        // Opens the per-user message store that approval results are written into.
        msgDatabase = MsgDatabase.getInstance(getApplicationContext(), userId);
        TextView tobBarName = findViewById(R.id.tob_bar_name);
        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);

        tobBarName.setText(R.string.wait_list);
        presenter = new MessageGroupWaitApplyPresenter(this);
        leftBtn.setOnClickListener(this);

        ListView listView = findViewById(R.id.wait_list_view);
        list = new ArrayList<>();
        adapter = new WaitAdapter(this, list);
        listView.setAdapter(adapter);
        presenter.getGroupApply(groupId);
        // Registers this activity as the adapter's callback for the approve button in each row.
        adapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tob_bar_left_btn:
                finish();
                break ;
        }
    }



    @Override
    public void agree(BaseAdapter adapter, View view, int index) {
        WaitMsgBean bean = list.get(index);
        // The index travels with the request and returns in agreeGroupApplySuccess, but that
        // callback reloads the whole list rather than using it.
        presenter.agreeGroupApply(groupId, bean.getApplyUserId(), index);
    }

    @Override
    public void getGroupApplySuccess(BaseBean baseBean) {
        list.clear();
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), WaitMsgBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getGroupApplyFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void agreeGroupApplySuccess(BaseBean baseBean, int index) {
        Utils.toastShow(this, "同意成功！");
        // Reloading from the server removes the approved request, without this screen having to
        // edit the list itself.
        presenter.getGroupApply(groupId);
        // The response data is parsed as a MsgBean and saved under groupId so the approval shows
        // in that group's chat history.
        MsgBean msgBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), MsgBean.class);
        msgDatabase.insertMsg(msgBean, groupId);
    }

    @Override
    public void agreeGroupApplyFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
        presenter.getGroupApply(groupId);
    }
}
