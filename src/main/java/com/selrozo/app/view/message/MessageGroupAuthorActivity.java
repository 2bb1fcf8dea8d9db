/*
 * Shows a group's members and transfers group ownership to the member the user taps, through
 * MessageGroupAuthorPresenter. Member data arrives in getGroupMemberSuccess, which replaces list
 * and refreshes the adapter. A successful transfer shows the server's message and reloads the
 * members, so the permissions shown in the rows and used by the tap check are updated.
 */
package com.selrozo.app.view.message;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.GroupAdminAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.GroupMemberBean;
import com.selrozo.app.presenter.impl.message.MessageGroupAuthorPresenter;
import com.selrozo.app.presenter.message.MessageGroupAuthorContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupAuthorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MessageGroupAuthorContract.IMessageGroupAuthorView {
    private MessageGroupAuthorPresenter presenter;
    /**
     * This is filled only by getGroupMemberSuccess and indexes rows directly, since this screen
     * has no search filter.
     */
    private List<GroupMemberBean> list;
    private GroupAdminAdapter adapter;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_author_activity);

        groupId=getIntent().getExtras().getString("groupId");

        presenter=new MessageGroupAuthorPresenter(this);

        TextView tobBarName=findViewById(R.id.tob_bar_name);
        ImageView tobBarLeftBtn=findViewById(R.id.tob_bar_left_btn);

        tobBarName.setText("群主转让");

        ListView memberListView=findViewById(R.id.member_list_view);

        list=new ArrayList<>();
        adapter=new GroupAdminAdapter(this,list,false);
        // The fetch is asynchronous, so attaching the adapter right after it is fine; the callback
        // notifies the adapter once data arrives.
        presenter.getGroupMember(groupId,"1");

        memberListView.setAdapter(adapter);
        memberListView.setOnItemClickListener(this);

        tobBarLeftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.tob_bar_left_btn){
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose permissions equal "1" are ignored, so tapping them sends no transfer request;
        // every other row starts a transfer to that member's id.
        if(!list.get(position).getPermissions().equals("1")){
            Log.d("mfDebug","点击了: "+list.get(position).getUserName());
            presenter.modifyGroupOwner(groupId,list.get(position).getId());
        }
    }

    @Override
    public void getGroupMemberSuccess(BaseBean baseBean) {
        // The list is cleared first because the screen reloads after each successful transfer, and
        // appending would duplicate rows.
        list.clear();
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), GroupMemberBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getGroupMemberFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void modifyGroupOwnerSuccess(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
        // The reload comes after the toast so the new ownership appears in the list and in the
        // permission check on later taps.
        presenter.getGroupMember(groupId,"1");
    }

    @Override
    public void modifyGroupOwnerFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }
}
