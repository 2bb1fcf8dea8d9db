/*
 * Lets the user pick one member of a group and returns that member's id, userName and userAvatar
 * to the calling activity as RESULT_OK, then closes. The intent extra "targetId" names the group,
 * and "everyOne" equal to "1" adds an extra first row for everyone. A search press filters list
 * into searchList by name and swaps which ListView is visible; a row tap reads whichever list
 * backs the visible view. The back button closes without setting a result.
 */
package com.selrozo.app.view.message;

import android.app.Activity;
import android.content.Intent;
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
import com.selrozo.app.adapter.message.ChoseGroupMemberAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.GroupMemberBean;
import com.selrozo.app.presenter.impl.message.MessageGroupChosePresenter;
import com.selrozo.app.presenter.message.MessageGroupChoseContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupChoseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MessageGroupChoseContract.IMessageGroupChoseView {
    private EditText searchInp;
    private ListView groupListView,groupSearchListView;
    private List<GroupMemberBean> list,searchList;
    private ChoseGroupMemberAdapter adapter,searchAdapter;
    private MessageGroupChosePresenter presenter;
    /**
     * This holds the raw "everyOne" extra and is null when the extra is absent; only the value "1"
     * adds the extra row.
     */
    private String everyShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_chose_activity);

        Bundle bundle=getIntent().getExtras();
        String groupId=bundle.getString("targetId");
        everyShow=bundle.getString("everyOne");

        presenter=new MessageGroupChosePresenter(this);
        presenter.getGroupMember(groupId,"1");

        TextView tobBarName=findViewById(R.id.tob_bar_name);
        ImageView tobBarLeftBtn=findViewById(R.id.tob_bar_left_btn);

        tobBarName.setText("请选择成员");
        tobBarLeftBtn.setOnClickListener(this);
        searchInp=findViewById(R.id.search_inp);
        // The button is a final local so the anonymous TextWatcher below can reach it.
        final TextView searchBtn=findViewById(R.id.search_btn);
        groupListView=findViewById(R.id.group_list_view);
        groupSearchListView=findViewById(R.id.group_search_list_view);

        list=new ArrayList<>();
        searchList=new ArrayList<>();
        adapter=new ChoseGroupMemberAdapter(this,list);
        searchAdapter=new ChoseGroupMemberAdapter(this,searchList);

        groupListView.setAdapter(adapter);
        groupSearchListView.setAdapter(searchAdapter);
        groupListView.setOnItemClickListener(this);
        // Both views report taps to the same onItemClick, which tells them apart by visibility.
        groupSearchListView.setOnItemClickListener(this);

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
                // Typing only reveals the search button; clearing the field hides the results and
                // shows the full list again.
                if(searchInp.getText().toString().trim().length()>0){
                    searchBtn.setVisibility(View.VISIBLE);
                }else{
                    searchBtn.setVisibility(View.GONE);
                    groupSearchListView.setVisibility(View.GONE);
                    groupListView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.search_btn:
                String nickName=searchInp.getText().toString().trim();
                groupListView.setVisibility(View.GONE);
                searchList.clear();
                for(GroupMemberBean item:list){
                    // The match is a case-sensitive substring test on userName, so the query "li"
                    // matches "Alice" but not "Li Wei"; the extra everyone row is included
                    // whenever its label matches.
                    if(item.getUserName().contains(nickName)){
                        searchList.add(item);
                    }
                }
                // With no matches the empty result view is still shown, together with a toast.
                if(searchList.size()==0){
                    Utils.toastShow(this,"暂无相关成员");
                }
                groupSearchListView.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupMemberBean bean;
        // position counts rows of the tapped view's adapter, so it is resolved against the list
        // behind the visible view.
        if(groupListView.getVisibility()==View.VISIBLE){
            bean=list.get(position);
        }else{
            bean=searchList.get(position);
        }
        // The tapped row's chose_btn image is switched to its selected drawable just before the
        // activity closes.
        ImageView mImg=view.findViewById(R.id.chose_btn);

        mImg.setImageResource(R.drawable.address_on);
        Intent intent=new Intent();
        intent.putExtra("id",bean.getId());
        intent.putExtra("userName",bean.getUserName());
        intent.putExtra("userAvatar",bean.getUserAvatar());
        // The caller gets these three extras through its activity result; leaving by the back
        // button finishes without setResult, so the caller receives RESULT_CANCELED.
        this.setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void getGroupMemberSuccess(BaseBean baseBean) {
        // The members are fetched once in onCreate, so this appends into the still-empty list.
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), GroupMemberBean.class));
        if(everyShow!=null&&everyShow.equals("1")){
            // The extra row gets empty id and permissions values, and the selection result carries
            // its empty id like any other member's.
            GroupMemberBean bean=new GroupMemberBean();
            bean.setId("");
            bean.setUserName("所有人");
            bean.setUserAvatar("https://images.app.example/goods/category/everyone.png");
            bean.setPermissions("");
            // Inserting at index 0 makes this the first row and shifts every server member down by
            // one position.
            list.add(0,bean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getGroupMemberFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }
}
