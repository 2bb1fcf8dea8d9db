/*
 * One screen serves both recharge and withdrawal, picked by the "isRecharge" extra ("1" means
 * recharge). It asks a presenter for the available methods. rechargeInfoSuccess then shows or
 * hides the Alipay and bank entries from the WayBean flags for the current mode. Tapping an entry
 * opens the matching recharge or withdraw activity. The bank-card row opens the card list through
 * an ActivityResultLauncher, and a returned "CardID" is shown when the result code is 666.
 */
package com.selrozo.app.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.WayBean;
import com.selrozo.app.presenter.impl.mine.MineRechargeWayPresenter;
import com.selrozo.app.presenter.mine.MineRechargeWayContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.view.message.MineBankRechargeActivity;

//我的充值---充值选择
public class MineRechargeWayActivity extends BaseActivity implements View.OnClickListener, MineRechargeWayContract.IMineRechargeWayView {
    /**
     * "1" selects recharge and any other value withdrawal. It must be present, since equals is
     * called on it with no null check.
     */
    private String isRecharge;

    private View alipayView;
    private View bankView;

    /**
     * Holds the last data Intent returned by the card list.
     */
    private Intent registerIntent;
    private ActivityResultLauncher<Intent> register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place before any view is created.
        setTheme(R.style.Theme_Qwd);

        //界面初始化
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_recharge_way_activity);

        //获取上一级页面传递过来的数据 可能是充值 可能是提现
        isRecharge = getIntent().getExtras().getString("isRecharge");

        //返回--页面标题
        View mainTopBar = findViewById(R.id.top_bar);
        TextView topBarTitle = mainTopBar.findViewById(R.id.tob_bar_name);
        if(isRecharge.equals("1")) {
            topBarTitle.setText("充值选择");
        }else {
            topBarTitle.setText("提现选择");
        }
        ImageView topBarLeftButton = mainTopBar.findViewById(R.id.tob_bar_left_btn);
        topBarLeftButton.setOnClickListener(this);

        //方式控件定义
        alipayView = findViewById(R.id.alipay);
        bankView = findViewById(R.id.bank);
        LinearLayout choseBankCardLayout = findViewById(R.id.chose_bank_card);
        TextView bankCardIdView = findViewById(R.id.bank_card_id);

        // Registered during onCreate, as androidx requires before the activity is started. With
        // data and result code 666, the CardID extra fills bankCardIdView. Data with any other
        // code changes nothing, and no data is only logged.
        register = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResult -> {
            Log.d("mfDebug", "监听函数被调用======= ");
            registerIntent = activityResult.getData();
            int resultCode = activityResult.getResultCode();
            if (registerIntent != null) {
                if (resultCode == 666) {
                    String cardId = registerIntent.getExtras().getString("CardID");
                    bankCardIdView.setText(cardId);
                }
            }else {
                Log.d("mfDebug", " 监听到了，但是没有数据 ");
            }
        });

        //获取可用的充值/提现方式
        MineRechargeWayPresenter presenter = new MineRechargeWayPresenter(this);
        // The presenter is kept only in this local; its answer comes through rechargeInfoSuccess
        // or rechargeInfoFail.
        presenter.rechargeInfo();
        //充值--有支付宝充值和银行卡充值
        //提现--有支付宝提现和银行卡提现

        //方式----点击事件定义
        alipayView.setOnClickListener(this);
        bankView.setOnClickListener(this);
        choseBankCardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // There is no default branch, so clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.alipay:
                //支付宝充值---进入输入定额的页面
                if(isRecharge.equals("1")) {
                    //支付宝充值，选择支付宝
                    intent = new Intent(this, MineAlipayRechargeActivity.class);
                }else {
                    //支付宝提现，选择支付宝
                    intent = new Intent(this, MineWithdrawActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.bank:
                //银行卡充值---进入银行卡充值页面
                //银行卡提现---进入提现页面
                Log.d("mfDebug", isRecharge);
                Log.d("mfDebug", "isrecharge=====================");
                if(isRecharge.equals("1")) {
                    //线上银行卡充值
                    intent = new Intent(this, MineBankRechargeActivity.class);
                }else {
                    //线上银行卡提现
                    intent = new Intent(this, MineBankWithdrawActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.chose_bank_card:
                //银行卡列表---选择后退回
                intent = new Intent(this, MineBankCardActivity.class);
                // Launched through register so the chosen card comes back through the callback set
                // up in onCreate.
                register.launch(intent);
                break;
            case R.id.tob_bar_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void rechargeInfoSuccess(BaseBean bean) {
        //根据isRecharge字段 判断 控制渲染哪些字段
        WayBean wayBean = GsonUtils.toBean(GsonUtils.toJson(bean.getData()), WayBean.class);
        if (isRecharge.equals("1")) {
            //充值
            if(wayBean.getAliPayRecharge().equals("1")) {
                alipayView.setVisibility(View.VISIBLE);
            }else {
                alipayView.setVisibility(View.GONE);
            }

            if(wayBean.getBlankRecharge().equals("1")) {
                bankView.setVisibility(View.VISIBLE);
            }else {
                bankView.setVisibility(View.GONE);
            }
        }else {
            //提现
            if(wayBean.getAliPay().equals("1")) {
                alipayView.setVisibility(View.VISIBLE);
            }else {
                alipayView.setVisibility(View.GONE);
            }

            if(wayBean.getBlank().equals("1")) {
                bankView.setVisibility(View.VISIBLE);
            }else {
                bankView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On failure both entries keep the visibility the layout gave them.
     */
    @Override
    public void rechargeInfoFail(BaseBean bean) {

    }
}
