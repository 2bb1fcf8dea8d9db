/*
 * Runs one chat screen, either one-to-one (chatType "1") or group (chatType "2"), identified by
 * targetId. Messages are cached in per-user local tables that MsgDatabase keys by conversation and
 * chat type; server history arrives through MessageChatPresenter and is written into those tables
 * before being read back into list, the single list the ChatItemAdapter draws. Outgoing text,
 * images, voice notes and collected items go through the presenter: uploads come back in
 * uploadSuccess, which calls send, and sendSuccess appends the saved message and republishes it on
 * the "receiveMsg" LiveDataBus channel. The observer registered in onCreate merges pushed messages
 * into the same list, so every change happens on the main thread and ends with
 * notifyDataSetChanged.
 */
package com.selrozo.app.view.message;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.Observer;

import com.czt.mp3recorder.MP3Recorder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.ChatItemAdapter;
import com.selrozo.app.adapter.message.listener.ChatItemClickListener;
import com.selrozo.app.adapter.message.listener.ChatItemLongClickListener;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.GroupInfoBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgRequestBean;
import com.selrozo.app.bean.MsgTargetInfoBean;
import com.selrozo.app.bean.MsgTipsBean;
import com.selrozo.app.bean.MsgTransferBase;
import com.selrozo.app.bean.MsgUserInfoBean;
import com.selrozo.app.bean.MsgVoiceBean;
import com.selrozo.app.bean.ReadingBean;
import com.selrozo.app.bean.RedEnvelopesBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.database.MallDatabase;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.presenter.impl.message.MessageChatPresenter;
import com.selrozo.app.presenter.message.MessageChatContract;
import com.selrozo.app.utils.DownloadSaveImg;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.components.NoticeTextView;
import com.selrozo.app.view.mailList.MailListFriendDetailActivity;
import com.selrozo.app.view.mine.MineCollectActivity;
import com.vanniktech.emoji.EmojiPopup;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.shaohui.advancedluban.Luban;

/**
 * The presenter reports each request through a Success/Fail pair declared by IMessageChatView, and
 * the adapter reports row gestures through the two chat item listener interfaces. Every adapter
 * callback passes a position that is used directly as an index into list, so list must hold
 * exactly the rows the adapter is showing.
 */
public class MessageChatActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        MessageChatContract.IMessageChatView, ChatItemLongClickListener, ChatItemClickListener {

    /**
     * Checked on each press of the voice icon through Utils.checkPermission with request code 1.
     * Recording starts only when both storage read and audio recording are granted.
     */
    static final String[] PERMISSIONS = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * Page number passed to selectMsgByPage. Each reload in this class sets it to 1 first, so the
     * first page is always the one loaded.
     */
    private int page;

    /**
     * Set to "1" in onCreate and to "2" at the end of every onResume. The first onResume therefore
     * skips the reload, because onCreate has just filled the list, while later resumes (returning
     * from another screen) rebuild it.
     */
    private String isFirst;

    private TextView tobBarName;
    private EditText chatInp;
    private ImageView bottomFlagBtn;
    private TextView sendBtn;
    private View groupNotice;
    private NoticeTextView groupNoticeContent;
    private ImageView voiceIcon;
    private TextView voiceTipTop;
    private TextView voiceTipBottom;
    private View voiceWrap;
    private ListView chatWrap;
    private TextView tipView;
    private MediaPlayer mediaPlayer;
    /**
     * Directory for the recording. The take is always written to "qwd.mp3" inside it, so each new
     * recording overwrites the previous file, and upload and delete both rely on that fixed name.
     */
    private String voicePath = "";
    private MP3Recorder mp3Recorder;
    /**
     * Set when a take has finished. The timer thread stops counting on it, and ACTION_UP checks it
     * so a take already stopped at the time limit is not stopped and uploaded again.
     */
    private volatile boolean isTimerStop;
    /**
     * True when the current take is cancelled or has already been handed to upload.
     * stopRecordAudio deletes the file instead of uploading it when this is set.
     */
    private volatile boolean isStop;
    /**
     * Generation counter for voiceTimer. Each press increments it, and a timer thread keeps
     * counting only while the value it captured is still current.
     */
    private volatile int timerTake;
    /**
     * Whole seconds counted by the timer thread for the current take. It is sent as the voice
     * length on upload and reset to 0 after each stop.
     */
    private volatile int voiceTime;
    /**
     * Built in onCreate on the main looper. The timer thread posts what 0 (the five-second warning
     * toast) and what 1 (stop at the limit) here, so the view updates in stopRecordAudio run on
     * the main thread.
     */
    private static Handler handler;
    /**
     * Recording limit in seconds, set to 60 on every press of the voice icon.
     */
    private int maxTime;
    private ClipboardManager mClipboard;
    private EmojiPopup emojiPopup;

    private MsgUserInfoBean userInfo;
    private MsgTargetInfoBean targetInfo;
    private LinearLayout bottomWrap;
    private ActivityResultLauncher<Intent> register;
    private MessageChatPresenter presenter;
    private ChatItemAdapter adapter;
    /**
     * Rows shown by the adapter, which receives this same list object. Every mutation here is
     * followed by notifyDataSetChanged, and the field is never reassigned, so the adapter and the
     * activity always share it.
     */
    private List<MsgBean> list = new ArrayList<>();
    /**
     * Taken from the "position" extra, which is 0 when the extra is absent. A value of -2 makes
     * back navigation finish without setting a result. Any other value returns chatType, targetId
     * and the unsent draft to the caller.
     */
    private int position;
    private String chatType;
    private String targetId;
    private String targetName;
    private String targetAvatar;
    /**
     * Message id from the caller. When it is non-empty, the first load starts from that message
     * instead of fetching server history. It is cleared at the end of onCreate.
     */
    private String record;
    private MsgDatabase msgDatabase;
    private MessageListDatabase messageListDatabase;
    private MallDatabase mallDatabase;
    /**
     * Labels for the extra-function panel, parallel to bottomBtnIcon. getBottomBtnItem picks the
     * click action by index, so both arrays must keep the same length and order.
     */
    private final Integer[] bottomBtnText = new Integer[] {
            R.string.image,
            R.string.shot,
            R.string.collect,
            R.string.red_envelope
    };
    private final Integer[] bottomBtnIcon = new Integer[] {
            R.drawable.msg_pic,
            R.drawable.msg_take,
            R.drawable.msg_collection,
            R.drawable.msg_red_envelopes
    };

    /**
     * Group admin ids split from the comma-separated field in group info. The adapter is given
     * this list, and showPopup uses it to offer withdrawing other members' messages.
     */
    private List<String> adminList = new ArrayList<>();
    /**
     * Holds only the group owner id after group info arrives. It is used together with adminList
     * to decide who may withdraw others' messages.
     */
    private List<String> groupAuthor = new ArrayList<>();

