/*
 * Lists the group members returned by getGroupMember with query value "3", each row carrying a
 * button, and sends one modifyMemberInfo request per button press. After a successful change the
 * list is fetched again, so the screen shows the server's current answer rather than a local edit.
 * It uses the same presenter and contract as MessageGroupMuteListActivity. It differs from that
 * class only in layout, query value, button label and request arguments.
 */
package com.selrozo.app.view.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.GroupMemberBtnChoseAdapter;
import com.selrozo.app.adapter.message.listener.GroupMemberBtnChoseClickListener;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.GroupMemberBean;
import com.selrozo.app.presenter.impl.message.MessageGroupNotAllowPresenter;
import com.selrozo.app.presenter.message.MessageGroupNotAllowContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupNotAllowActivity extends BaseActivity implements View.OnClickListener, GroupMemberBtnChoseClickListener, MessageGroupNotAllowContract.IMessageGroupNotAllowView {

    private MessageGroupNotAllowPresenter presenter;
    /**
     * Backs adapter and is refilled in place on each reload. btnClick indexes it by the row
     * position that the adapter reports.
     */
    private List<GroupMemberBean> list;
    private GroupMemberBtnChoseAdapter adapter;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_not_allow_activity);

        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("groupId");

        presenter = new MessageGroupNotAllowPresenter(this);

        TextView tobBarName = findViewById(R.id.tob_bar_name);
        ImageView tobBarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        tobBarName.setText("聊天成员");
        tobBarLeftBtn.setOnClickListener(this);
        ListView memberListView = findViewById(R.id.member_list_view);
        list = new ArrayList<GroupMemberBean>();
        adapter = new GroupMemberBtnChoseAdapter(this, list, "移除");
        // Fetched before the adapter is attached to the ListView. Rows appear when
        // getGroupMemberSuccess refills list and notifies adapter.
        presenter.getGroupMember(groupId, "3");
        memberListView.setAdapter(adapter);
        adapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void btnClick(GroupMemberBtnChoseAdapter groupMemberBtnChoseAdapter, View view, int position) {
        // Sends the same request as switching allowSwitch on in MessageGroupMemberInfoActivity:
        // ("2", groupId, memberId, "1").
        presenter.modifyMemberInfo("2", groupId, list.get(position).getId(), "1");
    }

    @Override
    public void getGroupMemberSuccess(BaseBean baseBean) {
        // Clearing first keeps the reload after each change from duplicating rows.
        list.clear();
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), GroupMemberBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getGroupMemberFail(BaseBean baseBean) {
        Utils.toastShow(MessageGroupNotAllowActivity.this, baseBean.getData().toString());
    }

    @Override
    public void modifyMemberInfoSuccess(BaseBean baseBean) {
        // Reloading with the same query value "3" makes the list match the server after the
        // change, before the toast reports the server's message.
        presenter.getGroupMember(groupId, "3");
        Utils.toastShow(MessageGroupNotAllowActivity.this, baseBean.getData().toString());
    }

    @Override
    public void modifyMemberInfoFail(BaseBean baseBean) {
        Utils.toastShow(MessageGroupNotAllowActivity.this, baseBean.getData().toString());
    }
}
