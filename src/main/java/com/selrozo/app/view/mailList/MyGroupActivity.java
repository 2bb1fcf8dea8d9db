/*
 * Lists the user's groups, filters them by name, and opens a group chat on tap. The presenter
 * fetches the groups once in onCreate, and the success callback appends them to list. The search
 * button filters list by name into searchList, which a second ListView shows in place of the main
 * one. Clearing the search field swaps the views back. A tap in either list opens
 * MessageChatActivity with chatType "2", and the create-group row opens ChoseFriendActivity.
 */
package com.selrozo.app.view.mailList;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mailList.ApplyListAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.FriendBean;
import com.selrozo.app.presenter.impl.mailList.MyGroupPresenter;
import com.selrozo.app.presenter.mailList.MyGroupContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.message.MessageChatActivity;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends BaseActivity implements View.OnClickListener, MyGroupContract.IMyGroupView, AdapterView.OnItemClickListener {

    private EditText searchInp;
    private ListView groupListView;
    /**
     * Backs adapter and is only mutated in place, never reassigned. searchList plays the same role
     * for searchAdapter.
     */
    private List<FriendBean> list;
    private MyGroupPresenter presenter;
    private ApplyListAdapter adapter;
    private ListView searchGroupList;
    private ApplyListAdapter searchAdapter;
    private List<FriendBean> searchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_list_my_group_activity);

        TextView titleName = findViewById(R.id.tob_bar_name);
        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);
        titleName.setText(R.string.my_group);
        leftBtn.setOnClickListener(this);

        View createGroup = findViewById(R.id.create_group);
        // The create-group row reuses the list-item ids, filled with a fixed icon and label
        // instead of group data.
        SimpleDraweeView createImg = createGroup.findViewById(R.id.user_avatar);
        TextView createName = createGroup.findViewById(R.id.user_name);
        createImg.setImageResource(R.drawable.create_group_icon);
        createName.setText(R.string.create_group);
        createGroup.setOnClickListener(this);

        searchInp = findViewById(R.id.search_inp);
        TextView searchBtn = findViewById(R.id.search_btn);
        groupListView = findViewById(R.id.group_list);
        searchGroupList = findViewById(R.id.search_group_list);

        list = new ArrayList<>();
        searchList = new ArrayList<>();
        presenter = new MyGroupPresenter(this);
        presenter.getGroupList();
        adapter = new ApplyListAdapter(this, list, false, false);
        searchAdapter = new ApplyListAdapter(this, searchList, false, false);
        groupListView.setAdapter(adapter);
        searchGroupList.setAdapter(searchAdapter);
        groupListView.setOnItemClickListener(this);
        searchGroupList.setOnItemClickListener(this);

        searchBtn.setOnClickListener(this);
        searchInp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The search button shows only for non-blank text. Blanking the field hides the
                // results and restores the full list, although searchList keeps its old contents
                // until the next search.
                if(searchInp.getText().toString().trim().length() > 0) {
                    searchBtn.setVisibility(View.VISIBLE);
                } else {
                    searchBtn.setVisibility(View.GONE);
                    searchGroupList.setVisibility(View.GONE);
                    groupListView.setVisibility(View.VISIBLE);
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
                // Matching is a case-sensitive substring test via String.contains. For example,
                // "ab" matches a group named "xaby" but not "AB".
                String keywords = searchInp.getText().toString().trim();
                groupListView.setVisibility(View.GONE);
                searchList.clear();
                for(FriendBean group : list) {
                    if(group.getUserName().contains(keywords)) {
                        searchList.add(group);
                    }
                }
                // With no matches a toast appears, yet the empty result list is still shown and
                // the full list stays hidden.
                if(searchList.size() == 0) {
                    Utils.toastShow(this, "暂无相关群聊");
                }
                searchGroupList.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
                break;
            case R.id.create_group:
                startActivity(new Intent(this, ChoseFriendActivity.class));
                break;
        }
    }

    @Override
    public void getGroupListSuccess(BaseBean result) {
        // Appends without clearing, so each successful response adds to what is already there;
        // onCreate requests the list once.
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(result.getData()), FriendBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getGroupListFail(BaseBean result) {
        // A failure is only logged, leaving the list empty.
        Log.d("mfDebug", result.getData().toString());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FriendBean groupItem;
        // Both ListViews share this listener, so whichever one is visible decides which list the
        // position indexes.
        if(searchGroupList.getVisibility() == View.VISIBLE) {
            groupItem = searchList.get(position);
        } else {
            groupItem = list.get(position);
        }
        Intent intent = new Intent();
        intent.setClass(this, MessageChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", -1);
        // "2" marks a group chat, where the friend detail screen passes "1" for a one-to-one chat.
        bundle.putString("chatType", "2");
        bundle.putString("targetId", groupItem.getId());
        bundle.putString("targetName", groupItem.getUserName());
        bundle.putString("targetAvatar", groupItem.getUserAvatar());
        bundle.putString("draft", "");
        bundle.putString("record", "");
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
