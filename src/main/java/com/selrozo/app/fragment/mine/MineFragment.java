/*
 * Shows the signed-in user's profile screen: avatar, name, account, balance, an order-status strip
 * and a grid of actions. The screen is filled first from the "FxMyConfig" preferences, then
 * refreshed through a MinePresenter that reports back via the success and fail callbacks below.
 * LiveDataBus events on "accountLogin" and "changeBalance" either redraw the header from
 * preferences or request the balance again. One result launcher carries results from both the
 * profile-edit screen and the QR scanner. Withdraw and recharge depend on the stored "isAuth"
 * flag, and the logout item clears preferences, sends a chat message over the Netty channel and
 * closes it.
 */
package com.selrozo.app.fragment.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.QwdApplication;
import com.selrozo.app.R;
import com.selrozo.app.bean.BalanceBean;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.MsgRequestBean;
import com.selrozo.app.bean.MsgUserInfoBean;
import com.selrozo.app.bean.UserInfoBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.common.netty.NettyClient;
import com.selrozo.app.presenter.impl.mine.MinePresenter;
import com.selrozo.app.presenter.mine.MineContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.components.QRCodeActivity;
import com.selrozo.app.view.mailList.MailListFriendDetailActivity;
import com.selrozo.app.view.mine.MineAboutActivity;
import com.selrozo.app.view.mine.MineAppFilingsActivity;
import com.selrozo.app.view.mine.MineCheckActivity;
import com.selrozo.app.view.mine.MineCollectActivity;
import com.selrozo.app.view.mine.MineDestroyActivity;
import com.selrozo.app.view.mine.MineInformationActivity;
import com.selrozo.app.view.mine.MineOrderActivity;
import com.selrozo.app.view.mine.MineQRCodeActivity;
import com.selrozo.app.view.mine.MineRealNameAuthenticationActivity;
import com.selrozo.app.view.mine.MineRechargeWayActivity;

import io.netty.channel.Channel;

/**
 * Implements the presenter's view contract so MinePresenter reports results here. It is also the
 * single click listener for the five header controls wired in onCreateView, and onClick dispatches
 * those clicks by view id.
 */
public class MineFragment extends Fragment implements MineContract.IMineView, View.OnClickListener{
    /**
     * Created in onCreateView with this fragment as the view it calls back, so it is rebuilt each
     * time the view is.
     */
    private MinePresenter presenter;
    //头像
    private SimpleDraweeView mineUserAvatar;
    //用户名
    private TextView mineUserName;
    //用户账号
    private TextView mineUserAccount;
    //复制用户账号
    private TextView copyAccountText;
    //用户余额
    private TextView mineUserBalance;
    //二维码
    private ImageView qRCodeIcon;
    //扫描
    private ImageView mineSweep;
    //提现
    private Button mineWithdraw;
    //充值
    private Button mineRecharge;
    //用户信息配置文件
    private SharedPreferences myConfig;
    //我的列表
    private GridLayout mineListFrag;
    //列表图标
    private final Integer[] listIcon = {R.drawable.icon_bill, R.drawable.icon_collect, R.drawable.icon_about, R.drawable.icon_quit, R.drawable.icon_logout, R.drawable.icon_filings};
    //列表文本
    private final Integer[] listRightText = {R.string.mine_bill, R.string.mine_collect, R.string.mine_about, R.string.mine_quit, R.string.mine_logout, R.string.mine_filings};
    //中间空间
    private LinearLayout centerDetail;
    //跳转
    private ActivityResultLauncher<Intent> register;
    //订单状态图标
    private final Integer[] centerIcon = {R.drawable.mine_unpaid, R.drawable.mine_paid, R.drawable.mine_receive, R.drawable.mine_order};
    //订单状态文本
    private final Integer[] centerText = {R.string.mine_unpaid, R.string.mine_paid, R.string.mine_receive, R.string.mine_order};
    //是否实名认证
    private String isAuth;
    private String TAG = "mfDebug";
    /**
     *扫码结果码
     */
    private final int SCAN_RESULT_CODE = 998;

