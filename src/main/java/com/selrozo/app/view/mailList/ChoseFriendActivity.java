/*
 * Loads the user's friends through ChoseFriendPresenter into a list shown by ApplyListAdapter.
 * Tapping a row flips that friend's chose flag. The finish button gathers the flagged friends,
 * builds the group name and member ids, and asks CreateGroupPresenter to create the group. Success
 * closes the screen; any failure shows the server's data as a toast.
 */
package com.selrozo.app.view.mailList;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mailList.ApplyListAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.FriendBean;
import com.selrozo.app.presenter.impl.mailList.ChoseFriendPresenter;
import com.selrozo.app.presenter.impl.mailList.CreateGroupPresenter;
import com.selrozo.app.presenter.mailList.ChoseFriendContract;
import com.selrozo.app.presenter.mailList.CreateGroupContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends and creates a group with them. The group is named after the creator and the chosen
 * friends; memberIds is the chosen ids joined by ",".
 */
public class ChoseFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ChoseFriendContract.IChoseFriendView, CreateGroupContract.ICreateGroupView {

    /**
     * Filled by getFriendListSuccess and read by onItemClick, which indexes it by the tapped row's
     * position, and by the finish button.
     */
    private List<FriendBean> list;
    private ApplyListAdapter adapter;
    private CreateGroupPresenter createGroupPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_friend_activity);

        TextView topBarName = findViewById(R.id.tob_bar_name);
        ImageView topBarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        Button topBarRightBtn = findViewById(R.id.tob_bar_right_btn);
        topBarRightBtn.setVisibility(View.VISIBLE);
        topBarName.setText("选择联系人");
        topBarRightBtn.setText(R.string.finish);

        ListView friendListView = findViewById(R.id.friend_list_view);
        list = new ArrayList<>();
        adapter = new ApplyListAdapter(this, list, false, true);
        friendListView.setAdapter(adapter);
        friendListView.setOnItemClickListener(this);

        createGroupPresenter = new CreateGroupPresenter(this);
        // Only the callbacks are needed, so this presenter is not kept.
        new ChoseFriendPresenter(this).getFriendList();

        topBarLeftBtn.setOnClickListener(this);
        topBarRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.tob_bar_right_btn:
                SharedPreferences myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
                // The name begins with the user's own name from "FxMyConfig", or with "" when none
                // is stored.
                StringBuilder groupName = new StringBuilder(myConfig.getString("userName", ""));
                StringBuilder memberIds = new StringBuilder();
                for (FriendBean bean : list) {
                    if (bean.isChose()) {
                        // Example: the user "Ann" chooses Bob (id 7) and Cy (id 9), which gives
                        // "Ann、Bob、Cy" and "7,9". With no stored name it would start with "、".
                        groupName.append("、").append(bean.getUserName());
                        // A comma goes only before the second and later ids.
                        memberIds.append(memberIds.length() > 0 ? "," : "").append(bean.getId());
                    }
                }
                // An empty memberIds means no friend was chosen.
                if (memberIds.length() == 0) {
                    Utils.toastShow(this, "您未选择任何好友");
                    return;
                }
                createGroupPresenter.createGroup(groupName.toString(), memberIds.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendBean friendBean = list.get(position);
        // Flips the flag on the bean itself and redraws the list.
        friendBean.setChose(!friendBean.isChose());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getFriendListSuccess(BaseBean baseBean) {
        // The data is serialised and parsed again into FriendBeans, then appended to the list.
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), FriendBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getFriendListFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void createGroupSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "创建成功");
        // Closes the screen once the server confirms the group.
        finish();
    }

    @Override
    public void createGroupFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }
}
