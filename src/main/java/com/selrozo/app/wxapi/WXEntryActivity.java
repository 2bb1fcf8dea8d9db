/*
 * Receives WeChat SDK callbacks: each intent, on create or on re-delivery, goes to
 * IWXAPI.handleIntent, which calls back onReq or onResp. Only a SendAuth reply does anything: its
 * code, or "" when errCode is not ERR_OK, is set on the LiveDataBus key "getWXCode" for the
 * sign-in screens observing it. Every path finishes the activity, so it never stays visible.
 */
package com.selrozo.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat callback activity: hands the auth code of a SendAuth reply to "getWXCode"
 * (LoginActivity, MineWeChatActivity) and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api is built with this app id before any intent is handled; onNewIntent reuses it.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // handleIntent returns false for an intent it cannot parse; finishing then closes an
        // otherwise empty screen.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just delivered.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            // An empty code makes the observers toast "微信授权失败".
            String code = baseResp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) baseResp).code : "";
            // The key must match the one LoginActivity and MineWeChatActivity observe, or the code
            // is lost.
            LiveDataBus.get().with("getWXCode").setValue(code);
        }
        finish();
    }
}
