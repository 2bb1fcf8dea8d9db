package com.selrozo.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.MessageListItemBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgRequestBean;
import com.selrozo.app.bean.RemarkBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.common.netty.NettyClient;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.fragment.mailList.MailListFragment;
import com.selrozo.app.fragment.mall.MallFragment;
import com.selrozo.app.fragment.message.MessageFragment;
import com.selrozo.app.fragment.mine.MineFragment;
import com.selrozo.app.presenter.MainContract;
import com.selrozo.app.presenter.impl.MainPresenter;
import com.selrozo.app.presenter.impl.login.MainNewVersionPresenter;
import com.selrozo.app.presenter.login.MainNewVersionContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.login.LoginActivity;

import io.netty.channel.Channel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Main screen: four tabs (message, contacts, mall, mine) and the server sync jobs (token check and
 * TCP reconnect, remarks, offline messages, conversation list, new version).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainContract.IMainView, MainNewVersionContract.IMainNewVersionView {

    private static final String[] TAGS = {"message", "mailList", "mall", "mine"};

    private MainPresenter presenter;
    private MainNewVersionPresenter newVersionPresenter;
    private SharedPreferences myConfig;
    private final Fragment[] fragments = new Fragment[4];
    private TextView[] tabs;
    private Observer<String> reconnectObserver;
    private Observer<String> remarkObserver;
    private Observer<String> loginObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        SharedPreferences firstFlag = getSharedPreferences("FxFirstFlag", Context.MODE_PRIVATE);
        presenter = new MainPresenter(this);
        newVersionPresenter = new MainNewVersionPresenter(this);

        tabs = new TextView[]{findViewById(R.id.tab_msg), findViewById(R.id.tab_mail_list),
                findViewById(R.id.tab_mall), findViewById(R.id.tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        // All four fragments are added once and only shown/hidden, because they register bus
        // observers and result launchers in onCreateView.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = fragmentManager.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = newFragment(i);
                transaction.add(R.id.main_content, fragments[i], TAGS[i]);
            }
        }
        transaction.commit();
        showTab(0);

        // observeForever: these must run while another screen covers this one.
        reconnectObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Logout, account deletion and a kick clear the token before closing the channel:
                // there is nothing to verify then.
                if (QwdApplication.token == null || QwdApplication.token.isEmpty()) {
                    return;
                }
                // In the background ("reconnect" "2") onBack has closed the channel and dropped the
                // client: that close is not reconnected; the return to the foreground is.
                if ("2".equals(firstFlag.getString("reconnect", "")) && NettyClient.getChannel() == null) {
                    return;
                }
                presenter.reconnectVerification(QwdApplication.token);
            }
        };
        LiveDataBus.get().with("reconnectVerification", String.class).observeForever(reconnectObserver);
        remarkObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                presenter.getRemark();
            }
        };
        LiveDataBus.get().with("getRemark", String.class).observeForever(remarkObserver);

        // Offline messages and the conversation list are fetched after each TCP login, when
        // QwdApplication has opened the message databases (its own "login" observer runs first).
        // observeForever also replays a login that happened before this screen; a login of a
        // connection that is gone is skipped.
        loginObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Channel channel = NettyClient.getChannel();
                if (channel != null && channel.isActive()) {
                    presenter.getUnReadMsg();
                    presenter.getSession();
                }
            }
        };
        LiveDataBus.get().with("login", String.class).observeForever(loginObserver);

        presenter.getRemark();
        presenter.getAndroidVersion();
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return MessageFragment.newInstance();
            case 1:
                return MailListFragment.newInstance();
            case 2:
                return MallFragment.newInstance();
            default:
                return MineFragment.newInstance();
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
                tabs[i].setTextColor(getColor(R.color.red_text_color));
            } else {
                transaction.hide(fragments[i]);
                tabs[i].setTextColor(getColor(R.color.second_text_color));
            }
        }
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_msg:
                showTab(0);
                break;
            case R.id.tab_mail_list:
                showTab(1);
                break;
            case R.id.tab_mall:
                showTab(2);
                break;
            case R.id.tab_mine:
                showTab(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        LiveDataBus.get().with("reconnectVerification", String.class).removeObserver(reconnectObserver);
        LiveDataBus.get().with("getRemark", String.class).removeObserver(remarkObserver);
        LiveDataBus.get().with("login", String.class).removeObserver(loginObserver);
        super.onDestroy();
    }

    // MainPresenter passes every server reply to *Success, so each one checks the code.
    @Override
    public void reconnectVerificationSuccess(BaseBean bean) {
        if (bean.getCode() == 200) {
            // A closed channel belongs to a stale instance: drop it so getInstance connects again.
            // An open one is connected or still connecting; a failed connect (no channel) is
            // retried on the next return to the foreground, not here, to avoid a retry loop.
            Channel channel = NettyClient.getChannel();
            if (channel != null && !channel.isOpen()) {
                NettyClient.closeInstance();
            }
            NettyClient.getInstance();
        } else {
            // 登录失效
            Utils.toastShow(this, bean.getData().toString());
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void reconnectVerificationFail(BaseBean bean) {
        Log.d("mfDebug", bean.getData().toString());
    }

    @Override
    public void getRemarkSuccess(BaseBean bean) {
        if (bean.getCode() == 200) {
            List<RemarkBean> remarks = GsonUtils.toListBean(GsonUtils.toJson(bean.getData()), RemarkBean.class);
            MessageListDatabase.getInstance(getApplicationContext(), myConfig.getString("userId", "")).insertRemark(remarks);
            // 刷新通讯录显示备注
            LiveDataBus.get().with("getFriendList").setValue("");
        }
    }

    @Override
    public void getRemarkFail(BaseBean bean) {
        Log.d("mfDebug", bean.getData().toString());
    }

    @Override
    public void getAndroidVersionSuccess(BaseBean bean) {
        if (bean.getCode() != 200) {
            return;
        }
        String version = String.valueOf(((Map<?, ?>) bean.getData()).get("version"));
        String current = "";
        try {
            current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!version.equals(current)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("发现新版本");
            builder.setMessage("新版本 " + version + " 可以下载，是否立即更新?");
            builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    newVersionPresenter.downLoad();
                }
            });
            builder.setNegativeButton("暂不更新", null);
            builder.show();
        }
    }

    @Override
    public void getAndroidVersionFail(BaseBean bean) {
        Log.d("mfDebug", bean.getData().toString());
    }

    @Override
    public void getUnReadMsgSuccess(BaseBean bean) {
        if (bean.getCode() != 200) {
            return;
        }
        List<MsgBean> msgList = GsonUtils.toListBean(GsonUtils.toJson(bean.getData()), MsgBean.class);
        List<String> msgIdList = new ArrayList<>();
        // Each offline message goes the same way as a TCP push.
        for (MsgBean msgBean : msgList) {
            MsgRequestBean reqBean = new MsgRequestBean();
            reqBean.setId(msgBean.getId());
            reqBean.setChatType(msgBean.getChatType());
            reqBean.setMsgType(msgBean.getMsgType());
            reqBean.setMsgContent(msgBean.getMsgContent());
            reqBean.setMsgFrom(GsonUtils.toJson(msgBean.getFrom()));
            reqBean.setMsgTo(GsonUtils.toJson(msgBean.getTo()));
            reqBean.setGmtCreate(msgBean.getSendTime());
            reqBean.setGmtModified(msgBean.getGmtModified());
            LiveDataBus.get().postSetValue("receiveMsg", GsonUtils.toJson(reqBean));
            msgIdList.add(String.valueOf(msgBean.getId()));
        }
        if (msgIdList.size() > 0) {
            presenter.readMsg(msgIdList);
        }
    }

    @Override
    public void getUnReadMsgFail(BaseBean bean) {
        Log.d("mfDebug", bean.getData().toString());
    }

    @Override
    public void readMsgSuccess(BaseBean bean) {
    }

    @Override
    public void readMsgFail(BaseBean bean) {
        Log.d("mfDebug", bean.getData().toString());
    }

    // A conversation the local list lacks (as after logging in on a new device) is added unread 0.
    @Override
    public void getSessionSuccess(BaseBean bean) {
        if (bean.getCode() != 200) {
            return;
        }
        List<MessageListItemBean> sessions = GsonUtils.toListBean(GsonUtils.toJson(bean.getData()), MessageListItemBean.class);
        MessageListDatabase database = MessageListDatabase.getInstance(getApplicationContext(), myConfig.getString("userId", ""));
        for (MessageListItemBean item : sessions) {
            if (database.selectMessageListItemByTargetId(item) == null) {
                database.insertMessageListItem(item, item.getTargetId(), item.getChatType());
            }
        }
        //刷新消息列表
        LiveDataBus.get().with("refreshData").setValue("");
    }

    @Override
    public void getSessionFail(BaseBean bean) {
        Log.d("mfDebug", bean.getData().toString());
    }

    // getHistoryMsg is not requested by this screen: the chat screen fetches each history.
    @Override
    public void getHistoryMsgSuccess(BaseBean bean) {
    }

    @Override
    public void getHistoryMsgFail(BaseBean bean) {
    }

    @Override
    public void downLoadSuccess(File file) {
        Utils.toastShow(this, "新版本已下载到 " + file.getPath());
    }

    @Override
    public void downLoadFail() {
        Utils.toastShow(this, "新版本下载失败");
    }
}
