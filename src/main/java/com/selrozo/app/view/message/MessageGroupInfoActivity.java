/*
 * Shows and edits the settings of one group chat, with the group id and user id taken from the
 * launching intent's extras. onCreate opens the per-user local databases, wires the views and
 * requests the group info. getGroupInfoSuccess fills the screen, requests the member list and
 * attaches the server-backed switches, and getGroupMemberSuccess then rebuilds the member grid.
 * Clicks either open a sub-screen carrying the group id, or call the presenter, whose success and
 * fail callbacks show the returned data as a toast. onResume fetches the info again after a return
 * from a sub-screen, so edits made there appear here.
 */
package com.selrozo.app.view.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.GroupInfoBean;
import com.selrozo.app.bean.GroupMemberBean;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.presenter.impl.message.MessageGroupInfoPresenter;
import com.selrozo.app.presenter.message.MessageGroupInfoContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.components.PickerView;
import com.selrozo.app.view.mailList.MailListReportActivity;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.shaohui.advancedluban.Luban;

public class MessageGroupInfoActivity extends BaseActivity implements View.OnClickListener,
        MessageGroupInfoContract.IMessageGroupInfoView {
    /**
     * Title bar text; once the members load, the member count is added to it.
     */
    private TextView tobBarName;

    private GridLayout memberGrid;
    /**
     * Backing list for the member grid: up to 13 members plus the invite and remove tiles, so at
     * most 15 cells, replaced on each member load.
     */
    private List<GroupMemberBean> list;
    private View lookAll;
    private View groupName;
    private TextView groupNameText;
    private SimpleDraweeView groupAvatar;
    private View groupNotice;
    private View groupIntroduce;
    private View groupAssistant;
    private View groupAdminList;
    private View groupAuthorTransfer;
    private View notAllow;
    private View notReceive;
    private View muteList;
    private View waitList;
    private View receiveLimit;
    private View report;
    private View clearHistory;
    private View deleteOut;
    private View findRecord;
    private View userFindRecord;
    private View groupManage;
    private View groupSet;

    /**
     * Overlay holding the two receive-limit pickers; the receive_limit row shows it, and cancel,
     * sure or back hide it.
     */
    private View popupView;
    private TextView cancel;
    private TextView sure;

    private PickerView minutePv;
    private PickerView timesPv;

    private SwitchCompat muteSwitch;
    private SwitchCompat msgMute;
    private SwitchCompat protectSwitch;
    private SwitchCompat verificationSwitch;
    private SwitchCompat notReceiveSwitch;

    private MessageGroupInfoPresenter presenter;

    /**
     * Key passed to every presenter call, database call and sub-screen on this screen.
     */
    private String groupId;
    private String userId;

    /**
     * Null until the first getGroupInfoSuccess, then replaced on each refresh.
     */
    private GroupInfoBean groupInfoBean;
    private MsgDatabase msgDatabase;

    private MessageListDatabase messageListDatabase;
    private SQLiteDatabase messageWDB;
    private SQLiteDatabase messageRDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_info_activity);
        Bundle bundle=getIntent().getExtras();
        groupId=bundle.getString("groupId");

        userId=bundle.getString("userId");
        // Both database singletons are keyed by userId, so the local mute flag and the cleared
        // history belong to the signed-in user from the extras.
        messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(),userId);
        messageRDB=messageListDatabase.openReadLink();
        messageWDB=messageListDatabase.openWriteLink();

        tobBarName=findViewById(R.id.tob_bar_name);
        ImageView leftBtn=findViewById(R.id.tob_bar_left_btn);

        presenter=new MessageGroupInfoPresenter(this);

        tobBarName.setText("聊天设置");

        leftBtn.setOnClickListener(this);

        msgDatabase=MsgDatabase.getInstance(getApplicationContext(),userId);
        msgDatabase.openReadLink();
        msgDatabase.openWriteLink();


        list=new ArrayList<>();

        memberGrid=findViewById(R.id.member_grid);
        lookAll=findViewById(R.id.look_all);
        groupName=findViewById(R.id.group_name);
        groupNameText=findViewById(R.id.group_name_text);
        groupAvatar=findViewById(R.id.group_avatar);
        groupNotice=findViewById(R.id.group_notice);
        groupIntroduce=findViewById(R.id.group_introduce);
        groupAssistant=findViewById(R.id.group_assistant);
        groupAdminList=findViewById(R.id.group_admin_list);
        groupAuthorTransfer=findViewById(R.id.group_author_transfer);
        notAllow=findViewById(R.id.not_allow);
        notReceive=findViewById(R.id.not_receive);
        muteList=findViewById(R.id.mute_list);
        waitList=findViewById(R.id.wait_list);
        receiveLimit=findViewById(R.id.receive_limit);
        popupView=findViewById(R.id.popup_view);
        cancel=findViewById(R.id.cancel);
        sure=findViewById(R.id.sure);
        findRecord=findViewById(R.id.find_record);
        userFindRecord=findViewById(R.id.user_find_record);
        muteSwitch=findViewById(R.id.mute_switch);
        msgMute=findViewById(R.id.msg_mute);
        protectSwitch=findViewById(R.id.protect_switch);
        verificationSwitch=findViewById(R.id.verification_switch);
        report=findViewById(R.id.report);
        clearHistory=findViewById(R.id.clear_history);
        deleteOut=findViewById(R.id.delete_out);
        groupManage=findViewById(R.id.group_manage);
        groupSet=findViewById(R.id.group_set);

        minutePv=findViewById(R.id.minute_pv);
        timesPv=findViewById(R.id.times_pv);

        // Start empty so that the sure button never reads null if it is pressed before the info
        // loads.
        selectMinute="";
        selectTimes="";

        // Picker entries 0 to 59: entry 0 is the no-limit label and entry i is the text of i, so
        // an index equals the value it shows, e.g. index 5 shows "5".
        List<String> list=new ArrayList<>();
        for (int i=0;i<60;i++){
            if(i==0){
                list.add("不限制");
            }else{
                list.add(i+"");
            }
        }

        // The local mute flag is "1" when muted and "2" otherwise; the listener is attached after
        // setChecked, so the initial state is not written back.
        msgMute.setChecked(messageListDatabase.getIsMute(groupId,"2").equals("1"));

        msgMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the local conversation list database changes here; no server request is
                // made.
                messageListDatabase.setMute(groupId,"2",(b)?"1":"2");
            }
        });

        minutePv.setData(list);
        timesPv.setData(list);

        minutePv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Keeps the label text as picked; the sure case turns the no-limit label into "0"
                // before sending.
                selectMinute=text;
            }
        });

        timesPv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectTimes=text;
            }
        });

        // The first info load; onResume skips its first call so this request is not made twice.
        presenter.getGroupInfo(groupId);

        lookAll.setOnClickListener(this);
        groupName.setOnClickListener(this);
        groupAvatar.setOnClickListener(this);
        groupNotice.setOnClickListener(this);
        groupIntroduce.setOnClickListener(this);
        groupAssistant.setOnClickListener(this);
        groupAdminList.setOnClickListener(this);
        groupAuthorTransfer.setOnClickListener(this);
        notAllow.setOnClickListener(this);
        notReceive.setOnClickListener(this);
        muteList.setOnClickListener(this);
        waitList.setOnClickListener(this);
        receiveLimit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        deleteOut.setOnClickListener(this);
        findRecord.setOnClickListener(this);
        userFindRecord.setOnClickListener(this);
        clearHistory.setOnClickListener(this);
        report.setOnClickListener(this);
        findViewById(R.id.group_qr_code).setOnClickListener(this);
    }

    /**
     * "1" until the first onResume has run, then "2" for good.
     */
    private String isFirst="1";
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, which has already fetched, so only later
        // resumes (e.g. back from the name or notice screen) fetch again.
        if(isFirst.equals("2")){
            presenter.getGroupInfo(groupId);
        }
        isFirst="2";
    }

    private String selectMinute;
    private String selectTimes;

    @Override
    public void onClick(View view) {
        // A new bundle per click; each branch puts only the extras its target screen reads.
        Bundle bundle=new Bundle();
        Intent intent;
        switch (view.getId()){
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.look_all:
                intent=new Intent(this, MessageGroupMemberGridActivity.class);
                bundle.putString("groupId",groupId);
                bundle.putString("userId",userId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.group_name:
                // groupInfoBean stays null until the first getGroupInfoSuccess. The name, QR code,
                // notice and introduce entries therefore do nothing until the info has loaded.
                if (groupInfoBean == null) break;
                intent=new Intent(this,MessageModifyGroupNameActivity.class);
                bundle.putString("groupId",groupId);
                bundle.putString("groupName",groupInfoBean.getGroupName());
                bundle.putString("groupAvatar",groupInfoBean.getGroupAvatar());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.group_qr_code:
                if (groupInfoBean == null) break;
                intent=new Intent(this,MessageGroupQRCodeActivity.class);
                bundle.putString("groupName",groupInfoBean.getGroupName());
                bundle.putString("groupAvatar",groupInfoBean.getGroupAvatar());
                bundle.putString("groupQRCode",groupInfoBean.getGroupQrCode());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Opens the picture picker with request code 21; onActivityResult matches that code to
            // compress and upload the result.
            case R.id.group_avatar:
                PictureSelector
                        .create(this, 21)
                        .selectPicture(false);
                break;
            case R.id.group_notice:
                if (groupInfoBean == null) break;
                intent=new Intent(this,MessageGroupNoticeActivity.class);
                bundle.putString("groupId",groupId);
                bundle.putString("groupNotice",(groupInfoBean.getGroupNotice()!=null)?groupInfoBean.getGroupNotice():"");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.group_introduce:
                if (groupInfoBean == null) break;
                intent=new Intent(this,MessageGroupIntroduceActivity.class);
                bundle.putString("groupId",groupId);
                bundle.putString("groupIntroduce",(groupInfoBean.getGroupIntroduction()!=null)?groupInfoBean.getGroupIntroduction():"");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.group_assistant:
                intent=new Intent(this, MessageGroupAssistantActivity.class);
                bundle.putString("groupId",groupId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.group_admin_list://作者 权限
                intent=new Intent(this, MessageGroupAdminActivity.class);
                bundle.putString("groupId",groupId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.group_author_transfer://作者 权限
                intent=new Intent(this, MessageGroupAuthorActivity.class);
                bundle.putString("groupId",groupId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.not_allow:
                intent=new Intent(this, MessageGroupNotAllowActivity.class);
                bundle.putString("groupId",groupId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.not_receive:
                intent=new Intent(this, MessageGroupNotReceiveActivity.class);
                bundle.putString("groupId",groupId);
                bundle.putString("userId",userId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.mute_list:
                intent=new Intent(this, MessageGroupMuteListActivity.class);
                bundle.putString("groupId",groupId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.wait_list:
                intent=new Intent(this, MessageGroupWaitApplyActivity.class);
                bundle.putString("groupId",groupId);
                bundle.putString("userId",userId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.receive_limit:
                popupView.setVisibility(View.VISIBLE);
                break;
            case R.id.cancel:
                popupView.setVisibility(View.GONE);
                break;
            case R.id.sure:
                // Times goes before minutes in the call, and the no-limit label becomes "0"; e.g.
                // picking 10 and no-limit sends ("10", "0") as times and minutes.
                presenter.modifyGroupConfine(
                        groupId,
                        (selectTimes.equals("不限制"))?"0":selectTimes,
                        (selectMinute.equals("不限制"))?"0":selectMinute
                );
                popupView.setVisibility(View.GONE);
                break;
            case R.id.report:
                intent=new Intent(this, MailListReportActivity.class);
                // The report screen reads the id under "friendId", so the group id is passed under
                // that key.
                bundle.putString("friendId",groupId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.clear_history:
                // The server request and the local table clear both start at once; the local
                // history is cleared whatever the server answers.
                presenter.clearHistoryMsg(groupId,"2");
                msgDatabase.clearTable(groupId,"2");
                break;
            case R.id.find_record:
                intent=new Intent(this, MessageGroupFindRecordActivity.class);
                bundle.putString("groupId",groupId);
                bundle.putString("userId",userId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.delete_out:
                // Only the server request is made; its result is shown as a toast and the screen
                // stays open.
                presenter.withdraw(groupId);
                break;
            case R.id.user_find_record:
                intent=new Intent(this, MessageGroupFindRecordActivity.class);
                bundle.putString("groupId",groupId);
                bundle.putString("userId",userId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker overlay and leaves the activity only when none is
        // showing.
        if(popupView.getVisibility()==View.VISIBLE){
            popupView.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent, as when picking is cancelled, is ignored.
        if (requestCode == 21 && null != intent) {
            PictureBean pictureBean = intent.getParcelableExtra("picture_result");
            // Compresses the picked image to at most 300 KB and 1920x1080 px as JPEG; the
            // compressed file is uploaded, and uploadSuccess then sets it as the group avatar.
            Luban.compress(this, new File(pictureBean.getPath()))
                    .setMaxSize(300)                // limit the final image size（unit：Kb）
                    .setMaxHeight(1920)             // limit height of the final image（unit：px）
                    .setMaxWidth(1080)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)    // set the format of the compression
                    .putGear(4)
                    .asObservable()
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            Log.d("mfDebug","pictureBean"+file.getAbsolutePath());
                            presenter.upload(file.getAbsolutePath());
                        }
                    }, throwable -> Utils.toastShow(this, "图片处理失败"));
        }
    }

    /**
     * Builds one grid cell for list[index]: the permission value picks the tip label, or for the
     * two added tiles hides the tip, sets the tile placeholder and opens the add or remove member
     * screen on click.
     */
    private View getMemberItemView(int index){
        View view=LayoutInflater.from(this)
                .inflate(R.layout.group_member_item,memberGrid,false);

        SimpleDraweeView avatar=view.findViewById(R.id.member_avatar);
        TextView name=view.findViewById(R.id.member_name);
        TextView tip=view.findViewById(R.id.member_tip);
        GroupMemberBean bean=list.get(index);
        // Members with other permission values keep the tip as the layout defines it and get no
        // click handler.
        switch (bean.getPermissions()){
            case "1":
                tip.setText("群主");
                break;
            case "2":
                tip.setText("管理员");
                break;
            case "4":
                tip.setVisibility(View.GONE);
                avatar.getHierarchy().setPlaceholderImage(R.drawable.group_tile_invite);
                view.setOnClickListener(c->{
                    Intent intent=new Intent(this,MessageAddMemberActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("groupId",groupId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                });
                break;
            case "5":
                tip.setVisibility(View.GONE);
                avatar.getHierarchy().setPlaceholderImage(R.drawable.group_tile_remove);
                view.setOnClickListener(c->{
                    Intent intent=new Intent(this,MessageRemoveMemberActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("groupId",groupId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                });
                break;
        }
        // Avatar and name are set for every cell; the two tiles carry an icon URL and an empty
        // name.
        avatar.setImageURI(bean.getUserAvatar());
        name.setText(bean.getUserName());

        return view;
    }

    @Override
    public void getGroupMemberSuccess(BaseBean baseBean) {
        // The response data is turned back into JSON and parsed as a list of GroupMemberBean.
        List<GroupMemberBean> memberBeans=GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()),GroupMemberBean.class);
        list.clear();
        // The title shows the full count, not the shown one; e.g. 20 members gives 20 in the title
        // and 13 member cells.
        tobBarName.setText(String.format("聊天设置(%s)",memberBeans.size()));
        if(memberBeans.size()>13){
            list.addAll(memberBeans.subList(0,13));
        }else{
            list.addAll(memberBeans);
        }

        // Invite and remove tiles are fake members marked "4" and "5" and always sit after the
        // members in the grid.
        GroupMemberBean bInvite=new GroupMemberBean();
        bInvite.setUserAvatar("https://img.chatapp.example/systemIcon/invitePeople.png");
        bInvite.setUserName("");
        bInvite.setPermissions("4");
        list.add(bInvite);

        GroupMemberBean bRemove=new GroupMemberBean();
        bRemove.setUserAvatar("https://img.chatapp.example/systemIcon/deletePeople.png");
        bRemove.setUserName("");
        bRemove.setPermissions("5");
        list.add(bRemove);

        // Old cells are removed first, so a refresh from onResume does not stack a second set.
        memberGrid.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            memberGrid.addView(getMemberItemView(i));
        }
    }


    @Override
    public void getGroupMemberFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void getGroupInfoSuccess(BaseBean baseBean) {
        // The member request is started first; its cells fill in when getGroupMemberSuccess
        // arrives.
        presenter.getGroupMember(groupId,"1");
        groupInfoBean=GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()),GroupInfoBean.class);
        groupNameText.setText(groupInfoBean.getGroupName());
        groupAvatar.setImageURI(groupInfoBean.getGroupAvatar());

        // Because picker index equals value, a limit of n selects index n, and "0" selects the
        // no-limit entry; a value outside 0 to 59 has no entry.
        minutePv.setSelected((groupInfoBean.getGroupMinute()).equals("0")?0:Integer.parseInt(groupInfoBean.getGroupMinute()));
        timesPv.setSelected((groupInfoBean.getGroupTimes()).equals("0")?0:Integer.parseInt(groupInfoBean.getGroupTimes()));

        // Seeds the picked values from the server, so pressing sure without touching a picker
        // sends the current limits back unchanged.
        selectTimes=groupInfoBean.getGroupTimes();
        selectMinute=groupInfoBean.getGroupMinute();

        muteSwitch.setChecked(groupInfoBean.getGroupMute().equals("1"));
        protectSwitch.setChecked(groupInfoBean.getGroupProtect().equals("1"));
        verificationSwitch.setChecked(groupInfoBean.getGroupChecking().equals("1"));

        // The first time this runs no listener is attached yet, so the setChecked calls above send
        // no modify request; a toggle then sends its field code with "1" for on and "2" for off.
        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                presenter.modifyGroup("6",groupId, (b)?"1":"2");
            }
        });

        protectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                presenter.modifyGroup("5",groupId, (b)?"1":"2");
            }
        });

        verificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                presenter.modifyGroup("8",groupId, (b)?"1":"2");
            }
        });

        SharedPreferences sharedPreferences=getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        // This local userId comes from stored preferences and hides the userId field, which came
        // from the intent.
        String userId=sharedPreferences.getString("userId","");

        // The owner gets the group settings and management rows, the assistant, admin list and
        // owner-transfer rows, and the user-only find-record row is hidden.
        if(groupInfoBean.getGroupOwner().equals(userId)){
            groupSet.setVisibility(View.VISIBLE);
            groupManage.setVisibility(View.VISIBLE);
            groupAssistant.setVisibility(View.VISIBLE);
            groupAdminList.setVisibility(View.VISIBLE);
            groupAuthorTransfer.setVisibility(View.VISIBLE);

            userFindRecord.setVisibility(View.GONE);
        }

        // groupAdmin is a comma-separated id list; e.g. "a,b" gives [a, b]. Admins get the
        // settings and management rows but not the owner-only rows.
        List<String> admins=new ArrayList<>(Arrays.asList(groupInfoBean.getGroupAdmin().split(",")));

        if(admins.contains(userId)){
            groupSet.setVisibility(View.VISIBLE);
            groupManage.setVisibility(View.VISIBLE);

            userFindRecord.setVisibility(View.GONE);
        }

    }


    @Override
    public void getGroupInfoFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void uploadSuccess(BaseBean baseBean) {
        // The returned data is the uploaded image's URL; it is shown right away and then saved as
        // the group avatar under field code "2".
        groupAvatar.setImageURI(baseBean.getData().toString());
        presenter.modifyGroup("2",groupId, baseBean.getData().toString());
    }

    @Override
    public void uploadFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }

    /**
     * All the remaining callbacks only show the server's message as a toast and change no state.
     */
    @Override
    public void modifyGroupSuccess(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void modifyGroupFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void modifyGroupConfineSuccess(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void modifyGroupConfineFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void withdrawSuccess(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void withdrawFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void clearHistoryMsgSuccess(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }

    @Override
    public void clearHistoryMsgFail(BaseBean baseBean) {
        Utils.toastShow(this,baseBean.getData().toString());
    }
}
