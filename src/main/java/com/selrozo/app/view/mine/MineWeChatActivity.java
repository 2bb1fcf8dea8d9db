/*
 * Lets the user bind or rebind a WeChat account. The button sends a WeChat authorization request
 * with the userinfo scope, and the resulting code arrives through the LiveDataBus key "getWXCode",
 * which the activity hands to MineWechatPresenter. The presenter reports back through
 * changeWechatSuccess or changeWechatFail. Bind state lives in the "FxMyConfig" preferences under
 * "bandWechat", and success writes "1" there, which picks the button label the next time the
 * screen opens. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * registers the app with WeChat again whenever WeChat sends its refresh action.
 */
package com.selrozo.app.view.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.presenter.impl.mine.MineWechatPresenter;
import com.selrozo.app.presenter.mine.MineWechatContract;
import com.selrozo.app.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MineWeChatActivity extends BaseActivity implements View.OnClickListener, MineWechatContract.IMineWechatView{

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private BroadcastReceiver refreshReceiver;

    private MineWechatPresenter presenter;
    /**
     * Read in onCreate for the avatar and bind flag, and written by changeWechatSuccess, so both
     * use the same preferences file.
     */
    private SharedPreferences myConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_wechat);
        View topBar = findViewById(R.id.top_bar);
        ((TextView) topBar.findViewById(R.id.tob_bar_name)).setText(R.string.mine_wechat_change);

        ImageView leftBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        leftBtn.setOnClickListener(this);

        myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        presenter = new MineWechatPresenter(this);

        SimpleDraweeView userAvatar = findViewById(R.id.user_avatar);
        userAvatar.setImageURI(myConfig.getString("userAvatar", ""));

        Button btn = findViewById(R.id.button);
        // Only the exact value "1" counts as bound; a missing key reads as "" and gets the bind
        // label instead of the rebind label.
        if(myConfig.getString("bandWechat", "").equals("1")) {
            btn.setText("更换绑定微信号");
        } else {
            btn.setText("去绑定");
        }
        btn.setOnClickListener(this);

        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // The receiver is kept in a field so onDestroy can unregister this same instance.
        registerReceiver(refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        // Observing with this activity as lifecycle owner stops delivery once the activity is
        // destroyed.
        LiveDataBus.get().with("getWXCode", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String changed) {
                // A null or empty code is treated as a failed authorization and is never sent to
                // the presenter.
                if(changed != null && changed.length() > 0) {
                    presenter.changeWechat(changed);
                } else {
                    Utils.toastShow(MineWeChatActivity.this, "微信授权失败");
                }
            }
        });
    }


    //按钮点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                // The request only starts authorization; the code comes back later through the
                // "getWXCode" observer set up in onCreate.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                api.sendReq(req);
                break;
            case R.id.tob_bar_left_btn:
                finish();
                break;
        }

    }

    @Override
    public void changeWechatSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "操作成功");
        // apply stores the flag in memory at once and writes it to disk in the background, so the
        // finish call that follows does not wait on disk.
        SharedPreferences.Editor editor = myConfig.edit();
        editor.putString("bandWechat", "1");
        editor.apply();
        finish();
    }

    @Override
    public void changeWechatFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
