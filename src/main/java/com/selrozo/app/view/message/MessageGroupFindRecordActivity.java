/*
 * Lets the user search the stored messages of one chat with a given groupId, under chat type "2".
 * The user can search by keyword or by a member picked on a second screen. onCreate reads the
 * groupId and userId extras, wires the views, opens three per-app databases and then asks the
 * presenter for that target's message history. The success callback writes each fetched message
 * into local tables, then clears isSync and asks the presenter to mark the fetched ids as read.
 * Searches run only after that flag clears. They refill one shared list that the adapter renders,
 * and tapping a row opens the chat screen at that record.
 */
package com.selrozo.app.view.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.ChatRecordAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgTipsBean;
import com.selrozo.app.database.MallDatabase;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.presenter.impl.message.MessageGroupFindRecordPresenter;
import com.selrozo.app.presenter.message.MessageGroupFindRecordContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

// 群聊查找聊天记录
public class MessageGroupFindRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MessageGroupFindRecordContract.IMessageGroupFindRecordView {

    /**
     * Registered in onCreate, before the activity starts. Its callback takes the picker's "id" and
     * "userName" extras and lists that member's messages.
     */
    private ActivityResultLauncher<Intent> register;

    private String groupId;
    private String userId;

    private EditText searchInp;
    private TextView searchBtn;
    private View searchTipWrap;
    private ListView recordListView;
    /**
     * The same list instance backs the adapter, so each refresh clears and refills it in place and
     * then calls notifyDataSetChanged instead of replacing the reference.
     */
    private List<MsgBean> list;
    private ChatRecordAdapter adapter;

    /**
     * Starts true, so searching and member picking only show a toast until a presenter callback
     * sets it false. Both the success and the failure callbacks clear it, so a failed fetch still
     * allows searching whatever is already stored.
     */
    private Boolean isSync = true; // 是否正在同步聊天记录


    private MessageListDatabase messageListDatabase;
    private MsgDatabase msgDatabase;
    private MallDatabase mallDatabase;