    /**
     * Checked in onClick before the QR scanner may open.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    /**
     * Attaches an empty argument bundle; nothing in this fragment reads its arguments.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mine_fragment, container, false);
        presenter = new MinePresenter(this);

        //查找资源
        mineUserAvatar = rootView.findViewById(R.id.mine_user_avatar);
        mineUserName = rootView.findViewById(R.id.mine_user_name);
        mineUserAccount = rootView.findViewById(R.id.mine_user_account);
        copyAccountText = rootView.findViewById(R.id.copy_account);
        mineUserBalance = rootView.findViewById(R.id.mine_user_balance);
        qRCodeIcon = rootView.findViewById(R.id.qr_code_icon);
        mineSweep = rootView.findViewById(R.id.mine_sweep);
        mineWithdraw = rootView.findViewById(R.id.mine_withdraw);//提现
        mineRecharge = rootView.findViewById(R.id.mine_recharge);//充值

        //监听事件
        mineSweep.setOnClickListener(this);
        qRCodeIcon.setOnClickListener(this);
        mineWithdraw.setOnClickListener(this);
        mineRecharge.setOnClickListener(this);
        copyAccountText.setOnClickListener(this);

        //初始化用户信息文件
        myConfig = requireActivity().getSharedPreferences("FxMyConfig",Context.MODE_PRIVATE);

        //初始化信息
        mineUserAvatar.setImageURI(myConfig.getString("userAvatar",getString(R.string.default_avatar)));
        mineUserName.setText(myConfig.getString("userName",getString(R.string.mine_name)));
        // mine_id is a format string filled with the stored account; when no account is stored,
        // the same resource text is passed in as the argument too.
        mineUserAccount.setText(String.format(getString(R.string.mine_id),myConfig.getString("account",getString(R.string.mine_id))));
        // An absent or empty balance shows "0.00". Otherwise the stored string is parsed and
        // rounded to two decimals, so "12.5" shows as "12.50" and "3.456" as "3.46".
        String money = myConfig.getString("balance","");
        if(money.length() == 0){
            mineUserBalance.setText("0.00");
        }else {
            mineUserBalance.setText(String.format("%.2f",Double.parseDouble(money)));
        }

        //登录监听
        LiveDataBus.get().with("accountLogin",String.class)
                .observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        // Ignores the event payload and redraws the header from whatever the
                        // preferences hold when the event fires, using the same defaults and
                        // balance rule as the initial fill above.
                        mineUserAvatar.setImageURI(myConfig.getString("userAvatar",getString(R.string.default_avatar)));
                        mineUserName.setText(myConfig.getString("userName",getString(R.string.mine_name)));
                        mineUserAccount.setText(String.format(getString(R.string.mine_id),myConfig.getString("account",getString(R.string.mine_id))));
                        String balance = myConfig.getString("balance","");
                        if (balance.length() == 0) {
                            mineUserBalance.setText("0.00");
                        } else {
                            mineUserBalance.setText(String.format("%.2f",Double.parseDouble(balance)));
                        }
                    }
                });
        // Requests the live balance as soon as the view is built; getBalanceSuccess then replaces
        // the preference-based value shown above.
        presenter.getBalance();
        LiveDataBus.get().with("changeBalance",String.class)
                .observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        // The payload is unused: any post on "changeBalance" just triggers another
                        // fetch.
                        presenter.getBalance();
                    }
                });

        //我的List列表
        mineListFrag = rootView.findViewById(R.id.mine_list_frag);
        // Items are added in array order, so the index passed to getListItem picks both the icon
        // and label pair and the switch branch that handles taps on that item.
        for (int i = 0; i < listIcon.length; i++) {

            View view = getListItem(i);
            mineListFrag.addView(view);

        }

        //中间详情
        centerDetail = rootView.findViewById(R.id.center_detail);
        // Builds one entry per centerIcon element; centerText must have at least as many entries,
        // since getCenterItem indexes both arrays with the same i.
        for (int i = 0; i < centerIcon.length; i++) {

            View view = getCenterItem(i);
            centerDetail.addView(view);

        }
        // One listener on the whole strip opens the order screen; the entries built by
        // getCenterItem get no listeners of their own.
        centerDetail.setOnClickListener(view -> {

            Intent intent = new Intent();
            intent.setClass(getActivity(),MineOrderActivity.class);
            startActivity(intent);
        });

        //启动
        register = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {

                    Intent intent = result.getData();

                    // This callback serves both launches. A RESULT_OK result whose "change" extra
                    // is "1" reloads avatar and name from preferences; a SCAN_RESULT_CODE result
                    // is handled below. A null data intent or any other result code does nothing.
                    if (intent != null && result.getResultCode() == Activity.RESULT_OK) {

                        String change = intent.getStringExtra("change");
                        if (change.equals("1")) {
                            mineUserAvatar.setImageURI(myConfig.getString("userAvatar",getString(R.string.default_avatar)));
                            mineUserName.setText(myConfig.getString("userName",getString(R.string.mine_name)));
                        }

                    }
                    //扫码结果
                    if(intent != null && result.getResultCode() == SCAN_RESULT_CODE){
                        String qRCodeRes = intent.getStringExtra("qRCodeRes");
                        if(qRCodeRes != null){
                            Log.d(TAG,"\u83b7\u53d6\u5230\u4e86\u4e8c\u7ef4\u7801\u7ed3\u679c: " + qRCodeRes);
                            // Hands the scanned text to the presenter, which answers through
                            // scanQRCodeSuccess or scanQRCodeFail.
                            presenter.scanQRCode(qRCodeRes);
                        }
                    }

                });

        //信息
        rootView.findViewById(R.id.mine_information).setOnClickListener(click -> {

            // Launched through register rather than startActivity so its result reaches the
            // RESULT_OK branch of the callback above.
            Intent intent = new Intent();
            intent.setClass(getActivity(), MineInformationActivity.class);
            register.launch(intent);

        });

        return rootView;
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ResourceType"})
    private View getListItem(int i) {
        // Inflated against the grid without attaching, so the grid's layout params apply;
        // onCreateView adds the view itself.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.mine_list2,
                mineListFrag, false);

        TextView leftStr = view.findViewById(R.id.mine_list_left_text);
        ImageView leftIcon = view.findViewById(R.id.mine_list_left_icon);
        leftStr.setText(listRightText[i]);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(listIcon[i]);
        //设置item点击事件
        view.setOnClickListener(v -> {

            Intent intent = new Intent();
            // The lambda captures i, so each item keeps the branch matching its position in
            // listIcon and listRightText.
            switch (i){

                case 0:
                    //我的账单
                    intent.setClass(requireActivity(), MineCheckActivity.class);
                    startActivity(intent);
                    break;

                case 1:
                    //我的收藏
                    Intent collectIntent = new Intent(requireActivity(), MineCollectActivity.class);
                    Bundle collectBundle = new Bundle();
                    collectBundle.putString("userName",myConfig.getString("userName",getString(R.string.mine_name)));
                    collectBundle.putString("isChose","2");
                    collectIntent.putExtras(collectBundle);
                    startActivity(collectIntent);
                    break;

                case 2:
                    //关于
                    intent.setClass(requireActivity(), MineAboutActivity.class);
                    startActivity(intent);
                    break;

                case 3:
                    //退出登录
                    QwdApplication.token = "";
                    SharedPreferences config = requireActivity().getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
                    // On apply the editor performs clear() before any puts, whatever the call
                    // order. As a result "token" remains stored as an empty string while every
                    // other key is removed.
                    SharedPreferences.Editor myEditor = config.edit();
                    myEditor.putString("token","");
                    myEditor.clear();

                    // A chatType "4" message with id -1 is written to the socket before it closes.
                    // Its msgFrom field carries the user's id, name and avatar as JSON.
                    MsgRequestBean msgRequestBean = new MsgRequestBean();
                    msgRequestBean.setId(-1);
                    msgRequestBean.setChatType("4");
                    MsgUserInfoBean msgFrom = new MsgUserInfoBean();
                    msgFrom.setId(config.getString("userId",""));
                    msgFrom.setUserName(config.getString("userName",getString(R.string.mine_name)));
                    msgFrom.setUserAvatar(config.getString("userAvatar",""));
                    msgRequestBean.setMsgFrom(GsonUtils.toJson(msgFrom));
                    // Applied only now: apply() empties the in-memory values read just above.
                    myEditor.apply();

                    // The send is skipped when no channel exists, but closeInstance runs either
                    // way.
                    Channel channel = NettyClient.getChannel();
                    if (channel != null) {
                        channel.writeAndFlush(GsonUtils.toJson(msgRequestBean));
                        //关闭通道
                        channel.close();
                    }
                    NettyClient.closeInstance();

                    // A second chatType "4" message is posted locally on "receiveMsg", so
                    // observers of that key receive it without any network round trip.
                    MsgRequestBean msgRequestBean2 = new MsgRequestBean();
                    msgRequestBean2.setChatType("4");
                    msgRequestBean2.setMsgContent("\u60a8\u5df2\u9000\u51fa\u767b\u5f55");
                    LiveDataBus.get().with("receiveMsg").setValue(GsonUtils.toJson(msgRequestBean2));
                    break;

                case 4:
                    //注销账号
                    intent.setClass(requireActivity(), MineDestroyActivity.class);
                    startActivity(intent);
                    break;

                case 5:
                    //应用备案
                    intent.setClass(requireActivity(), MineAppFilingsActivity.class);
                    startActivity(intent);
                    break;

            }
        });

        return view;
    }

    //中间选项
    @SuppressLint({"UseCompatLoadingForDrawables", "ResourceType"})
    private View getCenterItem(int i) {
        // Same index pairing as getListItem: centerText[i] and centerIcon[i] describe one entry of
        // the order-status strip.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.mine_item, centerDetail, false);
        TextView centerStr = view.findViewById(R.id.center_detail_str);
        ImageView centerIcons = view.findViewById(R.id.center_detail_icon);
        centerStr.setText(centerText[i]);
        centerIcons.setImageResource(centerIcon[i]);
        return view;
    }

    /**
     * Shows the raw data as a toast, then round-trips it through JSON into UserInfoBean and stores
     * each field in preferences. Booleans become "1" for true and "2" for false; an
     * unauthenticated user, for example, gets isAuth "2", which the withdraw and recharge handlers
     * treat as not verified.
     */
    @Override
    public void getUserInfoSuccess(BaseBean baseBean) {
        Utils.toastShow(getContext(),baseBean.getData().toString());
        UserInfoBean userInfo = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), UserInfoBean.class);
        SharedPreferences.Editor myEditor = myConfig.edit();
        myEditor.putString("userId", String.valueOf(userInfo.getId()));
        myEditor.putString("userAvatar",userInfo.getUserAvatar());
        myEditor.putString("userName", userInfo.getUserName());
        myEditor.putString("account", userInfo.getAccount());
        myEditor.putString("balance",userInfo.getBalance());
        myEditor.putString("setPayPassword",userInfo.isSetPayPassword() ? "1" : "2");
        myEditor.putString("bandWechat",userInfo.isBandWechat() ? "1" : "2");
        myEditor.putString("phone",userInfo.getPhone());
        myEditor.putString("sex",userInfo.getSex());
        myEditor.putString("qrCode",userInfo.getQrCode());
        myEditor.putString("isAuth",!userInfo.getIsAuth() ? "2" : "1");
        myEditor.apply();
        // Uses the same two-decimal format as the header, so a balance of "7" shows as "7.00".
        mineUserBalance.setText(String.format("%.2f",Double.parseDouble(userInfo.getBalance())));
    }

    @Override
    public void getUserInfoFail(BaseBean baseBean) {
        // Only informs the user; preferences and the header are left as they were.
        Utils.toastShow(getContext(),baseBean.getData().toString());
    }

    @Override
    public void scanQRCodeSuccess(BaseBean baseBean) {
        // The response data, turned into a string, is passed as "targetId" to the friend-detail
        // screen.
        Intent intent = new Intent(requireContext(), MailListFriendDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("targetId",baseBean.getData().toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void scanQRCodeFail(BaseBean baseBean) {
        // Shows the response data as a toast; no screen is opened.
        Utils.toastShow(requireActivity(),baseBean.getData().toString());
    }

    @Override
    public void getBalanceSuccess(BaseBean baseBean) {
        // Converts the untyped data into BalanceBean through a JSON round trip, then shows money
        // at two decimals, matching the preference-based display.
        BalanceBean balanceBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), BalanceBean.class);
        mineUserBalance.setText(String.format("%.2f",Double.parseDouble(balanceBean.getMoney())));
    }

    @Override
    public void getBalanceFail(BaseBean baseBean) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mine_sweep://扫一扫
                // When Utils.checkPermission returns true, the scanner opens through register so
                // its SCAN_RESULT_CODE result reaches the callback in onCreateView; otherwise a
                // toast is shown and nothing is launched.
                if (Utils.checkPermission(requireActivity(), PERMISSIONS, 1)) {
                    Intent intent = new Intent(requireActivity(), QRCodeActivity.class);
                    register.launch(intent);
                } else {
                    Utils.toastShow(requireActivity(),"\u83b7\u53d6\u76f8\u673a\u6743\u9650\u5931\u8d25,\u8bf7\u524d\u5f80\u201c\u8bbe\u7f6e\u201d\u6388\u6743\u540e\u518d\u8bd5");
                }
                break;
            case R.id.qr_code_icon://二维码
                startActivity(new Intent(requireActivity(), MineQRCodeActivity.class));
                break;
            case R.id.mine_withdraw://提现
                //判断用户是否实名认证
                SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
                String isAuth = sharedPreferences.getString("isAuth","");
                // Any value other than "1", including the empty default when getUserInfoSuccess
                // has not yet stored one, sends the user to real-name authentication first.
                if (!isAuth.equals("1")){//若用户未认证
                    startActivity(new Intent(requireActivity(), MineRealNameAuthenticationActivity.class));
                } else {
                    Log.d(TAG, "\u70b9\u51fb\u63d0\u73b0,\u5df2\u8ba4\u8bc1========= ");
                    Intent intent = new Intent(requireActivity(), MineRechargeWayActivity.class);
                    Bundle bundle = new Bundle();
                    // The same screen opens for withdraw and recharge, told apart only by the
                    // isRecharge extra: "2" here, "1" from the recharge button.
                    bundle.putString("isRecharge","2");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.mine_recharge://充值
                //判断用户是否实名认证
                SharedPreferences authPreferences = requireActivity().getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
                String isAuth2 = authPreferences.getString("isAuth","");
                // Same check as withdraw, with the branches in the opposite order.
                if (isAuth2.equals("1")){//若用户已认证
                    Intent intent = new Intent(requireActivity(), MineRechargeWayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("isRecharge","1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(requireActivity(), MineRealNameAuthenticationActivity.class));
                }
                break;
            case R.id.copy_account://复制用户账号
                // Copies the stored account as plain text, or the mine_id resource text when no
                // account is stored.
                String account = myConfig.getString("account",getString(R.string.mine_id));
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                //noinspection ConstantConditions
                ClipData clipData = ClipData.newPlainText("label",account);
                cm.setPrimaryClip(clipData);
                Utils.toastShow(getContext(),"\u8d26\u53f7\u5df2\u590d\u5236\u6210\u529f");
                break;
        }
    }
}
