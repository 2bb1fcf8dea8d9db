/*
 * Lets a signed-in user request account cancellation from a confirmation panel and handles the
 * presenter's result. The back arrow closes the screen, one button shows the panel, and inside it
 * the left button calls the presenter while the right one hides the panel again. On success the
 * activity clears the in-memory token and the "FxMyConfig" preferences, sends a farewell message
 * over the shared Netty channel, shuts that client down and posts a logged-out message on the
 * "receiveMsg" bus. On failure it only shows the server's data text.
 */
package com.selrozo.app.view.mine;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.QwdApplication;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.MsgRequestBean;
import com.selrozo.app.bean.MsgUserInfoBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.common.netty.NettyClient;
import com.selrozo.app.presenter.impl.mine.MineDestroyPresenter;
import com.selrozo.app.presenter.mine.MineDestroyContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import io.netty.channel.Channel;

public class MineDestroyActivity extends BaseActivity implements View.OnClickListener, MineDestroyContract.IMineDestroyView {
    /**
     * Kept as a field because onClick shows and hides it long after onCreate has returned.
     */
    private View destroyPopup;
    private MineDestroyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_destroy);



        //返回上一页
        View topBar = this.findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setVisibility(View.GONE);
        ImageView topBarLeftBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        topBarLeftBtn.setOnClickListener(this);

        View popupShowBtn = this.findViewById(R.id.popup_show_btn);
        destroyPopup = this.findViewById(R.id.destroy_pop);

        presenter = new MineDestroyPresenter(this);

        View buttonDestroy = this.findViewById(R.id.button_destroy);
        // The shared two-button bar is relabelled here: the left button gets the destroy text in
        // blue and starts cancellation, and the right one gets the confirm text and only closes
        // the panel.
        TextView leftButton=buttonDestroy.findViewById(R.id.button_two_left);
        leftButton.setText(R.string.button_destroy);
        leftButton.setTextSize(Utils.dip2px(this,6));
        leftButton.setTextColor(ContextCompat.getColor(this, R.color.first_blue));
        TextView rightButton=buttonDestroy.findViewById(R.id.button_two_right);
        rightButton.setText(R.string.button_confirm);
        rightButton.setTextSize(Utils.dip2px(this,6));
        rightButton.setTextColor(ContextCompat.getColor(this, R.color.second_text_color));

        popupShowBtn.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.popup_show_btn:
                destroyPopup.setVisibility(View.VISIBLE);
                break;
            case R.id.button_two_right:
                destroyPopup.setVisibility(View.GONE);
                break;
            case R.id.button_two_left:
                presenter.destroy();
                break;
        }
    }

    @Override
    public void destroySuccess(BaseBean bean) {
        Utils.toastShow(this, "注销成功");
        QwdApplication.token = "";

        SharedPreferences sharedPreferences = getSharedPreferences("FxMyConfig",MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPreferences.edit();
        //清空 token 及本地配置
        editor.putString("token", "");
        // Android applies clear() before any put at commit time, whatever the call order, so after
        // apply the file holds only an empty "token" entry.
        editor.clear();

        // The farewell message carries id -1, chat type "4" and the sender as JSON built from the
        // stored id, name and avatar.
        MsgRequestBean msgRequestBean = new MsgRequestBean();
        msgRequestBean.setId(-1);
        msgRequestBean.setChatType("4");
        MsgUserInfoBean userInfoBean = new MsgUserInfoBean();
        // These reads still see the old values because the editor's changes take effect only at
        // apply() below; moving apply() above them would send an empty id, the default name and an
        // empty avatar.
        userInfoBean.setId(sharedPreferences.getString("userId", ""));
        userInfoBean.setUserName(sharedPreferences.getString("userName", getString(R.string.mine_name)));
        userInfoBean.setUserAvatar(sharedPreferences.getString("userAvatar", ""));
        msgRequestBean.setMsgFrom(GsonUtils.toJson(userInfoBean));
        editor.apply();
        Channel channel = NettyClient.getChannel();
        // With no live channel the farewell is skipped, but closeInstance still runs.
        if (channel != null) {
            channel.writeAndFlush(GsonUtils.toJson(msgRequestBean));
            channel.close();
        }
        NettyClient.closeInstance();

        // The same chat type "4" is posted locally on "receiveMsg", so listeners there learn of
        // the logout without going through the socket that was just closed.
        MsgRequestBean exitMsgBean = new MsgRequestBean();
        exitMsgBean.setChatType("4");
        exitMsgBean.setMsgContent("您已退出登录");
        LiveDataBus.get().with("receiveMsg").setValue(GsonUtils.toJson(exitMsgBean));
    }

    @Override
    public void destroyFail(BaseBean bean) {
        // The toast text comes straight from the response's data object.
        Utils.toastShow(this, bean.getData().toString());
    }
}
