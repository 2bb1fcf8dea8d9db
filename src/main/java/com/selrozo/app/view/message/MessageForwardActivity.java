/*
 * Forwards one message, whose content and type arrive as extras, to a group or a friend the user
 * picks. Groups and friends load one after the other. getGroupList runs first, and both of its
 * callbacks then ask for the friend list, so groups come before friends in the shared list, tagged
 * with chat type "2" and "1". A search button filters that list by name into a second list shown
 * in place of the full one. Tapping a target builds a message from the current user's stored
 * profile to that target and sends it. On success the sent message is posted on the bus channel
 * receiveMsg and the screen closes; on failure the screen closes after a toast.
 */
package com.selrozo.app.view.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mall.ForwardTargetAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.ForwardBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgRequestBean;
import com.selrozo.app.bean.MsgTargetInfoBean;
import com.selrozo.app.bean.MsgUserInfoBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.presenter.impl.message.MessageForwardPresenter;
import com.selrozo.app.presenter.message.MessageForwardContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageForwardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MessageForwardContract.IMessageForwardView {

    private EditText searchInp;
    private ListView forwardTargetListView;
    private ListView searchListView;
    private List<ForwardBean> list;
    private List<ForwardBean> searchList;
    private ForwardTargetAdapter adapter;
    private ForwardTargetAdapter searchAdapter;
    private MessageForwardPresenter messageForwardPresenter;
    /**
     * Message body and type are taken from the extras as given and reused for whichever target is
     * tapped.
     */
    private String msgContent;
    private String msgType;
    /**
     * The sender profile is filled once from shared preferences; a missing key gives an empty
     * string.
     */
    private MsgUserInfoBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_forward_activity);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras holding msgContent and msgType.
        this.msgContent = bundle.getString("msgContent");
        this.msgType = bundle.getString("msgType");
        this.userInfo = new MsgUserInfoBean();
        SharedPreferences preferences = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", "");
        String userName = preferences.getString("userName", "");
        String userAvatar = preferences.getString("userAvatar", "");
        this.userInfo.setId(userId);
        this.userInfo.setUserName(userName);
        this.userInfo.setUserAvatar(userAvatar);

        TextView topBarName = findViewById(R.id.tob_bar_name);
        ImageView topBarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        this.searchInp = findViewById(R.id.search_inp);
        TextView searchBtn = findViewById(R.id.search_btn);
        this.forwardTargetListView = findViewById(R.id.forward_target_list_view);
        this.searchListView = findViewById(R.id.search_list_view);

        this.list = new ArrayList<>();
        this.searchList = new ArrayList<>();

        topBarName.setText("请选择一个聊天");

        this.messageForwardPresenter = new MessageForwardPresenter(this);
        this.adapter = new ForwardTargetAdapter(this, this.list);
        this.searchAdapter = new ForwardTargetAdapter(this, this.searchList);
        this.forwardTargetListView.setAdapter(this.adapter);
        this.searchListView.setAdapter(this.searchAdapter);

        this.searchInp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (MessageForwardActivity.this.searchInp.getText().toString().trim().length() > 0) {
                    searchBtn.setVisibility(View.VISIBLE);
                } else {
                    searchBtn.setVisibility(View.GONE);
                    MessageForwardActivity.this.searchListView.setVisibility(View.GONE);
                    MessageForwardActivity.this.forwardTargetListView.setVisibility(View.VISIBLE);
                }
            }
        });

        topBarLeftBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        this.forwardTargetListView.setOnItemClickListener(this);
        this.searchListView.setOnItemClickListener(this);
        // Loading starts last, after the adapters and listeners are in place; the friend list
        // request follows from the group callbacks.
        this.messageForwardPresenter.getGroupList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                this.finish();
                break;
            case R.id.search_btn:
                String keyword = this.searchInp.getText().toString().trim();
                this.forwardTargetListView.setVisibility(View.GONE);
                this.searchList.clear();
                for (ForwardBean item : this.list) {
                    // Groups and friends are both tested, with a case-sensitive substring match on
                    // the name.
                    if (item.getUserName().contains(keyword)) {
                        this.searchList.add(item);
                    }
                }
                if (this.searchList.size() == 0) {
                    Utils.toastShow(this, "暂无相关群聊");
                }
                this.searchListView.setVisibility(View.VISIBLE);
                this.searchAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 转发目标列表 item 点击事件
     * 向所选聊天发送转发消息
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ForwardBean forwardBean;
        // Whichever list view is visible supplies the bean the tapped position refers to.
        if (this.searchListView.getVisibility() == View.VISIBLE) {
            forwardBean = this.searchList.get(position);
        } else {
            forwardBean = this.list.get(position);
        }
        MsgBean msgBean = new MsgBean();
        // The chat type comes from the tag set at load time: "2" for groups and "1" for friends.
        msgBean.setChatType(forwardBean.getChatType());
        msgBean.setMsgType(this.msgType);
        msgBean.setMsgContent(this.msgContent);
        msgBean.setFrom(this.userInfo);
        MsgTargetInfoBean targetInfoBean = new MsgTargetInfoBean();
        targetInfoBean.setId(forwardBean.getId());
        targetInfoBean.setTargetName(forwardBean.getUserName());
        targetInfoBean.setTargetAvatar(forwardBean.getUserAvatar());
        msgBean.setTo(targetInfoBean);
        // Each tap sends right away, using the target's id, name and avatar as the recipient.
        this.messageForwardPresenter.send(msgBean);
    }

    @Override
    public void getGroupListSuccess(BaseBean res) {
        // Cleared first, so the groups start the list and friends are appended after them.
        this.list.clear();
        String data = GsonUtils.toJson(res.getData());
        List<ForwardBean> groupList = GsonUtils.toListBean(data, ForwardBean.class);
        for (ForwardBean item : groupList) {
            item.setChatType("2");
        }
        this.list.addAll(groupList);
        this.adapter.notifyDataSetChanged();
        // The friend request starts only here or in the fail callback below, so the two loads
        // never run together.
        this.messageForwardPresenter.getFriendList();
    }

    @Override
    public void getGroupListFail(BaseBean res) {
        Utils.toastShow(this, res.getData().toString());
        // Friends can still be chosen without the groups.
        this.messageForwardPresenter.getFriendList();
    }

    @Override
    public void getFriendListSuccess(BaseBean res) {
        String data = GsonUtils.toJson(res.getData());
        List<ForwardBean> friendList = GsonUtils.toListBean(data, ForwardBean.class);
        for (ForwardBean item : friendList) {
            item.setChatType("1");
        }
        this.list.addAll(friendList);
        // The adapter is notified again, after friends are appended to the groups.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void getFriendListFail(BaseBean res) {
        Utils.toastShow(this, res.getData().toString());
    }

    @Override
    public void sendSuccess(BaseBean res) {
        String data = GsonUtils.toJson(res.getData());
        // The reply data is read back as a MsgBean that holds the sent message's id and times.
        MsgBean msgBean = GsonUtils.toBean(data, MsgBean.class);
        // Repacked into the request shape, with sender and target nested as JSON strings and the
        // send time used as the creation time, then posted on the receiveMsg channel as JSON.
        MsgRequestBean requestBean = new MsgRequestBean();
        requestBean.setId(msgBean.getId());
        requestBean.setChatType(msgBean.getChatType());
        requestBean.setMsgType(msgBean.getMsgType());
        requestBean.setMsgContent(msgBean.getMsgContent());
        requestBean.setMsgFrom(GsonUtils.toJson(msgBean.getFrom()));
        requestBean.setMsgTo(GsonUtils.toJson(msgBean.getTo()));
        requestBean.setGmtCreate(msgBean.getSendTime());
        requestBean.setGmtModified(msgBean.getGmtModified());

        LiveDataBus.get().with("receiveMsg").setValue(GsonUtils.toJson(requestBean));
        Utils.toastShow(this, "转发成功");
        // The screen closes after a successful send, so each forward reaches a single target.
        finish();
    }

    @Override
    public void sendFail(BaseBean res) {
        Utils.toastShow(this, res.getData().toString());
        // A failed send also closes the screen, after the reply's message is shown.
        finish();
    }
}
