/*
 * Shows two switchable lists: system notices read from the local MessageListDatabase, and pending
 * join requests gathered from every group the user belongs to. onCreate asks the presenter for the
 * group list. getGroupListSuccess then starts one request-list call per group, and each
 * getGroupApplySuccess appends that group's requests to waitMsgList. Approving a request records
 * it in agreeing under its tapped index. The success callback removes that request, then reposts
 * the returned message as JSON on the LiveDataBus "receiveMsg" channel.
 */
package com.selrozo.app.view.message;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.SystemMsgAdapter;
import com.selrozo.app.adapter.message.WaitAdapter;
import com.selrozo.app.adapter.message.listener.WaitItemClickListener;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.FriendBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgRequestBean;
import com.selrozo.app.bean.SystemNoticeBean;
import com.selrozo.app.bean.WaitMsgBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.presenter.impl.message.MessageNoticePresenter;
import com.selrozo.app.presenter.message.MessageNoticeContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNoticeActivity extends BaseActivity implements View.OnClickListener, WaitItemClickListener, MessageNoticeContract.IMessageNoticeView {

    private TextView systemMsg ;
    private ListView systemListView ;
    private TextView waitMsg ;
    private ListView waitListView ;
    private WaitAdapter waitAdapter ;
    private MessageNoticePresenter presenter ;
    private List<WaitMsgBean> waitMsgList ;
    // 已点同意、等待回复的申请，按点击时的下标
    private final Map<Integer, WaitMsgBean> agreeing = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_notice_activity);
        presenter = new MessageNoticePresenter(this);
        // Starts the chain that fills the pending-request list; waitMsgList is created later in
        // this method and is filled only by the callbacks.
        presenter.getGroupList();

        TextView tobBarName = findViewById(R.id.tob_bar_name);
        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);

        tobBarName.setText(R.string.notice);
        systemMsg = findViewById(R.id.system_msg);
        systemListView = findViewById(R.id.system_list_view);
        waitMsg = findViewById(R.id.wait_msg);
        waitListView = findViewById(R.id.wait_list_view);
        leftBtn.setOnClickListener(this);
        systemMsg.setOnClickListener(this);
        waitMsg.setOnClickListener(this);

        SharedPreferences preferences = getSharedPreferences("FxMyConfig", MODE_PRIVATE);
        // The stored userId selects which user's MessageListDatabase is opened.
        String userId = preferences.getString("userId", "");
        MessageListDatabase messageListDatabase = MessageListDatabase.getInstance(this , userId);
        // System notices are read once from the local store and are not refreshed while this
        // screen is open.
        List<SystemNoticeBean> systemNoticeBeans = messageListDatabase.selectNotice();
        waitMsgList = new ArrayList<>();

        SystemMsgAdapter systemMsgAdapter = new SystemMsgAdapter(this, systemNoticeBeans);

        waitAdapter = new WaitAdapter(this, waitMsgList);

        systemListView.setAdapter(systemMsgAdapter);
        waitListView.setAdapter(waitAdapter);
        waitAdapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tob_bar_left_btn:
                finish();
                break ;
            case R.id.system_msg:
                // 系统消息列表
                waitMsg.setBackground(getDrawable(R.drawable.wait_msg_unselect_shape));
                waitMsg.setTextColor(getColor(R.color.first_blue));
                systemMsg.setBackground(getDrawable(R.drawable.system_msg_shape));
                systemMsg.setTextColor(getColor(R.color.white));
                waitListView.setVisibility(View.GONE);
                systemListView.setVisibility(View.VISIBLE);
                break ;
            case R.id.wait_msg:
                // 待处理消息列表
                systemMsg.setBackground(getDrawable(R.drawable.system_msg_unselect_shape));
                systemMsg.setTextColor(getColor(R.color.first_blue));
                waitMsg.setBackground(getDrawable(R.drawable.wait_msg_shape));
                waitMsg.setTextColor(getColor(R.color.white));
                systemListView.setVisibility(View.GONE);
                waitListView.setVisibility(View.VISIBLE);
                break ;
        }
    }

    @Override
    public void agree(BaseAdapter adapter, View view, int index) {
        WaitMsgBean msgBean = waitMsgList.get(index);
        // Recorded before the request goes out so the success callback can find this exact bean.
        agreeing.put(index, msgBean);
        presenter.agreeGroupApply(msgBean.getGroupId(), msgBean.getApplyUserId(), index);
    }

    @Override
    public void getGroupListSuccess(BaseBean baseBean) {
        // The list is cleared once here, and each group's request call then appends to it. Rows
        // therefore appear in the order the replies arrive, not in group order.
        List<FriendBean> friends = GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), FriendBean.class);
        waitMsgList.clear();
        for (FriendBean bean: friends) {
            // One request per group: with 3 groups, 3 getGroupApply calls each lead to a separate
            // append.
            presenter.getGroupApply(bean.getId());
        }
    }

    @Override
    public void getGroupListFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void getGroupApplySuccess(BaseBean baseBean) {
        // 每个群的申请依次追加到列表中
        List<WaitMsgBean> list = GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), WaitMsgBean.class);
        // Appends rather than replaces, because each reply covers only one group.
        waitMsgList.addAll(list);
        waitAdapter.notifyDataSetChanged();
    }

    @Override
    public void getGroupApplyFail(BaseBean baseBean) {

    }

    @Override
    public void agreeGroupApplySuccess(BaseBean baseBean, int position) {
        Utils.toastShow(this, "同意成功！");
        // The request tapped at position is removed, wherever earlier removals have moved it.
        waitMsgList.remove(agreeing.remove(position));
        waitAdapter.notifyDataSetChanged();
        MsgBean msgBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), MsgBean.class);
        // The returned message is reshaped into a MsgRequestBean, with from and to stored as JSON
        // strings and the send time used as the create time. It is then published as JSON on the
        // "receiveMsg" channel.
        MsgRequestBean msgRequestBean = new MsgRequestBean();
        msgRequestBean.setId(msgBean.getId());
        msgRequestBean.setChatType(msgBean.getChatType());
        msgRequestBean.setMsgType(msgBean.getMsgType());
        msgRequestBean.setMsgContent(msgBean.getMsgContent());
        msgRequestBean.setMsgFrom(GsonUtils.toJson(msgBean.getFrom()));
        msgRequestBean.setMsgTo(GsonUtils.toJson(msgBean.getTo()));
        msgRequestBean.setGmtCreate(msgBean.getSendTime());
        msgRequestBean.setGmtModified(msgBean.getGmtModified());
        // LiveData's setValue must run on the main thread.
        LiveDataBus.get().with("receiveMsg").setValue(GsonUtils.toJson(msgRequestBean));
    }

    @Override
    public void agreeGroupApplyFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }
}
