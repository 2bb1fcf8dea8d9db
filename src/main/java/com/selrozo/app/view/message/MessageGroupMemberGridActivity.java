/*
 * Shows a group's members in a grid, lets the user filter them by name, and opens a member's
 * detail screen on tap. onCreate reads groupId and userId from the intent extras and asks
 * MessageGroupMemberGridPresenter for the members. getGroupMemberSuccess fills list, which backs
 * adapter. A second grid, searchMemberGridView, shows searchList, which onClick rebuilds from
 * list. Which grid is visible decides which list onItemClick indexes, so every path that switches
 * grids shows one and hides the other.
 */
package com.selrozo.app.view.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.MemberGridViewAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.GroupMemberBean;
import com.selrozo.app.presenter.impl.message.MessageGroupMemberGridPresenter;
import com.selrozo.app.presenter.message.MessageGroupMemberGridContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupMemberGridActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MessageGroupMemberGridContract.IMessageGroupMemberGridView {

    private TextView tobBarName;
    private EditText searchInp;
    private GridView memberGridView;
    private GridView searchMemberGridView;
    private String groupId;
    private String userId;
    /**
     * Members as delivered by the presenter: the data behind adapter and the source that each
     * search filters.
     */
    private List<GroupMemberBean> list;
    private MemberGridViewAdapter adapter;
    /**
     * Filtered subset of list shown by searchMemberGridView. Both adapters hold these list
     * objects, so the lists are changed in place and never reassigned after onCreate.
     */
    private List<GroupMemberBean> searchList;
    private MemberGridViewAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_member_list_activity);

        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("groupId");
        userId = bundle.getString("userId");

        MessageGroupMemberGridPresenter presenter = new MessageGroupMemberGridPresenter(this);
        presenter.getGroupMember(groupId, "1");

        tobBarName = findViewById(R.id.tob_bar_name);
        ImageView tobBarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        tobBarName.setText("群聊成员");
        tobBarLeftBtn.setOnClickListener(this);
        searchInp = findViewById(R.id.search_inp);
        TextView searchBtn = findViewById(R.id.search_btn);


        memberGridView = findViewById(R.id.member_grid_view);
        searchMemberGridView = findViewById(R.id.search_member_grid_view);

        list = new ArrayList<GroupMemberBean>();
        searchList = new ArrayList<GroupMemberBean>();
        adapter = new MemberGridViewAdapter(this, list);
        searchAdapter = new MemberGridViewAdapter(this, searchList);
        memberGridView.setAdapter(adapter);
        searchMemberGridView.setAdapter(searchAdapter);
        memberGridView.setOnItemClickListener(this);
        // Both grids send taps to onItemClick, which tells them apart by memberGridView's
        // visibility rather than by parent.
        searchMemberGridView.setOnItemClickListener(this);
        searchBtn.setOnClickListener(this);

        searchInp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing only reveals the search button. Clearing the text, or leaving only
                // spaces, hides the results grid and brings back the full grid without running a
                // new search.
                if (searchInp.getText().toString().trim().length() > 0) {
                    searchBtn.setVisibility(View.VISIBLE);
                } else {
                    searchBtn.setVisibility(View.GONE);
                    searchMemberGridView.setVisibility(View.GONE);
                    memberGridView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.search_btn:
                // Matching is a case-sensitive substring test of the trimmed text against
                // getUserName. For example, the key "an" matches "Dan" but not "DAN".
                String searchKey = searchInp.getText().toString().trim();
                memberGridView.setVisibility(View.GONE);
                // searchList is rebuilt from list on each search, so results from repeated
                // searches don't pile up.
                searchList.clear();
                for (GroupMemberBean groupMemberBean : list) {
                    if (groupMemberBean.getUserName().contains(searchKey)) {
                        searchList.add(groupMemberBean);
                    }
                }
                // With no match a toast is shown, but the empty results grid still replaces the
                // full grid.
                if (searchList.size() == 0) {
                    Utils.toastShow(MessageGroupMemberGridActivity.this, "暂无相关成员");
                }
                searchMemberGridView.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void getGroupMemberSuccess(BaseBean baseBean) {
        // The payload is serialised back to JSON and parsed as a GroupMemberBean list, and the
        // members are appended to list before adapter is told to redraw.
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), GroupMemberBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getGroupMemberFail(BaseBean baseBean) {
        Utils.toastShow(MessageGroupMemberGridActivity.this, baseBean.getData().toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupMemberBean groupMemberBean;
        // position belongs to whichever grid is showing: list while memberGridView is visible,
        // searchList otherwise.
        if (memberGridView.getVisibility() == View.VISIBLE) {
            groupMemberBean = list.get(position);
        } else {
            groupMemberBean = searchList.get(position);
        }
        // Tapping one's own entry, whose id equals userId, does nothing. Any other member opens
        // MessageGroupMemberInfoActivity with groupId and memberId, the extras that activity reads
        // in onCreate.
        if (!userId.equals(groupMemberBean.getId())) {
            Intent intent = new Intent(MessageGroupMemberGridActivity.this, MessageGroupMemberInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            bundle.putString("memberId", groupMemberBean.getId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
