/*
 * Shows one group member's profile and lets the user act on it: send a friend request, open a
 * chat, remove the member, edit a remark, and flip two per-member switches. onCreate reads groupId
 * and memberId from the extras, opens a per-user MessageListDatabase, binds views and asks
 * MessageGroupMemberInfoPresenter for the member. getGroupMemberInfoSuccess stores
 * groupMemberInfoBean and decides which actions are visible. The other presenter callbacks only
 * toast the server's message, except a load failure, which also closes the screen. Remark edits
 * come back through the register launcher.
 */
package com.selrozo.app.view.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.GroupMemberInfoBean;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.presenter.impl.message.MessageGroupMemberInfoPresenter;
import com.selrozo.app.presenter.message.MessageGroupMemberInfoContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.mailList.MallListRemarkActivity;

public class MessageGroupMemberInfoActivity extends BaseActivity implements View.OnClickListener, MessageGroupMemberInfoContract.IMessageGroupMemberInfoView {
    private MessageGroupMemberInfoPresenter presenter;
    private String groupId;
    private String memberId;
    private SimpleDraweeView userAvatar;
    private TextView userName;
    private TextView applyFriend;
    private TextView sendMsg;
    private TextView removeMember;
    private View remark;
    private TextView remarkText;
    private TextView inviterText;
    private TextView agreeText;
    private TextView entryWayText;
    private SwitchCompat muteSwitch;
    private SwitchCompat allowSwitch;

    /**
     * Set only by getGroupMemberInfoSuccess. The send_msg and remark clicks read it, so they rely
     * on the member having loaded first.
     */
    private GroupMemberInfoBean groupMemberInfoBean;

    /**
     * Receives the result of MallListRemarkActivity. registerForActivityResult must be called
     * before the activity is started, which is why it is called in onCreate.
     */
    private ActivityResultLauncher<Intent> register;

    private MessageListDatabase messageListDatabase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_member_info_activity);

        Bundle bundle = getIntent().getExtras();

        groupId = bundle.getString("groupId");
        memberId = bundle.getString("memberId");


        // The database is keyed by the userId saved in the FxMyConfig preferences, or by an empty
        // string if none is saved. Both links are opened here because getGroupMemberInfoSuccess
        // later calls getRemark on it.
        SharedPreferences sharedPreferences = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("userId", "");
        messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), userId);
        messageListDatabase.openReadLink();
        messageListDatabase.openWriteLink();

        TextView tobBarName = findViewById(R.id.tob_bar_name);
        ImageView tobBarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        tobBarName.setText("详细信息");
        tobBarLeftBtn.setOnClickListener(this);
        presenter = new MessageGroupMemberInfoPresenter(this);

        userAvatar = findViewById(R.id.user_avatar);
        userName = findViewById(R.id.user_name);

        applyFriend = findViewById(R.id.apply_friend);
        sendMsg = findViewById(R.id.send_msg);
        removeMember = findViewById(R.id.remove_member);
        remark = findViewById(R.id.remark);
        remarkText = findViewById(R.id.remark_text);
        inviterText = findViewById(R.id.inviter_text);
        agreeText = findViewById(R.id.agree_text);
        entryWayText = findViewById(R.id.entry_way_text);


        muteSwitch = findViewById(R.id.mute_switch);
        allowSwitch = findViewById(R.id.allow_switch);


        register = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent intent = result.getData();
            // Only a RESULT_OK that carries data updates the label. Backing out of the remark
            // screen leaves the previous remark text.
            if (intent != null && result.getResultCode() == RESULT_OK) {
                String remark = intent.getStringExtra("remark");
                remarkText.setText(remark);
            }
        });


        // Requested after every view and the launcher are bound, because the success callback
        // writes into them.
        presenter.getGroupMemberInfo(groupId, memberId);

        applyFriend.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        removeMember.setOnClickListener(this);
        remark.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.apply_friend:
