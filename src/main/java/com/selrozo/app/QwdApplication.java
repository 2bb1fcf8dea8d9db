/*
 * Starts the app process and runs its messaging life cycle through LiveDataBus channels. At
 * startup it loads stored flags and the login token, sets up image loading and emoji, and
 * registers observers that stay for the whole process. After a successful login over the
 * NettyClient channel, the per-user message-list, chat and mall databases are opened. Incoming
 * socket messages on "receiveMsg" are stored in per-conversation tables and copied into the
 * message list. They can trigger a rate-limited sound, and each is acknowledged to the server with
 * a chatType "6" request. A main-looper handler takes what 5 and 6 from the countdown threads
 * started by timer() and play().
 */
package com.selrozo.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.selrozo.app.bean.CommonUnReadBean;
import com.selrozo.app.bean.MessageListItemBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgRequestBean;
import com.selrozo.app.bean.MsgTargetInfoBean;
import com.selrozo.app.bean.MsgTipsBean;
import com.selrozo.app.bean.MsgUserInfoBean;
import com.selrozo.app.bean.ReadingBean;
import com.selrozo.app.bean.SystemNoticeBean;
import com.selrozo.app.common.AppFrontBackHelper;
import com.selrozo.app.common.Common;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.common.netty.NettyClient;
import com.selrozo.app.database.MallDatabase;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.login.LoginActivity;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import io.netty.channel.Channel;

import java.io.IOException;

/**
 * Application
 *
 */
public class QwdApplication extends Application {

    /**
     * Process-wide copy of the stored login token. It is loaded from "FxMyConfig" in onCreate and
     * set to "" in memory and in preferences when the server reports the user was pushed offline.
     */
    public static String token;
    /**
     * Read once in onCreate from "FxFirstFlag", with "" when the key was never stored. onFront
     * checks its length to choose between SplashActivity and reconnect verification, so a later
     * change to the stored flag is not seen until the process restarts.
     */
    public static String isFirst;

    /**
     * User preferences. Their "userId" keys the per-user databases and tells own messages apart
     * from others' messages in every branch of the receive handler.
     */
    private SharedPreferences myConfig;
    private MessageListDatabase messageListDatabase;
    private MsgDatabase msgDatabase;
    /**
     * Read and write handles kept open for the current user. The login observer replaces them, and
     * "getCommonUnReadNum" replaces the message-list pair.
     */
    private SQLiteDatabase msgRdb, msgWdb, messageRDB, messageWDB;

    /**
     * Conversation currently on screen, set from "changeIsReaderId". "-1" means none. These values
     * are passed to insertMessageListItem for messages that are not already counted as read.
     */
    private String readingId = "-1";
    private String readingChatType = "-1";

    /**
     * One player, reused for every notification sound. play() resets it before each new data
     * source.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Countdown seconds shared with the worker threads: sendTime for timer() and playTime for
     * play(). They are volatile because a background thread decrements them while the main thread
     * resets them.
     */
    private volatile int sendTime = 30, playTime = 2;
    /**
     * Generation counter for timer(). Each call takes a new value, and a running loop ends once
     * the value it captured no longer matches.
     */
    private volatile int timerTake;
    /**
     * Created in onCreate on the main looper. timer() and play() post to it, so they rely on
     * onCreate having run first.
     */
    private static Handler handler;

    public static final String TAG = "mfDebug";

    /**
     * Source of the notification sound. It is handed to setDataSource on every play, so each sound
     * is streamed again.
     */
    public static final String URL = "https://img.chatapp.example/systemIcon/ding.mp3";
    /**
     * Gate for the notification sound. play() closes it, and handler message 6 opens it again, so
     * at most one sound starts per throttle window.
     */
    private boolean canPlay = true;

