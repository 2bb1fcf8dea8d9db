/*
 * Lets the user pick friends to invite into a group, then sends one invite request for each picked
 * friend. The group id comes in as an extra, and the presenter loads the friends who can be
 * invited. Their names are replaced by local remark names where one is stored. Two list views use
 * the same adapter type, one for the full list and one for filtered search results. They are
 * swapped by visibility, and the visible one decides which list a tapped position refers to.
 * Picked friends are kept in a separate list of the same bean objects, and each bean's chose flag
 * mirrors membership.
 */
package com.selrozo.app.view.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mailList.ApplyListAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.FriendBean;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.presenter.impl.message.MessageAddMemberPresenter;
import com.selrozo.app.presenter.message.MessageAddMemberContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageAddMemberActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MessageAddMemberContract.IMessageAddMemberView {

    private ListView friendListView;
    private ListView searchFriendListView;
    private EditText searchInp;
    private List<FriendBean> list;
    /**
     * The filtered subset of list, rebuilt on each search tap; it holds the same bean objects, so
     * a pick made in the search results also shows in the full list.
     */
    private List<FriendBean> searchList;
    /**
     * Beans currently picked in either view.
     */
    private List<FriendBean> choseList;
    private ApplyListAdapter adapter;
    private ApplyListAdapter searchAdapter;
    private String groupId;
    private MessageAddMemberPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_add_member_activity);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras holding groupId.
        this.groupId = bundle.getString("groupId");

        TextView topBarName = findViewById(R.id.tob_bar_name);
        ImageView topBarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        Button topBarRightBtn = findViewById(R.id.tob_bar_right_btn);
        topBarRightBtn.setVisibility(View.VISIBLE);
        topBarName.setText("选择联系人");
        topBarRightBtn.setText(R.string.finish);
        this.searchInp = findViewById(R.id.search_inp);
        TextView searchBtn = findViewById(R.id.search_btn);
        this.friendListView = findViewById(R.id.friend_list_view);
        this.searchFriendListView = findViewById(R.id.search_friend_list_view);

        this.list = new ArrayList<>();
        this.searchList = new ArrayList<>();
        this.choseList = new ArrayList<>();

        this.presenter = new MessageAddMemberPresenter(this);
        // The adapters below are built on this same list object, so the rows the success callback
        // adds appear after its notify.
        this.presenter.getInviteFriendList(this.groupId);

        this.adapter = new ApplyListAdapter(this, this.list, false, true);
        this.searchAdapter = new ApplyListAdapter(this, this.searchList, false, true);

        this.friendListView.setAdapter(adapter);
        this.searchFriendListView.setAdapter(searchAdapter);
        this.friendListView.setOnItemClickListener(this);
        this.searchFriendListView.setOnItemClickListener(this);

        this.searchInp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text only shows the search button, and filtering waits for a tap.
                // Clearing the text hides the search results and brings back the full list.
                if (MessageAddMemberActivity.this.searchInp.getText().toString().trim().length() > 0) {
                    searchBtn.setVisibility(View.VISIBLE);
                } else {
                    searchBtn.setVisibility(View.GONE);
                    MessageAddMemberActivity.this.searchFriendListView.setVisibility(View.GONE);
                    MessageAddMemberActivity.this.friendListView.setVisibility(View.VISIBLE);
                    // Refreshes the full list so picks made among search results show there as
                    // ticked.
                    MessageAddMemberActivity.this.adapter.notifyDataSetChanged();
                }
            }
        });

        topBarRightBtn.setOnClickListener(this);
        topBarLeftBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.tob_bar_right_btn:
                // With nothing picked, a toast is shown instead. Otherwise one invite call goes
                // out for each picked friend, and each reply shows its own toast.
                if (this.choseList.size() == 0) {
                    Utils.toastShow(this, "您未选择任何好友");
                } else {
                    for (FriendBean bean : choseList) {
                        this.presenter.invite(this.groupId, bean.getId());
                    }
                }
                break;
            case R.id.search_btn:
                String keyword = this.searchInp.getText().toString().trim();
                this.friendListView.setVisibility(View.GONE);
                this.searchList.clear();
                // The match is a case-sensitive substring test on the shown name, which may be a
                // remark name rather than the account name.
                for (FriendBean item : this.list) {
                    if (item.getUserName().contains(keyword)) {
                        this.searchList.add(item);
                    }
                }
                if (this.searchList.size() == 0) {
                    Utils.toastShow(this, "暂无相关好友");
                }
                this.searchFriendListView.setVisibility(View.VISIBLE);
                this.searchAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendBean friendBean;
        // The visible list decides which backing list the position indexes; position 0 among
        // search results may be any row of the full list.
        if (this.friendListView.getVisibility() == View.VISIBLE) {
            friendBean = this.list.get(position);
        } else {
            friendBean = this.searchList.get(position);
        }
        // Unpicking clears the flag and removes the bean only when its id is found in the picked
        // list; picking sets the flag and adds the bean.
        if (friendBean.isChose()) {
            for (int i = 0; i < this.choseList.size(); i++) {
                if (friendBean.getId().equals(this.choseList.get(i).getId())) {
                    this.choseList.remove(friendBean);
                    friendBean.setChose(false);
                }
            }
        } else {
            friendBean.setChose(true);
            this.choseList.add(friendBean);
        }
        // Only the adapter of the visible list is refreshed.
        if (this.friendListView.getVisibility() == View.VISIBLE) {
            this.adapter.notifyDataSetChanged();
        } else {
            this.searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getInviteFriendListSuccess(BaseBean res) {
        String data = GsonUtils.toJson(res.getData());
        List<FriendBean> inviteFriendList = GsonUtils.toListBean(data, FriendBean.class);
        // Loaded friends are appended to whatever rows the list already holds.
        this.list.addAll(inviteFriendList);
        //用户好友昵称设置
        SharedPreferences preferences = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        // The stored user id selects which message database instance is opened for the remark
        // lookup.
        String userId = preferences.getString("userId", "");
        final MessageListDatabase messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), userId);
        messageListDatabase.openReadLink();
        messageListDatabase.openWriteLink();
        this.list.forEach(item -> {
            String friendRemarkName = messageListDatabase.getRemark(item.getId());
            // A non-empty remark replaces the user name, so both the display and the search use
            // it.
            if (friendRemarkName.length() > 0) {
                item.setUserName(friendRemarkName);
            }
        });
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void getInviteFriendListFail(BaseBean res) {
        // Each fail and success callback shows the reply's data field as its toast text.
        Utils.toastShow(this, res.getData().toString());
    }

    @Override
    public void inviteSuccess(BaseBean res) {
        Utils.toastShow(this, res.getData().toString());
    }

    @Override
    public void inviteFail(BaseBean res) {
        Utils.toastShow(this, res.getData().toString());
    }
}