    /**
     * Red envelope overlay that is part of the layout. redEnvelopeClick shows it, and the close
     * button, a claim result or the detail button hides it again.
     */
    private View redEnvelopePopup;
    private SimpleDraweeView redEnvelopePopupUserAvatar;
    private TextView redEnvelopePopupSender;
    private TextView redEnvelopePopupRemark;
    private Button redEnvelopePopupOpenBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_chat_activity);

        // chatType, targetId, targetName, draft and record are used with equals or length below,
        // so the caller must supply all of them as non-null strings.
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("position");
        chatType = bundle.getString("chatType");
        targetId = bundle.getString("targetId");
        targetName = bundle.getString("targetName");
        targetAvatar = bundle.getString("targetAvatar");
        String draft = bundle.getString("draft");
        record = bundle.getString("record");

        isFirst = "1";

        // Publishes which conversation is open on "changeIsReaderId". onDestroy publishes id "-1"
        // with chat type "-1" to clear it again.
        ReadingBean readingBean = new ReadingBean();
        readingBean.setId(targetId);
        readingBean.setChatType(chatType);
        LiveDataBus.get().with("changeIsReaderId").setValue(GsonUtils.toJson(readingBean));

        presenter = new MessageChatPresenter(this);
        userInfo = new MsgUserInfoBean();
        // The signed-in user comes from the "FxMyConfig" preferences. Missing keys become empty
        // strings, and userId also selects which user's database files are opened.
        SharedPreferences config = getSharedPreferences("FxMyConfig", MODE_PRIVATE);
        String userId = config.getString("userId", "");
        String userName = config.getString("userName", "");
        String userAvatar = config.getString("userAvatar", "");
        userInfo.setId(userId);
        userInfo.setUserName(userName);
        userInfo.setUserAvatar(userAvatar);

        targetInfo = new MsgTargetInfoBean();
        targetInfo.setId(targetId);
        targetInfo.setTargetName(targetName);
        targetInfo.setTargetAvatar(targetAvatar);

        // Group chats request group info up front. getGroupInfoSuccess then sets the title with
        // member count, the notice bar and the owner and admin lists.
        if (chatType.equals("2")) {
            presenter.groupInfo(targetId);
        }

        tobBarName = findViewById(R.id.tob_bar_name);
        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);
        ImageView rightMoreBtn = findViewById(R.id.tob_bar_right_more);

        if (chatType.equals("2")) {
            rightMoreBtn.setVisibility(View.VISIBLE);
        } else {
            rightMoreBtn.setVisibility(View.GONE);
        }

        groupNotice = findViewById(R.id.group_notice);
        groupNoticeContent = findViewById(R.id.group_notice_content);

        chatInp = findViewById(R.id.chat_inp);
        ImageView voiceBtn = findViewById(R.id.voice_btn);
        ImageView emojiBtn = findViewById(R.id.emoji_btn);
        bottomFlagBtn = findViewById(R.id.bottom_flag_btn);
        sendBtn = findViewById(R.id.send_btn);
        voiceWrap = findViewById(R.id.voice_wrap);
        voiceTipTop = findViewById(R.id.voice_tip_top);
        voiceIcon = findViewById(R.id.voice_icon);
        voiceTipBottom = findViewById(R.id.voice_tip_bottom);
        chatWrap = findViewById(R.id.chat_wrap);

        redEnvelopePopup = findViewById(R.id.red_envelope_popup);
        redEnvelopePopupUserAvatar = redEnvelopePopup.findViewById(R.id.user_avatar);
        redEnvelopePopupSender = redEnvelopePopup.findViewById(R.id.sender);
        redEnvelopePopupRemark = redEnvelopePopup.findViewById(R.id.remark);
        redEnvelopePopupOpenBtn = redEnvelopePopup.findViewById(R.id.open_btn);
        ImageView closeBtn = redEnvelopePopup.findViewById(R.id.close_btn);

        // Both database helpers are opened for the current user, and this conversation's table is
        // created if absent, so the selects and inserts that follow have a table to work on.
        page = 1;
        msgDatabase = MsgDatabase.getInstance(getApplicationContext(), userId);
        msgDatabase.openReadLink();
        msgDatabase.openWriteLink();
        messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), userId);
        messageListDatabase.openReadLink();
        messageListDatabase.openWriteLink();
        if (!msgDatabase.exist(targetId, chatType)) {
            msgDatabase.createMsgTable(targetId, chatType);
        }

        // With a record id, messages after it are loaded. If fewer than 10 rows come back, for
        // example 3 newer messages, the last ten of the conversation are shown instead. Without a
        // record, the list starts empty and getHistoryMsgSuccess fills it once the server answers.
        if (record.length() > 0) {
            list.clear();
            list.addAll(msgDatabase.selectMsgAfterId(targetId, chatType, record));
            if (list.size() < 10) {
                list.clear();
                list.addAll(msgDatabase.selectMsgByLastTen(targetId, chatType));
            }
        } else {
            list.clear();
            Log.d("mfDebug","111111: ");
            presenter.getHistoryMsg(targetId, chatType);
            Log.d("mfDebug","22222223: ");
        }

        // The adapter receives the same list, adminList and groupAuthor objects that are filled
        // later, so refilling them and calling notifyDataSetChanged is enough to redraw.
        adapter = new ChatItemAdapter(MessageChatActivity.this, list, adminList, groupAuthor, userId);
        chatWrap.setAdapter(adapter);
        chatWrap.setOnItemClickListener(this);
        if (record.length() == 0) {
            // 列表固定位
            chatWrap.setSelection(130);
        }
        // Cleared after use, so the record branch in onResume does nothing unless record is set
        // again.
        record = "";

        adapter.setOnClickListener(this);
        adapter.setOnLongClickListener(this);

        // One launcher serves the collect picker, red envelope sending, transfers and the group
        // member chooser. Result code 2236 carries a "collectUrl" that is sent as an image message
        // (type "2"). Any other result reloads page 1 when "message" equals "success", and appends
        // a chosen "userName" to the input when one is present.
        register = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (data != null) {
                msgDatabase = MsgDatabase.getInstance(getApplicationContext(), userInfo.getId());
                msgDatabase.openReadLink();
                msgDatabase.openWriteLink();
                messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), userId);
                messageListDatabase.openReadLink();
                messageListDatabase.openWriteLink();
                if (result.getResultCode() == 2236) {
                    MsgBean msgBean = new MsgBean();
                    msgBean.setChatType(chatType);
                    msgBean.setMsgType("2");
                    String url = data.getStringExtra("collectUrl");
                    msgBean.setMsgContent(url);
                    msgBean.setFrom(userInfo);
                    msgBean.setTo(targetInfo);
                    presenter.send(msgBean);
                } else {
                    String message = data.getStringExtra("message");
                    if (message != null && message.equals("success")) {
                        page = 1;
                        list.clear();
                        list.addAll(msgDatabase.selectMsgByPage(targetId, chatType, page));
                        adapter.notifyDataSetChanged();
                    }

                    String chosenName = data.getStringExtra("userName");
                    if (chosenName != null) {
                        // The chosen name is followed by a space, so the last character is no
                        // longer "@" and ChatInpWatcher does not reopen the chooser when setText
                        // fires it. The cursor is then moved to the end.
                        String inp = chatInp.getText().toString() + chosenName + " ";
                        chatInp.setText(inp);
                        Selection.setSelection(chatInp.getText(), inp.length());
                    }
                }
            }
        });

        // 底部功能
        bottomWrap = findViewById(R.id.bottom_more_wrap);
        LinearLayout bottomBtnWrap = findViewById(R.id.bottom_btn_wrap);

        // One panel button per entry in bottomBtnText. Each index becomes a different action
        // inside getBottomBtnItem.
        for (int i = 0; i < bottomBtnText.length; i++) {
            View view = getBottomBtnItem(i);
            bottomBtnWrap.addView(view);
        }

        View transferBtn = findViewById(R.id.bottom_btn_transfer);
        // The transfer button is shown and wired only in one-to-one chats. For other chat types it
        // keeps whatever visibility the layout gives it.
        if (this.chatType.equals("1")) {
            transferBtn.setVisibility(View.VISIBLE);
            transferBtn.setOnClickListener(this);
        }

        emojiPopup = EmojiPopup.Builder.fromRootView(findViewById(R.id.chat_root)).build(chatInp);

        // When scrolling comes to rest with the first row visible, server history is requested
        // again. getHistoryMsgSuccess then prepends any older stored rows and keeps the view on
        // the row that was at the top.
        chatWrap.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (absListView.getFirstVisiblePosition() == 0) {
                        msgDatabase.openReadLink();
                        msgDatabase.openWriteLink();
                        messageListDatabase.openReadLink();
                        messageListDatabase.openWriteLink();
                        presenter.getHistoryMsg(targetId, chatType);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // Names of 7 or more characters are cut to their first 6 plus "...", so "abcdefgh" shows
        // as "abcdef...". Only one-to-one chats use it here, because group titles come from
        // getGroupInfoSuccess.
        String name = targetName;
        if (targetName.length() >= 7) {
            name = targetName.substring(0, 6) + "...";
        }

        if (chatType.equals("1")) {
            tobBarName.setText(name);
        }

        // The text watcher is attached later, so restoring the draft does not trigger it, and the
        // send button has to be swapped in by hand here.
        if (draft.length() > 0) {
            chatInp.setText(draft);
            bottomFlagBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        }

        leftBtn.setOnClickListener(this);
        rightMoreBtn.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);
        emojiBtn.setOnClickListener(this);
        bottomFlagBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        chatInp.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        chatInp.setOnFocusChangeListener(this);
        chatInp.addTextChangedListener(new ChatInpWatcher());

        // The player cycles reset, setDataSource, prepareAsync, then start on prepare. Completion
        // and errors reset it, so it is idle again for the next play call.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.reset();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                mediaPlayer.reset();
                // Returning false tells MediaPlayer the error was not handled, so the completion
                // listener also runs and resets the player a second time.
                return false;
            }
        });

        this.voicePath = this.getExternalFilesDir(null).getAbsolutePath() + "/app/audio/";

        // All events are consumed (return true) so the view keeps receiving MOVE and UP after the
        // press. A press starts the timer before recording, which gives the new take a fresh
        // generation in timerTake.
        voiceIcon.setOnTouchListener(new View.OnTouchListener() {
            private float downY;

            @Override
            public boolean onTouch(View view, MotionEvent mo) {
                switch (mo.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On refusal nothing is started and only a toast is shown. Because
                        // isTimerStop and isStop keep their last values, a later UP does not stop
                        // anything.
                        if (Utils.checkPermission(MessageChatActivity.this, PERMISSIONS, 1)) {
                            isTimerStop = false;
                            isStop = false;
                            maxTime = 60;
                            voiceTimer();
                            this.downY = mo.getY();
                            voiceIcon.setImageResource(R.drawable.press_voice);
                            startRecordAudio();
                        } else {
                            Utils.toastShow(MessageChatActivity.this, "获取录音读写权限失败,请前往“设置”授权后再试");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = mo.getY();

                        // An upward drag of more than 100 px from the press point marks the
                        // recording as cancelled. stopRecordAudio then deletes the file instead of
                        // uploading it.
                        if (this.downY - moveY > 100) {
                            isStop = true;
                            stopRecordAudio();
                        }
                        break;
                    // UP ends the take only if it was not cancelled by dragging and was not
                    // already stopped by the 60 second limit, so a take is uploaded at most once.
                    case MotionEvent.ACTION_UP:
                        if (!isStop && !isTimerStop) {
                            stopRecordAudio();
                        }
                        break;
                }
                return true;
            }
        });

        // Rebuilt on each onCreate. The warning arrives when 5 seconds remain, and what 1 ends the
        // take through the same stopRecordAudio path as releasing the button.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Utils.toastShow(MessageChatActivity.this, "5秒后将结束录音");
                        break;
                    case 1:
                        stopRecordAudio();
                        break;

                }
            }
        };

