/*
 * Shows one user's profile and lets the viewer message them, send a friend request, or manage an
 * existing friendship. onCreate reads the target id from the intent, opens the local databases for
 * the user id stored in the "FxMyConfig" preferences, wires the views and asks the presenter for
 * the target user. The answer arrives in selectTargetUserSuccess or selectTargetUserFail. The
 * remark display and the mute switch read and write MessageListDatabase directly, while deleting,
 * applying and clearing history go through the presenter, whose callbacks mostly toast the
 * returned text. Leaving by either back path returns RESULT_OK with "agreeSuccess" set to "1".
 */
package com.selrozo.app.view.mailList;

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
import com.selrozo.app.bean.TargetUserInfo;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.presenter.impl.mailList.MailListFriendDetailPresenter;
import com.selrozo.app.presenter.mailList.MailListFriendDetailContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.message.MessageChatActivity;

public class MailListFriendDetailActivity extends BaseActivity implements View.OnClickListener, MailListFriendDetailContract.IMailListFriendDetailView {

    /**
     * Id of the shown user, taken from the "targetId" extra and used for every local database and
     * presenter call on this screen.
     */
    private String targetId;
    private MailListFriendDetailPresenter presenter;
    private SimpleDraweeView userAvatar;
    private TextView userName;
    private TextView userAccount;
    private TextView genderText;
    private TextView remarksText;
    private View popup;
    private TextView applyFriend;
    private TextView sendMsg;
    /**
     * Null until selectTargetUserSuccess runs; it is replaced on every reload, including the one
     * after a deletion.
     */
    private TargetUserInfo targetUserInfo;
    private MessageListDatabase messageListDatabase;
    private MsgDatabase msgDatabase;
    private ImageView tobBarRightMore;
    /**
     * Registered in onCreate before the activity starts, as registerForActivityResult requires,
     * and launched by the remarks entry.
     */
    private ActivityResultLauncher<Intent> register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_list_friend_detail_activity);
        // The caller must start this screen with extras holding "targetId".
        targetId = getIntent().getExtras().getString("targetId");
        presenter = new MailListFriendDetailPresenter(this);

        SharedPreferences sharedPreferences = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        // Both databases are obtained per signed-in user, so the same friend id can have separate
        // remarks and mute state for different accounts.
        messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), sharedPreferences.getString("userId", ""));
        messageListDatabase.openReadLink();
        // Both links are needed because this screen reads the remark and mute state and also
        // writes the mute state.
        messageListDatabase.openWriteLink();
        msgDatabase = MsgDatabase.getInstance(getApplicationContext(), sharedPreferences.getString("userId", ""));
        msgDatabase.openReadLink();
        // The write link is what clearTable in the clear-history branch relies on.
        msgDatabase.openWriteLink();

        TextView titleName = findViewById(R.id.tob_bar_name);
        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);
        tobBarRightMore = findViewById(R.id.tob_bar_right_more);
        titleName.setText("好友详情");
        leftBtn.setOnClickListener(this);
        userAvatar = findViewById(R.id.user_avatar);
        userName = findViewById(R.id.user_name);
        userAccount = findViewById(R.id.user_account);
        //备注
        View remarks = findViewById(R.id.remarks);
        remarksText = findViewById(R.id.remarks_text);
        String friendRemark = messageListDatabase.getRemark(targetId);
        // Only a non-empty stored remark replaces the text the layout provides.
        if(friendRemark.length() > 0) {
            remarksText.setText(friendRemark);
        }
        //消息免打扰
        SwitchCompat msgMute = findViewById(R.id.msg_mute);
        // The switch is set before its listener is attached, so restoring the stored state does
        // not trigger a write back to the database.
        msgMute.setChecked(messageListDatabase.getIsMute(targetId, "1").equals("1"));
        msgMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "1" for on and "2" for off, the same encoding the line above reads.
                messageListDatabase.setMute(targetId, "1", isChecked ? "1" : "2");
            }
        });
        //删除聊天纪录
        View clearHistory = findViewById(R.id.clear_history);
        //投诉
        View report = findViewById(R.id.report);
        genderText = findViewById(R.id.gender_text);
        popup = findViewById(R.id.popup);
        TextView deleteFriend = findViewById(R.id.delete_friend);
        TextView cancel = findViewById(R.id.cancel);
        applyFriend = findViewById(R.id.apply_friend);
        sendMsg = findViewById(R.id.send_msg);

        // The lookup is asynchronous, so until it answers the friend/non-friend buttons keep
        // whatever visibility the layout gives them.
        presenter.selectTargetUser(targetId);

        // Receives the remark that MallListRemarkActivity returns under "remark". The label
        // changes only on RESULT_OK with data, so backing out of the remark screen leaves it as it
        // was.
        register = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if(data != null && result.getResultCode() == RESULT_OK) {
                String remark = data.getStringExtra("remark");
                remarksText.setText(remark);
            }
        });

        tobBarRightMore.setOnClickListener(this);
        report.setOnClickListener(this);
        deleteFriend.setOnClickListener(this);
        cancel.setOnClickListener(this);
        applyFriend.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        clearHistory.setOnClickListener(this);
        remarks.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                // Mirrors onBackPressed: the caller always gets "agreeSuccess" = "1", whether or
                // not anything changed.
                Intent intent = new Intent();
                intent.putExtra("agreeSuccess", "1");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tob_bar_right_more:
                // The popup holds the delete and cancel actions. It is reachable only through the
                // more button, which selectTargetUserSuccess shows for friends alone.
                popup.setVisibility(View.VISIBLE);
                break;
            case R.id.remarks:
                // The user's details are needed here and below: until the lookup has answered,
                // these entries do nothing.
                if (targetUserInfo == null) break;
                Intent intent2 = new Intent(this, MallListRemarkActivity.class);
                Bundle bundle = new Bundle();
                // The id sent comes from the server response rather than targetId. The name goes
                // along so the remark screen can prefill it when no remark exists.
                bundle.putString("friendId", targetUserInfo.getId());
                bundle.putString("friendName", targetUserInfo.getUserName());
                intent2.putExtras(bundle);
                register.launch(intent2);
                break;
            case R.id.report:
                if (targetUserInfo == null) break;
                Intent intent1 = new Intent(this, MailListReportActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("friendId", targetUserInfo.getId());
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.cancel:
                popup.setVisibility(View.GONE);
                break;
            case R.id.apply_friend:
                // Uses targetId rather than targetUserInfo, so a request can be sent even before
                // the lookup has answered.
                presenter.applyFriend(targetId);
                break;
            case R.id.send_msg:
                if (targetUserInfo == null) break;
                Intent intent3 = new Intent();
                intent3.setClass(this, MessageChatActivity.class);
                Bundle bundle2 = new Bundle();
                // Same extras layout as MyGroupActivity uses to open a group chat, but with
                // chatType "1" instead of "2". The draft and record fields are passed empty.
                bundle2.putInt("position", -1);
                bundle2.putString("chatType", "1");
                bundle2.putString("targetId", targetId);
                bundle2.putString("targetName", targetUserInfo.getUserName());
                bundle2.putString("targetAvatar", targetUserInfo.getUserAvatar());
                bundle2.putString("draft", "");
                bundle2.putString("record", "");
                intent3.putExtras(bundle2);
                startActivity(intent3);
                break;
            case R.id.clear_history:
                // Local messages are removed only when this target's table exists. The presenter's
                // server-side clear is requested either way.
                if (msgDatabase.exist(targetId, "1")) {
                    msgDatabase.clearTable(targetId, "1");
                }
                presenter.clearHistory(targetId, "1");
                break;
            case R.id.delete_friend:
                // On success deleteFriendSuccess hides the popup and reloads the user, which
                // switches the layout once the server reports the user as not a friend.
                presenter.deleteFriend(targetId);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("agreeSuccess", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void selectTargetUserSuccess(BaseBean result) {
        // The untyped payload is serialised back to JSON and parsed into TargetUserInfo.
        targetUserInfo = GsonUtils.toBean(GsonUtils.toJson(result.getData()), TargetUserInfo.class);
        // Friends get the more menu and the message button. Others get only the friend-request
        // button.
        if(targetUserInfo.getFriend()) {
            //已经是好友
            tobBarRightMore.setVisibility(View.VISIBLE);
            applyFriend.setVisibility(View.GONE);
            sendMsg.setVisibility(View.VISIBLE);
        } else {
            //还不是好友
            tobBarRightMore.setVisibility(View.GONE);
            applyFriend.setVisibility(View.VISIBLE);
            sendMsg.setVisibility(View.GONE);
        }
        userAvatar.setImageURI(targetUserInfo.getUserAvatar());
        userName.setText(targetUserInfo.getUserName());
        // The account number is formatted into the mine_id string resource.
        userAccount.setText(String.format(getString(R.string.mine_id), targetUserInfo.getAccount()));
        // Sex "1" picks the first label; any other value shows the second.
        genderText.setText(targetUserInfo.getSex().equals("1") ? "男" : "女");
    }

    @Override
    public void selectTargetUserFail(BaseBean result) {
        Utils.toastShow(this, result.getData().toString());
    }

    @Override
    public void deleteFriendSuccess(BaseBean result) {
        Utils.toastShow(this, result.getData().toString());
        popup.setVisibility(View.GONE);
        // Re-querying refreshes targetUserInfo and the button visibility after the deletion.
        presenter.selectTargetUser(targetId);
    }

    @Override
    public void deleteFriendFail(BaseBean result) {
        Utils.toastShow(this, result.getData().toString());
    }

    @Override
    public void applyFriendSuccess(BaseBean result) {
        Utils.toastShow(this, result.getData().toString());
    }

    @Override
    public void applyFriendFail(BaseBean result) {
        Utils.toastShow(this, result.getData().toString());
    }

    @Override
    public void clearHistorySuccess(BaseBean result) {
        Utils.toastShow(this, result.getData().toString());
    }

    @Override
    public void clearHistoryFail(BaseBean result) {
        Utils.toastShow(this, result.getData().toString());
    }
}
