/*
 * Lists a group's members, each row with a remove button, and filters them by name. There are two
 * lists, each behind its own adapter and ListView. list holds every member fetched for groupId,
 * and searchList holds the members whose name contains the search text. Which ListView is visible
 * decides which list a row button's position refers to. A removal goes to the presenter and the
 * member list is reloaded. On each reload, the filter is applied again if the search results are
 * showing.
 */
package com.selrozo.app.view.message;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.GroupMemberBtnChoseAdapter;
import com.selrozo.app.adapter.message.listener.GroupMemberBtnChoseClickListener;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.GroupMemberBean;
import com.selrozo.app.presenter.impl.message.MessageRemoveMemberPresenter;
import com.selrozo.app.presenter.message.MessageRemoveMemberContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageRemoveMemberActivity extends BaseActivity implements View.OnClickListener, MessageRemoveMemberContract.IMessageRemoveMemberView, GroupMemberBtnChoseClickListener {

    private MessageRemoveMemberPresenter presenter;
    private List<GroupMemberBean> list;
    private List<GroupMemberBean> searchList;
    private GroupMemberBtnChoseAdapter adapter;
    private GroupMemberBtnChoseAdapter searchAdapter;
    private EditText searchInp;
    private ListView memberListView;
    private ListView searchMemberListView;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_remove_member_activity);
        // groupId is kept because every presenter call, both fetch and remove, needs it.
        groupId = getIntent().getExtras().getString("groupId");
        presenter = new MessageRemoveMemberPresenter(this);
        TextView topbarName = findViewById(R.id.tob_bar_name);
        ImageView topbarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        topbarName.setText("聊天成员");
        topbarLeftBtn.setOnClickListener(this);
        searchInp = findViewById(R.id.search_inp);
        TextView searchBtn = findViewById(R.id.search_btn);
        memberListView = findViewById(R.id.member_list_view);
        searchMemberListView = findViewById(R.id.search_member_list_view);
        list = new ArrayList<>();
        searchList = new ArrayList<>();
        // Both adapters use the same button label and report clicks to this activity through
        // btnClick.
        adapter = new GroupMemberBtnChoseAdapter(this, list, "移除");
        searchAdapter = new GroupMemberBtnChoseAdapter(this, searchList, "移除");
        presenter.getGroupMember(groupId, "1");
        memberListView.setAdapter(adapter);
        searchMemberListView.setAdapter(searchAdapter);
        adapter.setOnClickListener(this);
        searchAdapter.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        // Typing does not filter by itself; it only controls whether the search button is shown.
        // Filtering happens on a tap of the search button.
        searchInp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchInp.getText().toString().trim().length() > 0) {
                    searchBtn.setVisibility(View.VISIBLE);
                } else {
                    // When the input is empty or whitespace only, the search results are hidden
                    // and the full list is shown again.
                    searchBtn.setVisibility(View.GONE);
                    searchMemberListView.setVisibility(View.GONE);
                    memberListView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tob_bar_left_btn) {
            finish();
        } else if (id == R.id.search_btn) {
            // The match is a case-sensitive substring test with String.contains, run against the
            // trimmed key. An empty key would match every member.
            String key = searchInp.getText().toString().trim();
            memberListView.setVisibility(View.GONE);
            searchList.clear();
            for (GroupMemberBean groupMemberBean : list) {
                if (groupMemberBean.getUserName().contains(key)) {
                    searchList.add(groupMemberBean);
                }
            }
            // When nothing matches, a toast is shown, but the empty search list still replaces the
            // full list.
            if (searchList.size() == 0) {
                Utils.toastShow(this, "暂无相关成员");
            }
            searchMemberListView.setVisibility(View.VISIBLE);
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getGroupMemberSuccess(BaseBean baseBean) {
        // The list is cleared and refilled in place, so the adapter, which holds this instance,
        // sees the new members.
        list.clear();
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), GroupMemberBean.class));
        adapter.notifyDataSetChanged();
        // While search results are showing, the filter is run again with the current input so the
        // results reflect the reloaded members.
        if (searchMemberListView.getVisibility() == View.VISIBLE) {
            searchList.clear();
            for (GroupMemberBean groupMemberBean : list) {
                if (groupMemberBean.getUserName().contains(searchInp.getText().toString().trim())) {
                    searchList.add(groupMemberBean);
                }
            }
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getGroupMemberFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void removeMemberSuccess(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
        // After a successful removal, the members are fetched again so the removed member leaves
        // the list.
        presenter.getGroupMember(groupId, "1");
    }

    @Override
    public void removeMemberFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void btnClick(GroupMemberBtnChoseAdapter groupMemberBtnChoseAdapter, View view, int pos) {
        // pos indexes whichever list backs the visible ListView. If the full list is hidden, the
        // tap came from the search results, so searchList is used.
        if (memberListView.getVisibility() == View.VISIBLE) {
            presenter.removeMember(groupId, list.get(pos).getId());
        } else {
            presenter.removeMember(groupId, searchList.get(pos).getId());
        }
        // A reload is requested right after the removal request, in addition to the one made in
        // removeMemberSuccess.
        presenter.getGroupMember(groupId, "1");
    }

}