//        接收订阅推送消息
        LiveDataBus.get().with("receiveMsg", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                MsgRequestBean reqMsg = GsonUtils.toBean(s, MsgRequestBean.class);
                MsgBean msg = new MsgBean();
                msg.setId(reqMsg.getId());
                msg.setChatType(reqMsg.getChatType());
                msg.setMsgType(reqMsg.getMsgType());
                msg.setMsgContent(reqMsg.getMsgContent());
                msg.setFrom(GsonUtils.toBean(reqMsg.getMsgFrom(), MsgUserInfoBean.class));
                msg.setTo(GsonUtils.toBean(reqMsg.getMsgTo(), MsgTargetInfoBean.class));
                msg.setSendTime(reqMsg.getGmtCreate());

                // Group messages count only when addressed to this group. A stored remark for the
                // sender replaces the display name. Type "6" carries the id of the withdrawn
                // message, and the matching row is rewritten in place.
                switch (msg.getChatType()) {
                    case "2":
                        if (msg.getTo().getId().equals(targetId)
                                && msg.getChatType().equals(chatType)) {
                            messageListDatabase.openWriteLink();
                            messageListDatabase.openReadLink();
                            String newRemark = messageListDatabase.getRemark(msg.getFrom().getId());
                            if (newRemark.length() > 0) {
                                msg.getFrom().setUserName(newRemark);
                            }

                            if (msg.getMsgType().equals("6")) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (String.valueOf(list.get(i).getId()).equals(msg.getMsgContent())) {
                                        list.get(i).setMsgType("6");
                                        list.get(i).setMsgContent(msg.getFrom().getUserName() + "撤回了一条消息");
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // The user's own group messages are skipped, because sendSuccess
                                // has already appended them before publishing the same message on
                                // this channel.
                                if (!msg.getFrom().getId().equals(userId)) {
                                    // Rows are compared by id, so a push that arrives after the
                                    // same message was loaded from history is not added twice.
                                    boolean isNew = true;
                                    for (MsgBean msgBean : list) {
                                        if (msgBean.getId().equals(msg.getId())) {
                                            isNew = false;
                                        }
                                    }
                                    if (isNew) {
                                        list.add(msg);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    case "1":
                        // Tip messages (type "7") carry MsgTipsBean JSON. A tip counts when its
                        // type equals this chat's type and its sender is targetId.
                        // receiveRedEnvelopeSuccess publishes its claim tip this way, with from
                        // set to targetId, so the tip reaches this list even inside a group chat.
                        if (msg.getMsgType().equals("7")) {
                            MsgTipsBean msgTip = GsonUtils.toBean(reqMsg.getMsgContent(), MsgTipsBean.class);
                            if (msgTip.getType().equals(chatType)) {
                                if (msg.getFrom().getId().equals(targetId)) {
                                    msg.setMsgContent(msgTip.getContent());
                                    if (!list.contains(msg)) {
                                        list.add(msg);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // Other one-to-one messages count only when sent by the target. The
                            // user's own messages republished by sendSuccess have the user as
                            // sender and are therefore ignored here.
                            if (msg.getFrom().getId().equals(targetId)
                                    && msg.getChatType().equals(chatType)) {
                                if (msg.getMsgType().equals("6")) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (String.valueOf(list.get(i).getId()).equals(msg.getMsgContent())) {
                                            list.get(i).setMsgType("6");
                                            list.get(i).setMsgContent(msg.getFrom().getUserName() + "撤回了一条消息");
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    messageListDatabase.openWriteLink();
                                    messageListDatabase.openReadLink();
                                    // The remark is looked up for targetId, which equals the
                                    // sender here because of the check above.
                                    String newRemark = messageListDatabase.getRemark(targetId);
                                    if (newRemark.length() > 0) {
                                        msg.getFrom().setUserName(newRemark);
                                    }
                                    if (!list.contains(msg)) {
                                        boolean isNew = true;
                                        for (MsgBean msgBean : list) {
                                            if (msgBean.getId().equals(msg.getId())) {
                                                isNew = false;
                                            }
                                        }
                                        if (isNew) {
                                            list.add(msg);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * The database helpers are refetched on every resume. After the first resume, group chats
     * refresh group info and every chat reloads page 1, so changes made on other screens
     * (withdrawals, new rows) appear.
     */
    @Override
    protected void onResume() {
        super.onResume();

        msgDatabase = MsgDatabase.getInstance(getApplicationContext(), userInfo.getId());
        msgDatabase.openReadLink();
        msgDatabase.openWriteLink();
        messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), userInfo.getId());
        messageListDatabase.openReadLink();
        messageListDatabase.openWriteLink();
        if (isFirst.equals("2") && chatType.equals("2")) {
            presenter.groupInfo(targetId);
            if (!msgDatabase.exist(targetId, chatType)) {
                msgDatabase.createMsgTable(targetId, chatType);
            }

            // record is emptied before the select below runs, so this branch queries with an empty
            // id.
            if (record.length() > 0) {
                record = "";
                list.clear();
                list.addAll(msgDatabase.selectMsgAfterId(targetId, chatType, record));
                if (list.size() < 10) {
                    list.clear();
                    list.addAll(msgDatabase.selectMsgByLastTen(targetId, chatType));
                }
                adapter.notifyDataSetChanged();
            }
        }
        if (isFirst.equals("2")) {
            page = 1;
            list.clear();
            list.addAll(msgDatabase.selectMsgByPage(targetId, chatType, page));
            adapter.notifyDataSetChanged();
        }
        isFirst = "2";
    }

    /**
     * Inflates one panel button and attaches its action by index: 0 and 1 open the picture picker,
     * 2 opens the collection chooser, 3 opens red envelope sending. The view is inflated with
     * bottomWrap as parent but not attached, and the caller adds it.
     */
    private View getBottomBtnItem(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.chat_bottom_btn, bottomWrap, false);
        TextView name = view.findViewById(R.id.name);
        ImageView icon = view.findViewById(R.id.icon);
        name.setText(this.bottomBtnText[i]);
        icon.setImageResource(this.bottomBtnIcon[i]);

        // Both image entries use PictureSelector with request code 21. Its result comes back
        // through onActivityResult, not through the register launcher.
        if (i == 0 || i == 1) {
            view.setOnClickListener(view1 -> {
                PictureSelector
                        .create(MessageChatActivity.this, 21)
                        .selectPicture(false);
            });
        }

        if (i == 2) {
            view.setOnClickListener(view1 -> {
                // "isChose" set to "1" asks the collection screen for a selection. The chosen item
                // returns through register with result code 2236.
                Intent intent = new Intent(this, MineCollectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userName", userInfo.getUserName());
                bundle.putString("isChose", "1");
                intent.putExtras(bundle);
                register.launch(intent);
            });
        }

        if (i == 3) {
            view.setOnClickListener(view1 -> {
                Intent intent = new Intent();
                intent.setClass(this, MessageSendRedEnvelopesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("chatType", chatType);
                bundle.putString("targetId", targetId);
                bundle.putString("userId", userInfo.getId());
                intent.putExtras(bundle);
                register.launch(intent);
            });
        }

        return view;
    }

    /**
     * For request code 21, the picked image is compressed with Luban (at most 300 KB, 1920 high,
     * 1080 wide, JPEG) and uploaded as type "1". uploadSuccess then turns the returned URL into an
     * image message. A compression error shows a toast and uploads nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21 && data != null) {
            PictureBean pictureBean = data.getParcelableExtra("picture_result");
            SharedPreferences config = getSharedPreferences("FxMyConfig", MODE_PRIVATE);
            messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), config.getString("userId", ""));
            messageListDatabase.openReadLink();
            messageListDatabase.openWriteLink();
            msgDatabase = MsgDatabase.getInstance(getApplicationContext(), config.getString("userId", ""));
            msgDatabase.openReadLink();
            msgDatabase.openWriteLink();
            mallDatabase = MallDatabase.getInstance(getApplicationContext());
            mallDatabase.openReadLink();
            mallDatabase.openWriteLink();

            String tempImgPath = pictureBean.getPath();
            Luban.compress(this, new File(tempImgPath))
                    .setMaxSize(300)                // limit the final image size（unit：Kb）
                    .setMaxHeight(1920)             // limit image height
                    .setMaxWidth(1080)              // limit image width
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .putGear(4)
                    .asObservable()
                    .subscribe(new Consumer <File>() {
                                   @Override
                                   public void accept(File file) throws Exception {
                                       presenter.upload("1", file.getAbsolutePath(), "");
                                   }
                               }, throwable -> Utils.toastShow(this, "图片处理失败"));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tob_bar_left_btn:
                // Same result as onBackPressed, so the left button and the system back key return
                // the draft in the same way.
                if (this.position != -2) {
                    Intent intent = new Intent();
                    intent.putExtra("chatType", chatType);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("draft", chatInp.getText().toString());
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;

            case R.id.tob_bar_right_more:
                Intent groupInfo = new Intent(this, MessageGroupInfoActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("groupId", targetId);
                bundle1.putString("userId", userInfo.getId());
                groupInfo.putExtras(bundle1);
                startActivity(groupInfo);
                break;

            case R.id.chat_inp:
                emojiPopup.dismiss();
                break;

            case R.id.voice_btn:
                // Pan mode is set before the keyboard is hidden so the layout is not resized while
                // the voice panel replaces the extra-function panel. onFocusChange switches back
                // to resize when the input is focused again.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                chatInp.clearFocus();
                Utils.hideKeyboard(MessageChatActivity.this, chatInp);
                voiceWrap.setVisibility(View.VISIBLE);
                bottomWrap.setVisibility(View.GONE);
                break;

            case R.id.emoji_btn:
                // Toggles the emoji keyboard. Tapping the input instead dismisses it.
                emojiPopup.toggle();
                break;

            case R.id.bottom_flag_btn:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                chatInp.clearFocus();
                Utils.hideKeyboard(MessageChatActivity.this, chatInp);
                voiceWrap.setVisibility(View.GONE);
                bottomWrap.setVisibility(View.VISIBLE);
                break;

            case R.id.bottom_btn_transfer:
                Intent intent2 = new Intent();
                intent2.setClass(this, MessageTransferActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("targetId", targetId);
                bundle2.putString("targetName", targetName);
                bundle2.putString("targetAvatar", targetAvatar);
                bundle2.putString("userId", userInfo.getId());
                intent2.putExtras(bundle2);
                register.launch(intent2);
                break;

            case R.id.close_btn:
                redEnvelopePopup.setVisibility(View.GONE);
                break;

            case R.id.send_btn:
                String msgContent = chatInp.getText().toString();
                // Text longer than 1300 characters is rejected with a toast and kept in the input.
                // Otherwise the input is cleared right after send is called, and the message
                // appears only when sendSuccess adds the server's copy.
                if (msgContent.length() > 1300) {
                    Utils.toastShow(MessageChatActivity.this, "超出最大消息长度");
                    return;
                }

                MsgBean msgBean = new MsgBean();
                msgBean.setChatType(chatType);
                msgBean.setMsgType("1");
                msgBean.setMsgContent(chatInp.getText().toString());
                msgBean.setFrom(userInfo);
                msgBean.setTo(targetInfo);
                presenter.send(msgBean);
                chatInp.setText("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (this.position == -2) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            intent.putExtra("chatType", chatType);
            intent.putExtra("targetId", targetId);
            intent.putExtra("draft", chatInp.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView <?> adapterView, View view, int i, long l) {
        voiceWrap.setVisibility(View.GONE);
        bottomWrap.setVisibility(View.GONE);
        chatInp.clearFocus();
        Utils.hideKeyboard(MessageChatActivity.this, chatInp);
    }

    @Override
    public void sendSuccess(BaseBean res) {
        MsgBean msgBean = GsonUtils.toBean(GsonUtils.toJson(res.getData()), MsgBean.class);
        SharedPreferences config = getSharedPreferences("FxMyConfig", MODE_PRIVATE);
        messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), config.getString("userId", ""));
        messageListDatabase.openReadLink();
        messageListDatabase.openWriteLink();
        msgDatabase = MsgDatabase.getInstance(getApplicationContext(), config.getString("userId", ""));
        msgDatabase.openReadLink();
        msgDatabase.openWriteLink();
        mallDatabase = MallDatabase.getInstance(getApplicationContext());
        mallDatabase.openReadLink();
        mallDatabase.openWriteLink();

        list.add(msgBean);
        adapter.notifyDataSetChanged();

        MsgRequestBean reqBean = new MsgRequestBean();
        reqBean.setId(msgBean.getId());
        reqBean.setChatType(msgBean.getChatType());
        reqBean.setMsgType(msgBean.getMsgType());
        reqBean.setMsgContent(msgBean.getMsgContent());
        reqBean.setMsgFrom(GsonUtils.toJson(msgBean.getFrom()));
        reqBean.setMsgTo(GsonUtils.toJson(msgBean.getTo()));
        reqBean.setGmtCreate(msgBean.getSendTime());
        reqBean.setGmtModified(msgBean.getGmtModified());
//        把发送消息推送到订阅
        LiveDataBus.get().with("receiveMsg").setValue(GsonUtils.toJson(reqBean));
    }

    @Override
    public void sendFail(BaseBean res) {
        // Failure callbacks show the server's data object as text. The same pattern is used by the
        // withdraw, collect, upload, red envelope and transfer failures.
        Utils.toastShow(MessageChatActivity.this, res.getData().toString());
    }

    @Override
    public void withdrawSuccess(BaseBean res) {
        Utils.toastShow(MessageChatActivity.this, "撤回成功");
    }

    @Override
    public void withdrawFail(BaseBean res) {
        Utils.toastShow(MessageChatActivity.this, res.getData().toString());
    }

    @Override
    public void collectSuccess(BaseBean res) {
        Utils.toastShow(MessageChatActivity.this, "收藏成功");
    }

    @Override
    public void collectFail(BaseBean res) {
        Utils.toastShow(MessageChatActivity.this, res.getData().toString());
    }

    @Override
    public void uploadSuccess(String type, BaseBean res, String time) {
        MsgBean msgBean = new MsgBean();
        msgBean.setChatType(this.chatType);

        if (type.equals("1")) {
            msgBean.setMsgType("2");
            msgBean.setMsgContent(res.getData().toString());
        }

        if (type.equals("2")) {
            msgBean.setMsgType("3");
            MsgVoiceBean voice = new MsgVoiceBean();
            voice.setTime(time);
            voice.setUrl(res.getData().toString());
            msgBean.setMsgContent(GsonUtils.toJson(voice));
            this.deleteRecordAudio();
        }

        SharedPreferences config = getSharedPreferences("FxMyConfig", MODE_PRIVATE);
        messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), config.getString("userId", ""));
        messageListDatabase.openReadLink();
        messageListDatabase.openWriteLink();
        msgDatabase = MsgDatabase.getInstance(getApplicationContext(), config.getString("userId", ""));
        msgDatabase.openReadLink();
        msgDatabase.openWriteLink();
        mallDatabase = MallDatabase.getInstance(getApplicationContext());
        mallDatabase.openReadLink();
        mallDatabase.openWriteLink();

        msgBean.setFrom(userInfo);
        msgBean.setTo(targetInfo);
        presenter.send(msgBean);
    }

    @Override
    public void uploadFail(BaseBean res) {
        Utils.toastShow(MessageChatActivity.this, res.getData().toString());
    }

    @Override
    public void getGroupInfoSuccess(BaseBean result) {
        GroupInfoBean groupInfoBean = GsonUtils.toBean(GsonUtils.toJson(result.getData()), GroupInfoBean.class);
        String groupName = groupInfoBean.getGroupName();
        if (groupName.length() >= 7) {
            groupName = groupInfoBean.getGroupName().substring(0, 6) + "...";
        }
        groupName += "(" + groupInfoBean.getGroupMemberNumber() + ")";
        tobBarName.setText(groupName);

        if (groupInfoBean.getGroupNotice() != null && groupInfoBean.getGroupNotice().length() > 0) {
            groupNoticeContent.setText(groupInfoBean.getGroupNotice());
            groupNotice.setVisibility(View.VISIBLE);
        }

        groupAuthor.clear();
        groupAuthor.add(groupInfoBean.getGroupOwner());
        adminList.clear();
        // A single comma-free value yields a one-element list. An empty string yields a list
        // holding one empty string.
        adminList.addAll(Arrays.asList(groupInfoBean.getGroupAdmin().split(",")));

        adapter.notifyDataSetChanged();
    }

    @Override
    public void getGroupInfoFail(BaseBean result) {

    }

    @Override
    public void readMsgSuccess(BaseBean result) {

    }

    @Override
    public void readMsgFail(BaseBean result) {

    }

    /**
     * position is the row index captured when the envelope was tapped. Data "1" means the envelope
     * can still be claimed, and the open button then claims it. Any other answer marks the
     * envelope state "2" locally and in the database, and turns the button into a link to the
     * claim details.
     */
    @Override
    public void redEnvelopeStateSuccess(BaseBean result, int position) {
        MsgBean msgBean = list.get(position);
        RedEnvelopesBean redEnvelopesBean = GsonUtils.toBean(msgBean.getMsgContent(), RedEnvelopesBean.class);

//        可领取
        if (result.getData().equals("1")) {
            redEnvelopePopupOpenBtn.setBackground(AppCompatResources.getDrawable(this, R.drawable.red_envelope_open_icon));
            redEnvelopePopupOpenBtn.setText(null);

            redEnvelopePopupOpenBtn.setOnClickListener(view -> {
//                领取红包
                presenter.receiveRedEnvelopes(redEnvelopesBean.getSendId(), redEnvelopesBean.getRedEnvelopesId(), position);
            });
        } else {
            redEnvelopePopupOpenBtn.setBackground(null);
            redEnvelopePopupOpenBtn.setText("查看红包领取详情");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) redEnvelopePopupOpenBtn.getLayoutParams();
            // In the details state the button loses its icon, so its margin and width are set
            // explicitly in pixels.
            layoutParams.topMargin = 180;
            layoutParams.width = 500;
            redEnvelopePopupOpenBtn.setLayoutParams(layoutParams);

//            已领完更新红包状态
            MsgBean updatedMsg = list.get(position);
            RedEnvelopesBean updatedBean = GsonUtils.toBean(updatedMsg.getMsgContent(), RedEnvelopesBean.class);
            updatedBean.setRedEnvelopesState("2");
            msgBean.setMsgContent(GsonUtils.toJson(updatedBean));
            adapter.notifyDataSetChanged();
            msgDatabase.updateMsg(targetId, updatedMsg);
            redEnvelopePopupOpenBtn.setOnClickListener(view -> {
                redEnvelopePopup.setVisibility(View.GONE);
                Intent intent = new Intent(this, MessageRedEnvelopDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sendId", redEnvelopesBean.getSendId());
                bundle.putString("redEnvelopesId", redEnvelopesBean.getRedEnvelopesId());
                intent.putExtras(bundle);
                startActivity(intent);
            });
        }
    }

    @Override
    public void redEnvelopeStateFail(BaseBean result, int position) {
        Utils.toastShow(MessageChatActivity.this, result.getData().toString());
    }

    @Override
    public void receiveRedEnvelopeSuccess(BaseBean result, int position) {
        SharedPreferences config = getSharedPreferences("FxMyConfig", MODE_PRIVATE);
        messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), config.getString("userId", ""));
        messageListDatabase.openReadLink();
        messageListDatabase.openWriteLink();
        msgDatabase = MsgDatabase.getInstance(getApplicationContext(), config.getString("userId", ""));
        msgDatabase.openReadLink();
        msgDatabase.openWriteLink();
        mallDatabase = MallDatabase.getInstance(getApplicationContext());
        mallDatabase.openReadLink();
        mallDatabase.openWriteLink();

        redEnvelopePopup.setVisibility(View.GONE);

//        更新红包状态
        MsgBean msgBean = list.get(position);
        RedEnvelopesBean redEnvelopesBean = GsonUtils.toBean(msgBean.getMsgContent(), RedEnvelopesBean.class);
        redEnvelopesBean.setRedEnvelopesState("2");
        msgBean.setMsgContent(GsonUtils.toJson(redEnvelopesBean));
        msgDatabase.updateMsg(targetId, msgBean);

        MsgBean bean = GsonUtils.toBean(GsonUtils.toJson(result.getData()), MsgBean.class);
//        提示语消息
        MsgBean tipsMsg = new MsgBean();
        tipsMsg.setId(bean.getId());
        tipsMsg.setChatType("1");
        tipsMsg.setMsgType("7");
        MsgTipsBean msgTipsBean = new MsgTipsBean();
        msgTipsBean.setType(this.chatType);
        // The tip text names the sender of the envelope, taken from the tapped row.
        msgTipsBean.setContent("你领取了" + msgBean.getFrom().getUserName() + "的红包");
        tipsMsg.setMsgContent(GsonUtils.toJson(msgTipsBean));
        MsgUserInfoBean sendUser = new MsgUserInfoBean();
        sendUser.setId(targetId);
        sendUser.setUserName(targetName);
        sendUser.setUserAvatar(targetAvatar);
        tipsMsg.setFrom(sendUser);
        MsgTargetInfoBean receiveUser = new MsgTargetInfoBean();
        receiveUser.setId(userInfo.getId());
        receiveUser.setTargetName(userInfo.getUserName());
        receiveUser.setTargetAvatar(userInfo.getUserAvatar());
        tipsMsg.setTo(receiveUser);
        tipsMsg.setSendTime(Utils.getNowDateTime());
        tipsMsg.setGmtModified("");
        tipsMsg.setGmtDelete("");

//        拆红包
        MsgRequestBean reqBean = new MsgRequestBean();
        reqBean.setId(tipsMsg.getId());
        reqBean.setChatType(tipsMsg.getChatType());
        reqBean.setMsgType(tipsMsg.getMsgType());
        reqBean.setMsgContent(tipsMsg.getMsgContent());
        reqBean.setMsgFrom(GsonUtils.toJson(tipsMsg.getFrom()));
        reqBean.setMsgTo(GsonUtils.toJson(tipsMsg.getTo()));
        reqBean.setGmtCreate(tipsMsg.getSendTime());
        reqBean.setGmtModified(tipsMsg.getGmtModified());
//        把发送消息推送到订阅
        LiveDataBus.get().with("receiveMsg").setValue(GsonUtils.toJson(reqBean));

        Intent intent = new Intent(this, MessageRedEnvelopDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sendId", redEnvelopesBean.getSendId());
        bundle.putString("redEnvelopesId", redEnvelopesBean.getRedEnvelopesId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void receiveRedEnvelopeFail(BaseBean result, int position) {
        redEnvelopePopup.setVisibility(View.GONE);
        Utils.toastShow(MessageChatActivity.this, result.getData().toString());
        if (!result.getData().toString().contains("领取上限") && !result.getData().toString().contains("禁制")) {
            MsgBean msgBean = list.get(position);
            RedEnvelopesBean redEnvelopesBean = GsonUtils.toBean(msgBean.getMsgContent(), RedEnvelopesBean.class);
            redEnvelopesBean.setRedEnvelopesState("2");
            msgBean.setMsgContent(GsonUtils.toJson(redEnvelopesBean));
            adapter.notifyDataSetChanged();
            msgDatabase.updateMsg(targetId, msgBean);
        }
    }

    @Override
    public void receiveTransferSuccess(BaseBean result, int position) {
        SharedPreferences config = getSharedPreferences("FxMyConfig", MODE_PRIVATE);
        messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), config.getString("userId", ""));
        messageListDatabase.openReadLink();
        messageListDatabase.openWriteLink();
        msgDatabase = MsgDatabase.getInstance(getApplicationContext(), config.getString("userId", ""));
        msgDatabase.openReadLink();
        msgDatabase.openWriteLink();
        mallDatabase = MallDatabase.getInstance(getApplicationContext());
        mallDatabase.openReadLink();
        mallDatabase.openWriteLink();

//        更新转账状态
        MsgBean msgBean = list.get(position);
        MsgTransferBase msgTransferBase = GsonUtils.toBean(msgBean.getMsgContent(), MsgTransferBase.class);
        msgTransferBase.setTransferState("2");
        msgBean.setMsgContent(GsonUtils.toJson(msgTransferBase));
        msgDatabase.updateMsg(targetId, msgBean);

        MsgBean bean = GsonUtils.toBean(GsonUtils.toJson(result.getData()), MsgBean.class);

//        收款消息
        MsgRequestBean reqBean = new MsgRequestBean();
        reqBean.setId(bean.getId());
        reqBean.setChatType(bean.getChatType());
        reqBean.setMsgType(bean.getMsgType());
        reqBean.setMsgContent(bean.getMsgContent());
        reqBean.setMsgFrom(GsonUtils.toJson(bean.getFrom()));
        reqBean.setMsgTo(GsonUtils.toJson(bean.getTo()));
        reqBean.setGmtCreate(bean.getSendTime());
        reqBean.setGmtModified(bean.getGmtModified());
//        把发送消息推送到订阅
        LiveDataBus.get().with("receiveMsg").setValue(GsonUtils.toJson(reqBean));
        list.add(bean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void receiveTransferFail(BaseBean result, int position) {
        Utils.toastShow(MessageChatActivity.this, result.getData().toString());
    }

    @Override
    public void getHistoryMsgSuccess(BaseBean result) {
        List <MsgBean> msgBeanList = GsonUtils.toListBean(GsonUtils.toJson(result.getData()), MsgBean.class);
        List <String> readMsgIdList = new ArrayList <>();
        Log.d("mfDebug","msgBeanList======: ");
        Log.d("mfDebug", String.valueOf(msgBeanList.size()));

        msgBeanList.forEach(msgBean -> {
            readMsgIdList.add(String.valueOf(msgBean.getId()));

            // One-to-one messages are filed under the other party: the sender for received
            // messages, the receiver for the user's own. Tables are created on first use, and
            // remarks override display names except for tip messages.
            switch (msgBean.getChatType()) {
//                单聊
                case "1":
//                    接收到消息
                    if (!msgBean.getFrom().getId().equals(userInfo.getId())) {
//                        个人单聊消息表
                        if (!msgDatabase.exist(msgBean.getFrom().getId(), "1")) {
                            msgDatabase.createMsgTable(msgBean.getFrom().getId(), "1");
                        }

                        if (!msgBean.getMsgType().equals("7")) {
                            String newRemark = messageListDatabase.getRemark(msgBean.getFrom().getId());
                            if (newRemark.length() > 0) {
                                msgBean.getFrom().setUserName(newRemark);
                            }
                        }
                    } else {
//                        自己发出去的单聊消息
                        if (!msgDatabase.exist(msgBean.getTo().getId(), "1")) {
                            msgDatabase.createMsgTable(msgBean.getTo().getId(), "1");
                        }

                        if (!msgBean.getMsgType().equals("7")) {
                            String newRemark = messageListDatabase.getRemark(msgBean.getTo().getId());
                            if (newRemark.length() > 0) {
                                msgBean.getTo().setTargetName(newRemark);
                            }
                        }
                    }
                    // For type "6" the content is the id of the withdrawn message, and parseInt
                    // throws if it is not numeric. Content that already contains "撤回" is a notice
                    // that was rewritten earlier, so it is skipped rather than parsed. A missing
                    // local row is ignored. The row is in the other party's table.
                    if (msgBean.getMsgType().equals("6")) {
                        if (!msgBean.getMsgContent().contains("撤回")) {
                            String other = msgBean.getFrom().getId().equals(userInfo.getId()) ? msgBean.getTo().getId() : msgBean.getFrom().getId();
                            MsgBean msgBeanOne = msgDatabase.selectMsgByIdOne(other, msgBean.getChatType(), Integer.parseInt(msgBean.getMsgContent()));
                            if (msgBeanOne != null) {
                                msgBeanOne.setMsgType("6");
                                msgBeanOne.setMsgContent(msgBean.getFrom().getUserName() + "撤回了一条消息");
                                msgDatabase.updateMsg(other, msgBeanOne);
                            }
                        }
                    } else {
                        // Tip content is MsgTipsBean JSON. The stored row keeps only its text. A
                        // tip of type "2" is filed as group chat in the sender's group table, any
                        // other tip as one-to-one.
                        if (msgBean.getMsgType().equals("7")) {
                            MsgTipsBean msgTip = GsonUtils.toBean(msgBean.getMsgContent(), MsgTipsBean.class);

                            if (msgTip.getType().equals("2")) {
                                if (!msgDatabase.exist(msgBean.getFrom().getId(), "2")) {
                                    msgDatabase.createMsgTable(msgBean.getFrom().getId(), "2");
                                }

                                msgBean.setChatType("2");
                            }

                            msgBean.setMsgContent(msgTip.getContent());
                            msgDatabase.insertMsg(msgBean, msgBean.getFrom().getId());
                        } else {
//                        自己单聊之间移动消息插入自己与目标的消息库
                            if (!msgBean.getFrom().getId().equals(userInfo.getId())) {
                                msgDatabase.insertMsg(msgBean, msgBean.getFrom().getId());
                            } else {
                                msgDatabase.insertMsg(msgBean, msgBean.getTo().getId());
                            }
                        }
                    }
                    break;
//                群聊
                case "2":
                    // Group messages are filed under the group id held in the receiver field, and
                    // the sender's remark replaces the display name. Withdrawal notices rewrite
                    // the stored target row exactly as in the one-to-one case.
                    if (!msgDatabase.exist(msgBean.getTo().getId(), "2")) {
                        msgDatabase.createMsgTable(msgBean.getTo().getId(), "2");
                    }
                    String newRemark = messageListDatabase.getRemark(msgBean.getFrom().getId());
                    if (newRemark.length() > 0) {
                        msgBean.getFrom().setUserName(newRemark);
                    }
                    if (msgBean.getMsgType().equals("6")) {
                        if (!msgBean.getMsgContent().contains("撤回")) {
                            MsgBean msgBeanOne = msgDatabase.selectMsgByIdOne(msgBean.getTo().getId(), "2", Integer.parseInt(msgBean.getMsgContent()));
                            if (msgBeanOne != null) {
                                msgBeanOne.setMsgType("6");
                                msgBeanOne.setMsgContent(msgBean.getFrom().getUserName() + "撤回了一条消息");
                                msgDatabase.updateMsg(msgBean.getTo().getId(), msgBeanOne);
                            }
                        }
                    } else {
                        msgDatabase.insertMsg(msgBean, msgBean.getTo().getId());
                    }
                    break;
            }
        });
//        已读消息
        if (readMsgIdList.size() > 0) {
            presenter.readMsg(readMsgIdList);
        }

        // With rows on screen, the stored rows returned for the current first id are placed before
        // them. For example, if 10 rows come back and 20 were shown, the merged list has 30 rows
        // and the old first row sits at index 10, which is selected so the view does not jump. The
        // loop keeps the last index with a matching id.
        if (list.size() > 0) {
            List <MsgBean> temp = msgDatabase.selectMsgById(targetId, chatType, list.get(0).getId());

            if (temp.size() > 0) {
                MsgBean msgBean = list.get(0);
                temp.addAll(list);
                list.clear();
                list.addAll(temp);
                int position = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(msgBean.getId())) {
                        position = i;
                    }
                }
                adapter.notifyDataSetChanged();
                chatWrap.setSelection(position);
            }
        } else {
            // With nothing on screen yet, page 1 is loaded from the table that was just filled.
            list.addAll(msgDatabase.selectMsgByPage(targetId, chatType, page));
            adapter.notifyDataSetChanged();
            // 列表固定位
            chatWrap.setSelection(130);
        }
    }

    @Override
    public void getHistoryMsgFail(BaseBean result) {
        Log.d("mfDebug","msgBeanList======:????? ");
    }

    @Override
    public void showPopup(BaseAdapter baseAdapter, View view, int position) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.chat_popup, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        TextView copyMsg = contentView.findViewById(R.id.copy_msg);
        TextView forwardMsg = contentView.findViewById(R.id.forward_msg);
        TextView deleteMsg = contentView.findViewById(R.id.delete_msg);
        TextView withdrawMsg = contentView.findViewById(R.id.withdraw_msg);
        TextView collectMsg = contentView.findViewById(R.id.collect_msg);

        if (list.get(position).getFrom().getId().equals(userInfo.getId())) {
            switch (list.get(position).getMsgType()) {
                case "1":
                    copyMsg.setVisibility(View.VISIBLE);
                    forwardMsg.setVisibility(View.VISIBLE);
                    withdrawMsg.setVisibility(View.VISIBLE);
                    withdrawMsg.setBackground(null);
                    break;

                case "2":
                    forwardMsg.setVisibility(View.VISIBLE);
                    withdrawMsg.setVisibility(View.VISIBLE);
                    collectMsg.setVisibility(View.VISIBLE);
                    break;

                case "3":
                    withdrawMsg.setVisibility(View.VISIBLE);
                    withdrawMsg.setBackground(null);
                    break;
            }
        } else {
            switch (list.get(position).getMsgType()) {
                case "1":
                    copyMsg.setVisibility(View.VISIBLE);
                    forwardMsg.setVisibility(View.VISIBLE);
                    if (chatType.equals("2") && (groupAuthor.contains(userInfo.getId()) || adminList.contains(userInfo.getId()))) {
                        withdrawMsg.setVisibility(View.VISIBLE);
                        withdrawMsg.setBackground(null);
                    }
                    break;

                case "2":
                    forwardMsg.setVisibility(View.VISIBLE);
                    collectMsg.setVisibility(View.VISIBLE);
                    if (chatType.equals("2") && (groupAuthor.contains(userInfo.getId()) || adminList.contains(userInfo.getId()))) {
                        withdrawMsg.setVisibility(View.VISIBLE);
                        withdrawMsg.setBackground(null);
                    }
                    break;

                default:
                    deleteMsg.setBackground(null);
                    break;
            }
        }

        // Rows whose top is more than 200 px down get the popup raised by the row's height. Other
        // rows get a fixed 50 px lift. Horizontally it is placed at the row's centre minus 100: a
        // row spanning 0 to 600 puts it at 200.
        if (view.getTop() > 200) {
            int width = (view.getRight() - view.getLeft()) / 2;
            popupWindow.showAsDropDown(view, view.getLeft() + width - 100,
                    -(view.getBottom() - view.getTop()));
        } else {
            popupWindow.showAsDropDown(view, view.getLeft() + ((view.getRight() - view.getLeft()) / 2) - 100, -50);
        }
        // Deleting is local only: the stored row and the list entry are removed, and no request is
        // sent to the server.
        deleteMsg.setOnClickListener(view1 -> {
            msgDatabase.openWriteLink();
            msgDatabase.openReadLink();
            msgDatabase.deleteMsg(targetId, list.get(position));
            list.remove(position);
            adapter.notifyDataSetChanged();

            popupWindow.dismiss();
        });

        // The withdrawal request is sent and the local copy is rewritten as a type "6" notice at
        // once, without waiting for withdrawSuccess. The row is updated in the targetId table.
        withdrawMsg.setOnClickListener(view1 -> {
            msgDatabase.openWriteLink();
            msgDatabase.openReadLink();
            MsgBean msgBean = list.get(position);
            presenter.withdrawMsg(msgBean);
            msgBean.setMsgContent("你撤回了一条消息");
            msgBean.setMsgType("6");
            msgDatabase.updateMsg(targetId, msgBean);
            adapter.notifyDataSetChanged();
            popupWindow.dismiss();
        });

        collectMsg.setOnClickListener(view1 -> {
            // For images the content is the image URL, so the URL is what gets collected.
            presenter.collect(list.get(position).getMsgContent());
            popupWindow.dismiss();
        });

        forwardMsg.setOnClickListener(view1 -> {
            popupWindow.dismiss();
            Intent intent = new Intent(this, MessageForwardActivity.class);
            Bundle bundle = new Bundle();
            // The forward screen receives the raw content and message type, for example a URL with
            // type "2" or MsgVoiceBean JSON with type "3".
            bundle.putString("msgContent", list.get(position).getMsgContent());
            bundle.putString("msgType", list.get(position).getMsgType());
            intent.putExtras(bundle);
            startActivity(intent);
        });

        copyMsg.setOnClickListener(view1 -> {
            // The clipboard service is fetched on first use and kept for later copies.
            if (mClipboard == null) {
                mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            }
            ClipData clip = ClipData.newPlainText("simple text", list.get(position).getMsgContent());
            mClipboard.setPrimaryClip(clip);
            Utils.toastShow(MessageChatActivity.this, "复制成功");
            popupWindow.dismiss();
        });
    }

    @Override
    public void avatarLongClick(BaseAdapter baseAdapter, View view, int position) {
        MsgBean bean = list.get(position);
        if (chatType.equals("2") && !bean.getFrom().getId().equals(userInfo.getId())) {
            String newInp = chatInp.getText().toString() + " @" + bean.getFrom().getUserName() + " ";
            chatInp.setText(newInp);
            Selection.setSelection(chatInp.getText(), newInp.length());
        }
    }

    @Override
    public void imgClick(BaseAdapter baseAdapter, View view, int position) {
        Dialog dialog = new Dialog(this, R.style.AlertDialog_AppCompat_Light);
        ImageView imageContainer = this.getImageView();
        Utils.loadImg(this, list.get(position).getMsgContent(), imageContainer);
        dialog.setContentView(imageContainer);
        imageContainer.setOnClickListener(view1 -> dialog.dismiss());
        imageContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MessageChatActivity.this);
                builder.setItems(new String[]{getResources().getString(R.string.mine_save_image)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadSaveImg.downloadImg(MessageChatActivity.this, list.get(position).getMsgContent());
                    }
                });
                builder.show();
                return true;
            }
        });
        dialog.show();
    }

    private ImageView getImageView() {
        // Full width with 20 px padding and wrapped height, so loadImg can size the image inside
        // the dialog.
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(20, 20, 20, 20);
        imageView.setImageDrawable(BitmapDrawable.createFromStream(null, null));
        return imageView;
    }

    @Override
    public void voicePlay(BaseAdapter baseAdapter, View view, int position) {
        MsgVoiceBean msgVoice = GsonUtils.toBean(list.get(position).getMsgContent(), MsgVoiceBean.class);
        this.play(msgVoice.getUrl());
    }

    @Override
    public void redEnvelopeClick(ChatItemAdapter chatItemAdapter, View view, int position) {
        MsgBean msgBean = list.get(position);
        RedEnvelopesBean redEnvelopesBean = GsonUtils.toBean(msgBean.getMsgContent(), RedEnvelopesBean.class);

//     自己发出去的红包
        if (redEnvelopesBean.getSendId().equals(userInfo.getId()) && chatType.equals("1")) {
            Intent intent = new Intent(this, MessageRedEnvelopDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("sendId", redEnvelopesBean.getSendId());
            bundle.putString("redEnvelopesId", redEnvelopesBean.getRedEnvelopesId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
//            别人发的红包
            if (redEnvelopesBean.getRedEnvelopesState().equals("1")) {
                // The popup is shown at once. The previous envelope's action is dropped; the open
                // button gets this one's when redEnvelopeStateSuccess answers.
                redEnvelopePopupOpenBtn.setOnClickListener(null);
                presenter.redEnvelopesState(redEnvelopesBean.getSendId(), redEnvelopesBean.getRedEnvelopesId(), position);

                redEnvelopePopup.setVisibility(View.VISIBLE);
                redEnvelopePopupUserAvatar.setImageURI(msgBean.getFrom().getUserAvatar());
                redEnvelopePopupSender.setText(String.format("%s发出的红包", msgBean.getFrom().getUserName()));
                redEnvelopePopupRemark.setText(redEnvelopesBean.getRemark());
            } else {
                Intent intent = new Intent(this, MessageRedEnvelopDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sendId", redEnvelopesBean.getSendId());
                bundle.putString("redEnvelopesId", redEnvelopesBean.getRedEnvelopesId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void transferClick(ChatItemAdapter chatItemAdapter, View view, int position) {
        MsgTransferBase msgTransferBase = GsonUtils.toBean(list.get(position).getMsgContent(), MsgTransferBase.class);

        if (msgTransferBase.getTransferState().equals("1") && msgTransferBase.getTransferMsgType().equals("1")) {
//            自己发出去的转账
            if (msgTransferBase.getSendId().equals(userInfo.getId())) {
                return;
            } else {
//                收款
                presenter.receiveTransfer(msgTransferBase.getSendId(), msgTransferBase.getTransferId(), position);
            }
        } else {
            if (!msgTransferBase.getSendId().equals(userInfo.getId()) && msgTransferBase.getTransferState().equals("2")) {
                Utils.toastShow(MessageChatActivity.this, "已领取");
            }
        }
    }

    @Override
    public void userAvatarClick(ChatItemAdapter chatItemAdapter, View view, int position) {
        if (chatType.equals("2")) {
            MsgBean msg = list.get(position);
            if (!msg.getFrom().getId().equals(userInfo.getId())) {
                Intent intent = new Intent(this, MessageGroupMemberInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("groupId", targetId);
                bundle.putString("memberId", msg.getFrom().getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, MailListFriendDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("targetId", targetId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (view.getId() == R.id.chat_inp) {
            if (b) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                voiceWrap.setVisibility(View.GONE);
                bottomWrap.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the send button and the panel button by trimmed length, so whitespace-only input keeps
     * the panel button. In group chats, typing "@" as the last character opens the member chooser,
     * whose result is appended by the register callback.
     */
    private class ChatInpWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().trim().length() > 0) {
                bottomFlagBtn.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
            } else {
                bottomFlagBtn.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.GONE);
            }
//            @功能
            if (editable.toString().length() > 0 && chatType.equals("2")) {
                String lastInp = editable.toString().substring(editable.toString().length() - 1);
                if (lastInp.equals("@")) {
                    Intent intent = new Intent();
                    intent.setClass(MessageChatActivity.this, MessageGroupChoseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("targetId", targetId);
                    bundle.putString("everyOne", "1");
                    intent.putExtras(bundle);
                    register.launch(intent);
                }
            }
        }
    }

    /**
     * Creates the audio directory if needed and starts a new MP3Recorder on the fixed file. If
     * start fails, the take is ended as cancelled through stopRecordAudio.
     */
    public void startRecordAudio() {
        File file = new File(this.voicePath);
        this.voiceTipTop.setText(R.string.voice_cancel);
        this.voiceTipBottom.setVisibility(View.VISIBLE);
        if (!file.exists()) {
            file.mkdirs();
        }
        String url = this.voicePath + "qwd.mp3";
        mp3Recorder = new MP3Recorder(new File(url));
        try {
            mp3Recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is recorded: the take ends as cancelled, so release uploads no file.
            isStop = true;
            stopRecordAudio();
            Utils.toastShow(this, "录音失败");
        }
    }

    /**
     * Called from release, from a drag-up cancel, from the timer limit and from a failed start. It
     * marks the timer stopped, restores the voice panel texts, then deletes or uploads the take. A
     * take held through ticks 0 to 11 uploads "12", because the timer counts once before its first
     * sleep.
     */
    public void stopRecordAudio() {
        isTimerStop = true;
        this.voiceIcon.setImageResource(R.drawable.default_voice);
        this.voiceTipTop.setText(R.string.voice_tip);
        this.voiceTipBottom.setVisibility(View.GONE);
        // Without a recorder, that is before any take has started, only the texts change and
        // voiceTime is not reset.
        if (null != this.mp3Recorder) {
            this.mp3Recorder.stop();
            if (isStop) {
                this.deleteRecordAudio();
            } else {
                // Setting isStop before upload keeps a later drag or release from handling the
                // same take again.
                isStop = true;
                this.presenter.upload("2", this.voicePath + "qwd.mp3", String.valueOf(this.voiceTime));
            }

            this.voiceTime = 0;
        }
    }

    /**
     * Runs on a background thread and adds one to voiceTime per second until isTimerStop is set
     * or a newer take has started its own timer. With maxTime 60, the warning is posted at
     * voiceTime 55 and the stop at 60, after which the loop exits.
     */
    public void voiceTimer() {
        // Captures this take's generation. A thread left from an earlier take that is still
        // sleeping sees a newer value after waking and exits instead of adding to the new take's
        // count.
        int take = ++timerTake;
        new Thread(() -> {
            while (!isTimerStop && take == timerTake) {
                this.voiceTime++;
                if (this.maxTime - this.voiceTime == 5) {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
                // At the limit the stop is posted to the main thread and the loop exits without
                // sleeping.
                if (this.voiceTime >= this.maxTime) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    break;
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void deleteRecordAudio() {
        // Removes only the fixed recording file, and only when the audio directory exists.
        File file = new File(this.voicePath);
        if (file.exists()) {
            File file1 = new File(this.voicePath + "qwd.mp3");
            file1.delete();
        }
    }

    /**
     * Resetting first stops any clip already playing, so tapping another voice message switches to
     * it. Playback then starts in onPrepared. A bad source is only logged.
     */
    public void play(String url) {
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();

        ReadingBean readingBean = new ReadingBean();
        readingBean.setId("-1");
        readingBean.setChatType("-1");
        LiveDataBus.get().with("changeIsReaderId").setValue(GsonUtils.toJson(readingBean));

        super.onDestroy();
    }
}