    private MessageGroupFindRecordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_find_record_activity);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Expects the extras bundle to be present, and the caller must supply groupId and userId.
        // userId selects the per-user message database instances below.
        groupId = bundle.getString("groupId");
        userId = bundle.getString("userId");

        searchInp     = findViewById(R.id.search_inp);
        searchBtn     = findViewById(R.id.search_btn);
        searchTipWrap = findViewById(R.id.search_tip_wrap);
        TextView groupMemberBtn  = findViewById(R.id.group_member);
        recordListView = findViewById(R.id.record_list_view);

        list = new ArrayList<>();
        adapter = new ChatRecordAdapter(MessageGroupFindRecordActivity.this, list, userId);
        recordListView.setAdapter(adapter);

        recordListView.setOnItemClickListener(MessageGroupFindRecordActivity.this);


        searchInp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text turns the button into a search action. Blank text turns it into
                // cancel, hides the results and shows the tip area. setText in the member callback
                // also lands here with a non-empty name.
                if (searchInp.getText().toString().trim().length() > 0) {
                    searchBtn.setText(R.string.search);
                } else {
                    searchBtn.setText(R.string.cancel);
                    searchTipWrap.setVisibility(View.VISIBLE);
                    recordListView.setVisibility(View.GONE);
                }
            }
        });

        // 选择群成员
        register = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent intent1 = result.getData();
            // A picker result that carries no data intent leaves the screen unchanged.
            if (intent1 != null) {
                String id = intent1.getStringExtra("id");
                String userName = intent1.getStringExtra("userName");

                searchInp.setText(userName);
                searchTipWrap.setVisibility(View.GONE);
                recordListView.setVisibility(View.VISIBLE);

                list.clear();
                // Replaces the list with messages from member id within this groupId under chat
                // type "2"; it does not append.
                list.addAll(msgDatabase.selectByMemberId("2", groupId, id));
                adapter.notifyDataSetChanged();
            }
        });


        searchBtn.setOnClickListener(this);
        groupMemberBtn.setOnClickListener(this);

        // 聊天记录操作
        messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), userId);
        // Read and write links are opened before the history request, because the success callback
        // reads remarks and inserts rows through these databases.
        messageListDatabase.openReadLink();
        messageListDatabase.openWriteLink();

        msgDatabase = MsgDatabase.getInstance(getApplicationContext(), userId);
        msgDatabase.openReadLink();
        msgDatabase.openWriteLink();

        mallDatabase = MallDatabase.getInstance(getApplicationContext());
        mallDatabase.openReadLink();
        mallDatabase.openWriteLink();

        // 获取聊天消息
        presenter = new MessageGroupFindRecordPresenter(this);
        // Issued last so the databases are ready. The outcome comes back through
        // getHistoryMsgByTargetSuccess or getHistoryMsgByTargetFail.
        presenter.getHistoryMsgByTarget(groupId, "2");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.group_member) {
            if (!isSync) {
                Intent intent = new Intent(MessageGroupFindRecordActivity.this, MessageGroupChoseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("targetId", groupId);
                intent.putExtras(bundle);
                register.launch(intent);
            } else {
                Utils.toastShow(MessageGroupFindRecordActivity.this, "正在同步聊天记录");
            }
        } else if (id == R.id.search_btn) {
            if (!isSync) {
                // Trimmed text decides the action: blank input means the button reads cancel, so
                // the activity finishes.
                if (searchInp.getText().toString().trim().length() > 0) {
                    recordListView.setVisibility(View.VISIBLE);
                    searchTipWrap.setVisibility(View.GONE);

                    list.clear();
                    list.addAll(msgDatabase.selectByKeyWord("2", groupId, searchInp.getText().toString().trim()));
                    adapter.notifyDataSetChanged();
                } else {
                    finish();
                }
            } else {
                Utils.toastShow(MessageGroupFindRecordActivity.this, "正在同步聊天记录");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the shared list directly, which matches the adapter's rows because
        // both use the same instance.
        MsgBean bean = list.get(i);
        Log.d("mfDebug", list.get(i).toString());

        Intent intent = new Intent(MessageGroupFindRecordActivity.this, MessageChatActivity.class);
        Bundle bundle = new Bundle();
        // Opens the chat with no list position (-1) and an empty draft. "record" carries the
        // message's local _id as a string, not the server id used for read marking.
        bundle.putInt("position", -1);
        bundle.putString("chatType", "2");
        bundle.putString("targetId", groupId);
        bundle.putString("targetName", bean.getTo().getTargetName());
        bundle.putString("targetAvatar", bean.getTo().getTargetAvatar());
        bundle.putString("draft", "");
        bundle.putString("record", String.valueOf(bean.get_id()));
        intent.putExtras(bundle);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing chat activity in the task is brought forward
        // and the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void getHistoryMsgByTargetSuccess(BaseBean result) {
        // The response data is serialized back to JSON so it can be parsed as a typed MsgBean
        // list.
        List<MsgBean> msgList = GsonUtils.toListBean(GsonUtils.toJson(result.getData()), MsgBean.class);
        List<String> readIdList = new ArrayList();

        msgList.forEach(item -> {
            // Every fetched id is queued for read marking, including recalls that are never
            // inserted as new rows.
            readIdList.add(String.valueOf(item.getId()));

            switch (item.getChatType()) { // 聊天类型
                case "1": // 好友聊天
                    // other is the conversation partner. If userId is "A" and a message goes from
                    // "A" to "B", other is "B"; a message from "B" to "A" also gives "B".
                    String other = item.getFrom().getId().equals(userId) ? item.getTo().getId() : item.getFrom().getId();
                    // Incoming messages are filed under the sender's table, created on first use.
                    // A non-empty remark for the sender replaces the sender's userName; an empty
                    // remark keeps the original name.
                    if (!item.getFrom().getId().equals(userId)) { // 非本人的消息
                        if (!msgDatabase.exist(item.getFrom().getId(), "1")) {
                            msgDatabase.createMsgTable(item.getFrom().getId(), "1");
                        }

                        // 判断是否有设置备注，有的话替换名称
                        if (!item.getMsgType().equals("7")) {
                            String remark = messageListDatabase.getRemark(item.getFrom().getId());
                            if (remark.length() > 0) {
                                item.getFrom().setUserName(remark);
                            }
                        }
                    } else {
                        // Outgoing messages are filed under the recipient's table, and a recipient
                        // remark replaces the target name instead.
                        if (!msgDatabase.exist(item.getTo().getId(), "1")) {
                            msgDatabase.createMsgTable(item.getTo().getId(), "1");
                        }

                        if (!item.getMsgType().equals("7")) {
                            String remark = messageListDatabase.getRemark(item.getTo().getId());
                            if (remark.length() > 0) {
                                item.getTo().setTargetName(remark);
                            }
                        }
                    }

                    // A recall whose content has no recall wording carries the numeric id of the
                    // recalled message. That content must parse as an int. The stored original, in
                    // the conversation's table, is rewritten in place, and no new row is added.
                    if (item.getMsgType().equals("6")) { // 撤回消息
                        if (!item.getMsgContent().contains("撤回")) { // 非撤回消息的撤回提示消息
                            MsgBean oldMsg = msgDatabase.selectMsgByIdOne(other, item.getChatType(), Integer.parseInt(item.getMsgContent()));
                            if (oldMsg != null) {
                                oldMsg.setMsgType("6");
                                oldMsg.setMsgContent(item.getFrom().getUserName() + "撤回了一条消息");
                                msgDatabase.updateMsg(other, oldMsg);
                            }
                        }
                    } else if (item.getMsgType().equals("7")) { // 特殊提示
                        // The content of a type "7" message is itself JSON. A tip of type "2" is
                        // moved to chat type "2" and stored under the sender's id, with that table
                        // created if needed; any other tip is stored under other. In both cases
                        // the content is replaced by the tip's own content text.
                        MsgTipsBean msgTipsBean = GsonUtils.toBean(item.getMsgContent(), MsgTipsBean.class);

                        if (msgTipsBean.getType().equals("2")) {
                            if (!msgDatabase.exist(item.getFrom().getId(), "2")) {
                                msgDatabase.createMsgTable(item.getFrom().getId(), "2");
                            }
                            item.setChatType("2");
                        }

                        item.setMsgContent(msgTipsBean.getContent());
                        msgDatabase.insertMsg(item, msgTipsBean.getType().equals("2") ? item.getFrom().getId() : other);
                    } else {
                        // The table for this id was already ensured in the sender or recipient
                        // branch above, so the insert has a target.
                        if (!item.getFrom().getId().equals(userId)) { // 非本人的消息
                            msgDatabase.insertMsg(item, item.getFrom().getId());
                        } else {
                            msgDatabase.insertMsg(item, item.getTo().getId());
                        }
                    }

                    break;
                case "2": // 群组聊天
                    // Group rows are keyed by the to id, and the table is created on the first
                    // message.
                    if (!msgDatabase.exist(item.getTo().getId(), "2")) {
                        msgDatabase.createMsgTable(item.getTo().getId(), "2");
                    }

                    // The sender's remark is applied whoever sent the message, including the
                    // current user.
                    String remark = messageListDatabase.getRemark(item.getFrom().getId());
                    if (remark.length() > 0) {
                        item.getFrom().setUserName(remark);
                    }

                    if (item.getMsgType().equals("6")) {
                        if (!item.getMsgContent().contains("撤回")) {
                            // The recall lookup is the same as in the friend-chat case, but it is
                            // keyed by the group's to id rather than a partner id.
                            MsgBean oldMsg = msgDatabase.selectMsgByIdOne(item.getTo().getId(), item.getChatType(), Integer.parseInt(item.getMsgContent()));
                            if (oldMsg != null) {
                                oldMsg.setMsgType("6");
                                oldMsg.setMsgContent(item.getFrom().getUserName() + "撤回了一条消息");
                                msgDatabase.updateMsg(item.getTo().getId(), oldMsg);
                            }
                        }
                    } else {
                        msgDatabase.insertMsg(item, item.getTo().getId());
                    }

                    break;
            }
        });

        // Cleared only after every message has been written, so a later search sees all synced
        // rows.
        isSync = false;

        // 标记已读聊天消息
        if (readIdList.size() > 0) {
            presenter.readMsg(readIdList);
        }
    }

    @Override
    public void getHistoryMsgByTargetFail(BaseBean result) {
        // A failed fetch writes nothing but still unlocks search over existing local data.
        isSync = false;
    }

    /**
     * Read-marking results are ignored, so a failure leaves nothing for this screen to do.
     */
    @Override
    public void readMsgSuccess(BaseBean result) {

    }

    @Override
    public void readMsgFail(BaseBean result) {

    }
}