    /**
     * 初始化
     */
    @Override
    public void onCreate() {
        // Everything below registers long-lived listeners. Nothing is unregistered, because the
        // Application lives as long as the process.
        super.onCreate();

        // This file also stores the "reconnect" flag: "1" on foreground, "2" after account login
        // or on background, "3" after a failed reconnect.
        SharedPreferences isFirstConfig = getSharedPreferences("FxFirstFlag", Context.MODE_PRIVATE);
        // An absent key yields "". That makes isFirst.length() == 0 in onFront, which sends the
        // user to SplashActivity.
        isFirst = isFirstConfig.getString("isFirst", "");

        //获取存储的用户信息
        myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);

        /**图片缓存初始化*/
        // Decoded images are kept in Java memory and JPEGs are transcoded in Java: Fresco's native memory
        // and native transcoder need its own native libraries, which the host (Robolectric on a desktop JVM) cannot load.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        /**emojio表情*/
        EmojiManager.install(new GoogleEmojiProvider());

        // Reads the same "FxMyConfig" file as the field assigned above, this time to load the
        // token.
        SharedPreferences myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        // No stored token gives "", the same value the forced-offline path writes back.
        token = myConfig.getString("token", "");

        /**账号登录*/
        LiveDataBus.get().with("accountLogin", String.class).observeForever(new Observer<String>() {
            // On account login: mark reconnect "2", make sure the NettyClient singleton exists,
            // and open the message-list database for the stored userId.
            @Override
            public void onChanged(String s) {
                SharedPreferences.Editor editor = isFirstConfig.edit();
                editor.putString("reconnect", "2");
                editor.apply();
                // The returned instance is discarded. The call is made only so that the singleton
                // exists.
                NettyClient.getInstance();

                // An empty userId is passed through as "" when none is stored.
                messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), myConfig.getString("userId", ""));
                messageRDB = messageListDatabase.openReadLink();
                messageWDB = messageListDatabase.openWriteLink();
                /**消息免打扰表*/
                if (!messageListDatabase.muteListExist()) {
                    // play() reads the mute state from this table through getIsMute, so the table
                    // has to exist before any sound is attempted.
                    messageListDatabase.createMuteList();
                }
            }
        });

        /**重连失败*/
        LiveDataBus.get().with("connectFail", String.class).observeForever(new Observer<String>() {
            // A failed reconnect is recorded as "3" and then raises the same
            // "reconnectVerification" event that onFront posts.
            @Override
            public void onChanged(String s) {
                SharedPreferences.Editor editor = isFirstConfig.edit();
                editor.putString("reconnect", "3");
                editor.apply();
                LiveDataBus.get().with("reconnectVerification").setValue("reconnectVerification");
            }
        });

        // Runs on the main thread, so the database update and the canPlay flip run in sequence
        // with the LiveData observers instead of on the worker threads.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    // Posted by timer(), which is only started from the notice branch of
                    // "receiveMsg". That branch has already made sure messageListDatabase is set.
                    messageListDatabase.updateNotice();
                }
                if (msg.what == 6) {
                    // Posted by play()'s countdown thread; lets the next incoming message play a
                    // sound again.
                    canPlay = true;
                }
            }
        };

        /**初始化通知音*/
        if (null == mediaPlayer) {
            // mediaPlayer is null on the first pass through onCreate, so one player is created
            // here and shared by all later plays.
            mediaPlayer = new MediaPlayer();
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // play() uses prepareAsync, so playback only begins here, once preparation
                // finishes.
                mp.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Returning to the idle state lets the next play() call setDataSource without an
                // illegal-state error.
                mp.reset();
            }
        });

        //发生错误重新初始化
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                // Returning false tells MediaPlayer the error was not handled, which also invokes
                // the completion listener.
                return false;
            }
        });

        /**登录*/
        LiveDataBus.get().with("login", String.class).observeForever(new Observer<String>() {
            // Mall database handles are held by this observer. Unlike the message databases, they
            // are not closed before being reopened on a later login.
            private MallDatabase mallDatabase;
            private SQLiteDatabase mallRdb;
            private SQLiteDatabase mallWdb;

            @Override
            public void onChanged(String s) {
                //判连接是否为null
                Channel channel = NettyClient.getChannel();
                if (channel != null) {
                    // Common.login receives the stored preferences and the live channel. A false
                    // result sends the user back to LoginActivity, and nothing is opened.
                    boolean login = Common.login(myConfig, channel);
                    if (!login) {
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(), LoginActivity.class);
                        // NEW_TASK is required because the start comes from a non-activity
                        // context. CLEAR_TASK removes the activities already on the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Older instances are closed before getInstance is called again with the
                        // current userId, because a different account may have logged in since
                        // they were opened.
                        if (msgDatabase != null) {
                            msgDatabase.closeInstance();
                        }
                        if (messageListDatabase != null) {
                            messageListDatabase.closeInstance();
                        }
                        messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), myConfig.getString("userId", ""));
                        messageRDB = messageListDatabase.openReadLink();
                        messageWDB = messageListDatabase.openWriteLink();
                        msgDatabase = MsgDatabase.getInstance(getApplicationContext(), myConfig.getString("userId", ""));
                        msgRdb = msgDatabase.openReadLink();
                        msgWdb = msgDatabase.openWriteLink();
                        mallDatabase = MallDatabase.getInstance(getApplicationContext());
                        mallRdb = mallDatabase.openReadLink();
                        mallWdb = mallDatabase.openWriteLink();

                        // This reaches the "getCommonUnReadNum" observer below, which reloads the
                        // counts and republishes them on "changeUnReadNum".
                        LiveDataBus.get().with("getCommonUnReadNum").setValue("");

                        LiveDataBus.get().with("getGoods").setValue("");

                        LiveDataBus.get().with("getRemark").setValue("");
                    }
                }
            }
        });

        /**接收消息*/
        LiveDataBus.get().with("receiveMsg", String.class).observeForever(new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // chatType selects the path: "4" means pushed offline, "5" a system notice, and
                // "1" or "2" a single or group chat message stored below.
                MsgRequestBean msgRequestBean = GsonUtils.toBean(msg, MsgRequestBean.class);
                // Messages can arrive (offline fetch, local posts after HTTP sends) before the TCP
                // login has opened the databases.
                if (msgDatabase == null || messageListDatabase == null) {
                    // Only the instances are fetched here. The read and write handle fields keep
                    // whatever they held before.
                    messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), myConfig.getString("userId", ""));
                    msgDatabase = MsgDatabase.getInstance(getApplicationContext(), myConfig.getString("userId", ""));
                }

                /**被挤下线*/
                if (msgRequestBean.getChatType().equals("4")) {
                    // The server's own text is shown. The connection, token and databases are then
                    // torn down, and the user is sent to LoginActivity.
                    Utils.toastShow(getBaseContext(), msgRequestBean.getMsgContent());
                    //断开连接
                    Channel channel = NettyClient.getChannel();
                    if (channel != null) {
                        channel.close();
                    }
                    // Drops the singleton so the next accountLogin builds a fresh client.
                    NettyClient.closeInstance();
                    //清空token
                    QwdApplication.token = "";
                    SharedPreferences.Editor editor = myConfig.edit();
                    editor.putString("token", "");
                    editor.apply();
                    //关闭连接数据库连接
                    messageListDatabase.closeInstance();
                    //关闭聊天数据库连接
                    if (msgDatabase != null) {
                        msgDatabase.closeInstance();
                    }
                    //跳转到登录页面
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // Returning here means nothing is stored and no read acknowledgement is sent
                    // for this message.
                    return;
                }
                /**系统公告*/
                else if (msgRequestBean.getChatType().equals("5")) {
                    // Counts are stored as decimal strings and read before the switch. For
                    // example, notice "3" and newFriend "0" become "4" and "0" for type "1".
                    CommonUnReadBean commonUnReadBean = messageListDatabase.selectCommonUnReadNum();
                    SystemNoticeBean systemNoticeBean = GsonUtils.toBean(
                            msgRequestBean.getMsgContent(), SystemNoticeBean.class);
                    // Type "1" stores a notice row and raises the notice count. Type "2", a join
                    // request, raises only the notice count without storing a row. Type "3" raises
                    // the friend-request count.
                    switch (systemNoticeBean.getType()) {
                        case "1":
                            /**系统公告+1*/
                            messageListDatabase.insertNotice(systemNoticeBean);
                            messageListDatabase.updateCommonUnReadNum(String.valueOf(
                                    Integer.parseInt(commonUnReadBean.getNotice()) + 1),
                                    commonUnReadBean.getNewFriend());

                            // If the notice text contains this marker phrase, the countdown
                            // restarts from 30. About 28 seconds later, handler message 5 calls
                            // updateNotice.
                            if (systemNoticeBean.getNoticeContent().contains("火讯")) {
                                sendTime = 30;
                                /**启动定时器变为正常消息*/
                                timer();
                            }
                            break;

                        case "2":
                            /**入群申请*/
                            Utils.toastShow(getBaseContext(), "收到加群申请");
                            // Join requests are added to the notice count, not to newFriend.
                            messageListDatabase.updateCommonUnReadNum(String.valueOf(
                                    Integer.parseInt(commonUnReadBean.getNotice()) + 1),
                                    commonUnReadBean.getNewFriend());
                            break;

                        case "3":
                            /**收到好友申请*/
                            Utils.toastShow(getBaseContext(), "收到好友申请");
                            // For example, newFriend "2" becomes "3", and the notice count is
                            // written back unchanged.
                            messageListDatabase.updateCommonUnReadNum(
                                    commonUnReadBean.getNotice(),
                                    String.valueOf(Integer.parseInt(commonUnReadBean.getNewFriend()) + 1));
                            break;

                        // An unknown type changes no counts, but the refresh and the read
                        // acknowledgement below still happen.
                        default:
                            break;
                    }
                    //刷新消息列表中common的未读
                    LiveDataBus.get().with("getCommonUnReadNum").setValue("");
                    /**向服务器发已读请求*/
                    MsgRequestBean sendRead = new MsgRequestBean();

                    // Every system notice is acknowledged by its own id, whatever its type. The
                    // request is marked as read with chatType "6".
                    sendRead.setId(msgRequestBean.getId());
                    sendRead.setChatType("6");
                    //消息发送者信息
                    MsgUserInfoBean userInfoBean = new MsgUserInfoBean();
                    // The acknowledgement carries the current user's id, name and avatar from
                    // preferences, serialized as JSON into msgFrom.
                    String uid = myConfig.getString("userId", "");
                    String userName = myConfig.getString("userName", "");
                    String headUrl = myConfig.getString("userAvatar", "");
                    userInfoBean.setId(uid);
                    userInfoBean.setUserName(userName);
                    userInfoBean.setUserAvatar(headUrl);
                    sendRead.setMsgFrom(GsonUtils.toJson(userInfoBean));

                    // With no channel, the acknowledgement is dropped. Nothing queues or retries
                    // it.
                    Channel channel = NettyClient.getChannel();
                    //判连接是否为null
                    if (channel != null) {
                        channel.writeAndFlush(GsonUtils.toJson(sendRead));
                    }
                    // Keeps notices out of the chat storage and message-list code below.
                    return;
                }

                // msgFrom and msgTo arrive as JSON strings and are parsed into nested beans.
                // gmtCreate becomes the send time used for storage and the list item.
                MsgBean msgBean = new MsgBean();
                msgBean.setId(msgRequestBean.getId());
                msgBean.setChatType(msgRequestBean.getChatType());
                msgBean.setMsgType(msgRequestBean.getMsgType());
                msgBean.setMsgContent(msgRequestBean.getMsgContent());
                msgBean.setFrom(GsonUtils.toBean(msgRequestBean.getMsgFrom(), MsgUserInfoBean.class));
                msgBean.setTo(GsonUtils.toBean(msgRequestBean.getMsgTo(), MsgTargetInfoBean.class));
                msgBean.setSendTime(msgRequestBean.getGmtCreate());

                /**处理聊天信息*/
                switch (msgBean.getChatType()) {
                    case "1":
                        /**单聊*/

                        //判断是否是自己发的消息
                        if (!msgBean.getFrom().getId().equals(myConfig.getString("userId", ""))) {
                            //判断是否存在表
                            if (!msgDatabase.exist(msgBean.getFrom().getId(), "1")) {
                                //创建表
                                msgDatabase.createMsgTable(msgBean.getFrom().getId(), "1");
                            }

                            // Tip messages (type "7") skip the remark lookup and the sound.
                            if (!msgBean.getMsgType().equals("7")) {
                                //备注设置
                                String remark = messageListDatabase.getRemark(msgBean.getFrom().getId());
                                // An empty remark means none is set, and the sender's own name is
                                // kept.
                                if (remark.length() > 0) {
                                    msgBean.getFrom().setUserName(remark);
                                }
                                //声音提醒
                                play("1", msgBean.getFrom().getId());
                            }

                        } else {
                            //判断是否存在表
                            if (!msgDatabase.exist(msgBean.getTo().getId(), "1")) {
                                //创建表
                                msgDatabase.createMsgTable(msgBean.getTo().getId(), "1");
                            }

                            // For own messages, the remark renames the recipient instead, and no
                            // sound is played.
                            if (!msgBean.getMsgType().equals("7")) {
                                //备注设置
                                String remark = messageListDatabase.getRemark(msgBean.getTo().getId());
                                if (remark.length() > 0) {
                                    msgBean.getTo().setTargetName(remark);
                                }
                            }
                        }

                        /**插入消息*/
                        if (msgBean.getMsgType().equals("6")) {

                            // For type "6" the content is the id of the message to withdraw and
                            // must parse as an int. Content already holding the withdrawal text is
                            // ignored. The row is in the other party's table.
                            if (!msgBean.getMsgContent().contains("撤回")) {
                                // For example, with own id "10", a recall from "10" to "22" edits
                                // table "22", and one from "22" to "10" also edits table "22".
                                String other = msgBean.getFrom().getId().equals(myConfig.getString("userId", ""))
                                        ? msgBean.getTo().getId() : msgBean.getFrom().getId();
                                //查询数据
                                MsgBean oldMsgBean = msgDatabase.selectMsgByIdOne(other, msgBean.getChatType(),
                                        Integer.parseInt(msgBean.getMsgContent()));
                                //更新数据
                                if (oldMsgBean != null) {
                                    // The row is rewritten in place, and its content becomes the
                                    // withdrawal text the contains check above skips. That makes a
                                    // repeated recall harmless.
                                    oldMsgBean.setMsgType("6");
                                    oldMsgBean.setMsgContent(msgBean.getFrom().getUserName() + "撤回了一条消息");
                                    msgDatabase.updateMsg(other, oldMsgBean);
                                }
                            }

                        } else if (msgBean.getMsgType().equals("7")) {
                            /**提示消息*/
                            MsgTipsBean msgTipsBean = GsonUtils.toBean(msgRequestBean.getMsgContent(), MsgTipsBean.class);
                            // A tip of type "2" is stored as a group message: its table is keyed
                            // by from.id with chat type "2".
                            if (msgTipsBean.getType().equals("2")) {
                                //判断是否存在表
                                if (!msgDatabase.exist(msgBean.getFrom().getId(), "2")) {
                                    //创建表
                                    msgDatabase.createMsgTable(msgBean.getFrom().getId(), "2");
                                }
                                msgBean.setChatType("2");
                            }
                            // The stored content is the tip's inner text, not the raw JSON.
                            msgBean.setMsgContent(msgTipsBean.getContent());

                            // Tips are always stored under from.id. For group tips this is the
                            // group table just created.
                            msgDatabase.insertMsg(msgBean, msgBean.getFrom().getId());
                        } else {
                            // Ordinary messages go into the other party's table: to.id for own
                            // messages and from.id for incoming ones.
                            if (msgBean.getFrom().getId().equals(myConfig.getString("userId", ""))) {
                                msgDatabase.insertMsg(msgBean, msgBean.getTo().getId());
                            } else {
                                msgDatabase.insertMsg(msgBean, msgBean.getFrom().getId());
                            }
                        }
                        break;

                    // Group tables are keyed by the group id in to.id. The remark lookup uses the
                    // sender's id, so contact remarks also rename senders inside groups.
                    case "2":
                        /**群聊*/

                        //判断是否存在表
                        if (!msgDatabase.exist(msgBean.getTo().getId(), "2")) {
                            //创建表
                            msgDatabase.createMsgTable(msgBean.getTo().getId(), "2");
                        }
                        //备注设置
                        String remarkGroup = messageListDatabase.getRemark(msgBean.getFrom().getId());
                        if (remarkGroup.length() > 0) {
                            msgBean.getFrom().setUserName(remarkGroup);
                        }
                        //声音提醒
                        if (!msgBean.getFrom().getId().equals(myConfig.getString("userId", ""))) {
                            // Only others' messages sound, and the mute check is made against the
                            // group id.
                            play("2", msgBean.getTo().getId());
                        }

                        // Group recalls look up the original row in the group table by the id
                        // carried as content. Content that does not parse as an int makes parseInt
                        // throw.
                        if (msgBean.getMsgType().equals("6")) {

                            if (!msgBean.getMsgContent().contains("撤回")) {
                                //查询数据
                                MsgBean oldMsgBean = msgDatabase.selectMsgByIdOne(msgBean.getTo().getId(), "2",
                                        Integer.parseInt(msgBean.getMsgContent()));
                                //更新数据
                                if (oldMsgBean != null) {
                                    oldMsgBean.setMsgType("6");
                                    oldMsgBean.setMsgContent(msgBean.getFrom().getUserName() + "撤回了一条消息");
                                    msgDatabase.updateMsg(msgBean.getTo().getId(), oldMsgBean);
                                }
                            }
                        } else {
                            // Every other group message type is appended to the group's table.
                            msgDatabase.insertMsg(msgBean, msgBean.getTo().getId());
                        }
                        break;

                    default:
                        break;
                }

                /**单聊和群聊刷新到消息列表*/
                if (msgRequestBean.getChatType().equals("1") ||
                        msgRequestBean.getChatType().equals("2")) {
                    //更新消息列表item
                    MessageListItemBean messageListItemBean = new MessageListItemBean();
                    // This switches on msgBean's chat type, which the tip branch may have changed
                    // from "1" to "2".
                    switch (msgBean.getChatType()) {
                        case "1":
                            // For single chats the list item always describes the other party: the
                            // sender for incoming messages, the recipient for own ones.
                            if (!msgBean.getFrom().getId().equals(myConfig.getString("userId", ""))) {
                                messageListItemBean.setTargetId(msgBean.getFrom().getId());
                                messageListItemBean.setHeadUrl(msgBean.getFrom().getUserAvatar());
                                messageListItemBean.setTargetName(msgBean.getFrom().getUserName());
                            } else {
                                messageListItemBean.setTargetId(msgBean.getTo().getId());
                                messageListItemBean.setHeadUrl(msgBean.getTo().getTargetAvatar());
                                messageListItemBean.setTargetName(msgBean.getTo().getTargetName());
                            }
                            messageListItemBean.setChatType("1");
                            break;

                        case "2":
                            messageListItemBean.setTargetId(msgBean.getTo().getId());
                            messageListItemBean.setChatType("2");
                            messageListItemBean.setHeadUrl(msgBean.getTo().getTargetAvatar());
                            messageListItemBean.setTargetName(msgBean.getTo().getTargetName());
                            break;

                        default:
                            break;
                    }
                    // Message types not listed below leave the preview empty.
                    String lastMsg = "";
                    switch (msgBean.getMsgType()) {
                        case "1":
                        // Types "1" and "8" show their content as the preview.
                        case "8":
                            /**文本类消息*/
                            lastMsg = msgBean.getMsgContent();
                            break;

                        case "2":
                            /**图片消息*/
                            lastMsg = "[图片消息]";
                            break;

                        case "3":
                            /**语音消息*/
                            lastMsg = "[语音消息]";
                            break;

                        case "6":
                            /**撤回*/
                            lastMsg = "撤回了一条消息";
                            break;

                        case "4":
                            /**转账*/
                            lastMsg = "[转账消息]";
                            break;

                        case "5":
                            /**红包*/
                            lastMsg = "[红包消息]";
                            break;

                        case "7":

                            /**提示*/
                            MsgTipsBean msgTipsBean = GsonUtils.toBean(msgRequestBean.getMsgContent(), MsgTipsBean.class);
                            // Group tips replace the target set above with the from fields,
                            // matching the table the tip was stored in.
                            if (msgTipsBean.getType().equals("2")) {
                                messageListItemBean.setTargetId(msgBean.getFrom().getId());
                                messageListItemBean.setChatType("2");
                                messageListItemBean.setHeadUrl(msgBean.getFrom().getUserAvatar());
                                messageListItemBean.setTargetName(msgBean.getFrom().getUserName());
                            }
                            lastMsg = msgTipsBean.getContent();
                            break;

                        default:
                            break;
                    }

                    // Creation and modification times are both set to the message's send time.
                    messageListItemBean.setLastMsg(lastMsg);
                    messageListItemBean.setGmtCreate(msgBean.getSendTime());
                    messageListItemBean.setGmtModified(msgBean.getSendTime());
                    // Only a new message from someone else is unread: own messages (sent or forwarded)
                    // and recalls are passed as if their conversation were on screen.
                    boolean read = msgBean.getFrom().getId().equals(myConfig.getString("userId", "")) || msgBean.getMsgType().equals("6");
                    // Read messages pass their own target as the on-screen conversation. Other
                    // messages pass readingId and readingChatType, which stay "-1" when no chat is
                    // open.
                    messageListDatabase.insertMessageListItem(messageListItemBean, read ? messageListItemBean.getTargetId() : readingId,
                            read ? messageListItemBean.getChatType() : readingChatType);
                    //刷新消息列表
                    LiveDataBus.get().with("refreshData").setValue(messageListItemBean.toString());
                }

                /**自己发的或id为0，不用向服务器发已读请求*/
                if (!msgBean.getFrom().getId().equals(myConfig.getString("userId", "")) && msgBean.getId() != 0) {
                    //刷新消息列表中common的未读
                    LiveDataBus.get().with("getCommonUnReadNum").setValue("");

                    /**向服务器发已读请求*/
                    MsgRequestBean sendRead = new MsgRequestBean();
                    // One acknowledgement is sent per incoming message. Own messages and id 0 are
                    // excluded by the condition above.
                    sendRead.setId(msgBean.getId());
                    sendRead.setChatType("6");
                    //消息发送者信息
                    MsgUserInfoBean userInfoBean = new MsgUserInfoBean();
                    String uid = myConfig.getString("userId", "");
                    String userName = myConfig.getString("userName", "");
                    String headUrl = myConfig.getString("userAvatar", "");
                    userInfoBean.setId(uid);
                    userInfoBean.setUserName(userName);
                    userInfoBean.setUserAvatar(headUrl);
                    sendRead.setMsgFrom(GsonUtils.toJson(userInfoBean));

                    // As with notices, the acknowledgement is lost if the channel is null.
                    Channel channel = NettyClient.getChannel();
                    //判连接是否为null
                    if (channel != null) {
                        channel.writeAndFlush(GsonUtils.toJson(sendRead));
                    }
                }
            }
        });

        /**正在看的聊天*/
        LiveDataBus.get().with("changeIsReaderId", String.class).observeForever(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The payload is JSON for a ReadingBean. Both fields are replaced together, so the
                // receive handler sees a matching pair.
                ReadingBean readingBean = GsonUtils.toBean(s, ReadingBean.class);
                readingId = readingBean.getId();
                readingChatType = readingBean.getChatType();
            }
        });

        /**监听获取通用未读数*/
        LiveDataBus.get().with("getCommonUnReadNum", String.class).observeForever(new Observer<String>() {
            @Override
            public void onChanged(String s) {

                // The instance and both handles are fetched again on every request, so this also
                // works before the login observer has opened them.
                messageListDatabase = MessageListDatabase.getInstance(getApplicationContext(), myConfig.getString("userId", ""));
                messageRDB = messageListDatabase.openReadLink();
                messageWDB = messageListDatabase.openWriteLink();

                CommonUnReadBean bean = messageListDatabase.selectCommonUnReadNum();
                // Counts are republished as JSON for the views that show unread badges.
                LiveDataBus.get().with("changeUnReadNum").setValue(GsonUtils.toJson(bean));
            }
        });

        // AppFrontBackHelper calls onFront and onBack as the app moves between foreground and
        // background.
        AppFrontBackHelper helper = new AppFrontBackHelper();
        //注册监听
        helper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                /**切换到前台运行*/
                SharedPreferences.Editor editor = isFirstConfig.edit();
                // Marks reconnect "1" on each return to the foreground.
                editor.putString("reconnect", "1");
                editor.apply();
                Log.d(TAG, "onFront-------------: ");
                // An empty isFirst sends the user to SplashActivity and clears the task. Otherwise
                // the connection is re-verified.
                if (isFirst.length() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    /**重连验证*/
                    LiveDataBus.get().with("reconnectVerification").setValue("reconnectVerification");
                }
            }

            @Override
            public void onBack() {
                /**切换到后台运行*/
                SharedPreferences.Editor editor = isFirstConfig.edit();
                // Going to the background marks reconnect "2" and closes the socket. Discarding
                // the singleton makes the next getInstance build a new client.
                editor.putString("reconnect", "2");
                editor.apply();

                //断开连接
                Channel channel = NettyClient.getChannel();
                if (channel != null) {
                    channel.close();
                }
                NettyClient.closeInstance();
                Log.d(TAG, "onBack==============");
            }
        });
    }

    /**
     * 火讯正常消息定时器
     */
    public void timer() {
        // Counts sendTime down once per second. Starting from 30, message 5 is posted when it
        // reaches 1, about 28 seconds in, and the loop exits about two seconds later. A newer
        // notice's countdown takes over: the older thread ends.
        int take = ++timerTake;
        // take is this call's generation. A later timer() call raises timerTake, and this loop
        // stops at its next check.
        new Thread(() -> {
            while (take == timerTake) {
                // The caller sets sendTime to 30 before calling. A value already at or below zero
                // ends the loop without posting anything.
                if (sendTime <= 0) break;

                sendTime--;
                // Message 5 is posted once, on the pass that brings sendTime to exactly 1.
                if (sendTime == 1) {
                    Message message = new Message();
                    message.what = 5;
                    handler.sendMessage(message);
                }

                try {
                    // An interrupt is only printed. The countdown keeps going on the next pass.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 播放声音
     */
    public void play(String chatType, String id) {
        // Reads the stored mute flag for this conversation, where "1" means muted. It relies on
        // messageListDatabase and its mute table being in place.
        String isMute = messageListDatabase.getIsMute(id, chatType);
        /**免打扰*/
        if (!canPlay || isMute.equals("1")) {
            return;
        }

        // The gate closes before playback starts, so messages that arrive until message 6 is
        // handled stay silent.
        canPlay = false;

        // Reset is needed because setDataSource is only allowed from the idle state, even if a
        // previous sound is still playing.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(URL);
            // Playback starts in the onPrepared listener. An IOException is only printed, and the
            // gate still reopens through the countdown below.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Trace: the first pass turns 2 into 1 and sleeps; the second turns 1 into 0 and posts
        // message 6 right away, about one second after play(). The third pass then exits.
        playTime = 2;
        /**两秒后恢复播放状态*/
        new Thread(() -> {
            while (true) {
                if (playTime <= 0) break;

                playTime--;
                if (playTime <= 0) {
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