//申请好友
                presenter.applyFriend(memberId);
                break;
            case R.id.send_msg:
                Intent intent = new Intent();
                intent.setClass(this, MessageChatActivity.class);
                Bundle bundle = new Bundle();
                // Extras for MessageChatActivity: position -1, chatType "1", and empty draft and
                // record. The name and avatar come from the loaded groupMemberInfoBean.
                bundle.putInt("position", -1);
                bundle.putString("chatType", "1");
                bundle.putString("targetId", memberId);
                bundle.putString("targetName", groupMemberInfoBean.getUserName());
                bundle.putString("targetAvatar", groupMemberInfoBean.getUserAvatar());
                bundle.putString("draft", "");
                bundle.putString("record", "");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.remove_member:
                presenter.removeMember(groupId, memberId);
                break;
            case R.id.remark:
                Intent intent1 = new Intent(MessageGroupMemberInfoActivity.this, MallListRemarkActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("friendId", memberId);
                bundle1.putString("friendName", groupMemberInfoBean.getUserName());
                intent1.putExtras(bundle1);
                // Launched through register rather than startActivity, so the edited remark
                // returns to the callback set up in onCreate.
                register.launch(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void getGroupMemberInfoSuccess(BaseBean baseBean) {
        // The generic payload is turned into a GroupMemberInfoBean by a JSON round trip through
        // GsonUtils.
        groupMemberInfoBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), GroupMemberInfoBean.class);

        userAvatar.setImageURI(groupMemberInfoBean.getUserAvatar());

        userName.setText(groupMemberInfoBean.getUserName());
        // If isFriend is "1", the remark and send-message rows are shown and the friend request is
        // hidden; any other value does the reverse. A remark stored in the local database replaces
        // the label only when it is non-empty, so an empty result keeps the layout's text.
        if (groupMemberInfoBean.getIsFriend().equals("1")) {
            remark.setVisibility(View.VISIBLE);
            sendMsg.setVisibility(View.VISIBLE);
            applyFriend.setVisibility(View.GONE);

            String remarkName = messageListDatabase.getRemark(groupMemberInfoBean.getId());
            if (remarkName.length() > 0) {
                remarkText.setText(remarkName);
            }
        } else {
            remark.setVisibility(View.GONE);
            sendMsg.setVisibility(View.GONE);
            applyFriend.setVisibility(View.VISIBLE);
        }

        // The remove action is shown only when permissions is "1" or "2" and hidden for every
        // other value.
        if (groupMemberInfoBean.getPermissions().equals("1") || groupMemberInfoBean.getPermissions().equals("2")) {
            removeMember.setVisibility(View.VISIBLE);
        } else {
            removeMember.setVisibility(View.GONE);
        }

        inviterText.setText(groupMemberInfoBean.getInviter().getUserName());
        agreeText.setText(groupMemberInfoBean.getAgree().getUserName());
        entryWayText.setText(groupMemberInfoBean.getEntryWay());
        // Both switches are set before their listeners are attached below, so loading the saved
        // state does not itself send modifyMemberInfo requests.
        muteSwitch.setChecked(groupMemberInfoBean.getMute().equals("1"));
        allowSwitch.setChecked(groupMemberInfoBean.getAllow().equals("1"));


        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The first argument "1" identifies muteSwitch. The value is "1" when checked and
                // "2" when unchecked, so switching it off sends ("1", groupId, memberId, "2").
                presenter.modifyMemberInfo("1", groupId, memberId, b ? "1" : "2");
            }
        });

        allowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same scheme with first argument "2" for allowSwitch. Switching it on sends ("2",
                // groupId, memberId, "1").
                presenter.modifyMemberInfo("2", groupId, memberId, b ? "1" : "2");
            }
        });
    }

    @Override
    public void getGroupMemberInfoFail(BaseBean baseBean) {
        // A member that can't be loaded leaves nothing to show, so the screen closes after the
        // toast.
        Utils.toastShow(MessageGroupMemberInfoActivity.this, baseBean.getData().toString());
        finish();
    }

    @Override
    public void applyFriendSuccess(BaseBean baseBean) {
        Utils.toastShow(MessageGroupMemberInfoActivity.this, baseBean.getData().toString());
    }

    @Override
    public void applyFriendFail(BaseBean baseBean) {
        Utils.toastShow(MessageGroupMemberInfoActivity.this, baseBean.getData().toString());
    }

    @Override
    public void removeMemberSuccess(BaseBean baseBean) {
        // Only a toast is shown. The screen stays open and the member's details are not reloaded.
        Utils.toastShow(MessageGroupMemberInfoActivity.this, baseBean.getData().toString());
    }

    @Override
    public void removeMemberFail(BaseBean baseBean) {
        Utils.toastShow(MessageGroupMemberInfoActivity.this, baseBean.getData().toString());
    }

    @Override
    public void modifySuccess(BaseBean baseBean) {
        Utils.toastShow(MessageGroupMemberInfoActivity.this, baseBean.getData().toString());
    }

    @Override
    public void modifyFail(BaseBean baseBean) {
        Utils.toastShow(MessageGroupMemberInfoActivity.this, baseBean.getData().toString());
    }
}
