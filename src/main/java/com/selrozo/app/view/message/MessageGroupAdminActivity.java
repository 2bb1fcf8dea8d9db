/*
 * Lists a group's members and lets the user grant or revoke admin status for any of them through
 * MessageGroupAdminPresenter, whose result callbacks land back in this activity. The full member
 * list is held in list, and pressing search copies the members whose name contains the query into
 * searchList, which is shown in a second ListView. Which of the two list views is visible decides
 * which backing list a row's set or cancel tap indexes. After each successful grant or revoke, the
 * members are fetched again and the search is reset, so the rows reflect the server's current
 * state.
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
import com.selrozo.app.adapter.message.GroupAdminAdapter;
import com.selrozo.app.adapter.message.listener.GroupAdminClickListener;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.GroupMemberBean;
import com.selrozo.app.presenter.impl.message.MessageGroupAdminPresenter;
import com.selrozo.app.presenter.message.MessageGroupAdminContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupAdminActivity extends BaseActivity implements View.OnClickListener, GroupAdminClickListener, MessageGroupAdminContract.IMessageGroupAdminView {
    private MessageGroupAdminPresenter presenter;
    /**
     * list holds every member from the latest successful load; searchList is rebuilt from list on
     * each search press and is never filled from the server.
     */
    private List<GroupMemberBean> list,searchList;
    private String groupId;
    private TextView searchBtn;
    private EditText searchInp;
    /**
     * At most one of these is shown at a time, and set and cancel read userListView's visibility
     * to tell which backing list a row position belongs to.
     */
    private ListView userListView,userSearchListView;
    private GroupAdminAdapter adapter,searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_admin_activity);

        groupId=getIntent().getExtras().getString("groupId");

        presenter=new MessageGroupAdminPresenter(this);

        TextView tobBarName=findViewById(R.id.tob_bar_name);
        ImageView tobBarLeftBtn=findViewById(R.id.tob_bar_left_btn);

        tobBarName.setText("群管理员");
        searchInp=findViewById(R.id.search_inp);
        searchBtn=findViewById(R.id.search_btn);
        userListView=findViewById(R.id.user_list_view);
        userSearchListView=findViewById(R.id.user_search_list_view);

        list=new ArrayList<>();
        searchList=new ArrayList<>();
        adapter=new GroupAdminAdapter(this,list,true);
        searchAdapter=new GroupAdminAdapter(this,searchList,true);
        userListView.setAdapter(adapter);
        adapter.setOnClickListener(this);
        userSearchListView.setAdapter(searchAdapter);
        searchAdapter.setOnClickListener(this);
        // The request is asynchronous; the members arrive in getGroupMemberSuccess, which fills
        // list and refreshes the adapter.
        presenter.getGroupMember(groupId,"1");

        tobBarLeftBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchInp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only reveals the search button and filtering waits for the press;
                // emptying the field hides the search results and returns to the full list.
                if(searchInp.getText().toString().trim().length()>0){
                    searchBtn.setVisibility(View.VISIBLE);
                }else{
                    searchBtn.setVisibility(View.GONE);
                    userSearchListView.setVisibility(View.GONE);
                    userListView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.tob_bar_left_btn){
            finish();
        }
        // The two ids differ, so at most one of these separate ifs matches a click.
        if(view.getId()==R.id.search_btn){
            String nickName=searchInp.getText().toString().trim();
            userListView.setVisibility(View.GONE);
            searchList.clear();
            for(GroupMemberBean item:list){
                // The match is a case-sensitive substring test on userName, so the query "li"
                // matches "Alice" but not "Li Wei".
                if(item.getUserName().contains(nickName)){
                    searchList.add(item);
                }
            }
            // With no matches the empty search view is still shown, and a toast explains the blank
            // list.
            if(searchList.size()==0){
                Utils.toastShow(this,"暂无相关成员");
            }
            userSearchListView.setVisibility(View.VISIBLE);
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void set(GroupAdminAdapter adapter, View view, int position) {
        // position counts rows of the adapter that was tapped, so it must be looked up in the list
        // behind the visible view; using list while search results are shown would pick the wrong
        // member.
        if(userListView.getVisibility()==View.VISIBLE){
            presenter.setAdmin(groupId,list.get(position).getId());
        }else{
            presenter.setAdmin(groupId,searchList.get(position).getId());
        }
    }

    @Override
    public void cancel(GroupAdminAdapter adapter, View view, int position) {
        if(userListView.getVisibility()==View.VISIBLE){
            presenter.cancelAdmin(groupId,list.get(position).getId());
        }else{
            presenter.cancelAdmin(groupId,searchList.get(position).getId());
        }
    }

    @Override
    public void getGroupMemberSuccess(BaseBean baseBean) {
        // The list is replaced rather than appended to, because this runs again after every admin
        // change.
        list.clear();
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), GroupMemberBean.class));
        // Clearing the field fires afterTextChanged, and the lines that follow also set the
        // full-list view explicitly, so the screen lands in its unfiltered state.
        searchInp.setText("");
        searchBtn.setVisibility(View.GONE);
        userSearchListView.setVisibility(View.GONE);
        userListView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getGroupMemberFail(BaseBean baseBean) {
        searchInp.setText("");
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void setAdminSuccess(BaseBean baseBean) {
        searchInp.setText("");
        // The member list is reloaded so the new permission shows in the rows; the toast text is
        // whatever the server put in data.
        presenter.getGroupMember(groupId,"1");
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void setAdminFail(BaseBean baseBean) {
        searchInp.setText("");
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void cancelAdminSuccess(BaseBean baseBean) {
        searchInp.setText("");
        // This takes the same reload path as a successful grant, so the row reflects the revoked
        // status.
        presenter.getGroupMember(groupId,"1");
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void cancelAdminFail(BaseBean baseBean) {
        searchInp.setText("");
        Utils.toastShow(this,baseBean.getData().toString());
    }
}
