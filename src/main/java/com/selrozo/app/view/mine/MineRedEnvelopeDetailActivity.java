/*
 * Shows one red envelope, chosen by the "billId" extra. The presenter fetches it, and
 * getBillDetailSuccess parses the data as RedEnvelopeDetailBean. It fills the sender, remark,
 * amount and a grabbed-count-and-amount summary, then adds the receivers to the list behind the
 * adapter. Each receiver's name is replaced by a remark stored locally in MessageListDatabase for
 * the current userId, and the list is refreshed.
 */
package com.selrozo.app.view.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.RedEnvelopeReceiveAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.RedEnvelopeDetailBean;
import com.selrozo.app.bean.RedEnvelopeReceiveBean;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.presenter.impl.mine.MineRedEnvelopeDetailPresenter;
import com.selrozo.app.presenter.mine.MineRedEnvelopeDetailContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

//红包详情
public class MineRedEnvelopeDetailActivity extends BaseActivity implements View.OnClickListener, MineRedEnvelopeDetailContract.IMineRedEnvelopeDetailView {

    //用户头像
    private SimpleDraweeView userAvatar;
    //昵称+的红包
    private TextView sender;
    //备注
    private TextView remark;
    //红包金额
    private TextView price;
    //已抢数量 总数量
    private TextView redEnvelopeStatus;
    //红包适配器
    private RedEnvelopeReceiveAdapter adapter;
    //数据
    private List<RedEnvelopeReceiveBean> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_red_enxelope_detail_activity);

        //获取红包ID
        String billId = getIntent().getExtras().getString("billId");

        //顶部栏
        TextView topBarTitle = findViewById(R.id.tob_bar_name);
        ImageView topBarLeftButton = findViewById(R.id.tob_bar_left_btn);

        topBarTitle.setText("红包详情");

        userAvatar = findViewById(R.id.user_avatar);
        sender = findViewById(R.id.sender);
        remark = findViewById(R.id.remark);
        price = findViewById(R.id.price);
        redEnvelopeStatus = findViewById(R.id.red_envelope_status);

        //预设列表
        ListView detailListView = findViewById(R.id.detail_list_view);
        // The adapter gets this same list instance, so filling it later and calling
        // notifyDataSetChanged shows the receivers with no new adapter.
        list = new ArrayList<>();
        //红包领取列表
        adapter = new RedEnvelopeReceiveAdapter(this, list);
        detailListView.setAdapter(adapter);

        //有个接口，传递账单ID。获取到红包消息
        MineRedEnvelopeDetailPresenter presenter = new MineRedEnvelopeDetailPresenter(this);
        presenter.getBillDetail(billId);

        topBarLeftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void getBillDetailSuccess(BaseBean bean) {
        // The userId saved in FxMyConfig picks which user's database is opened; an empty string is
        // passed when none is saved.
        SharedPreferences userInfo = getSharedPreferences("FxMyConfig", MODE_PRIVATE);

        //连接数据库，看是否有备注
        MessageListDatabase database = MessageListDatabase.getInstance(getApplicationContext(), userInfo.getString("userId", ""));
        // Both links are opened, though only getRemark reads are made here.
        database.openReadLink();
        database.openWriteLink();

        RedEnvelopeDetailBean redEnvelopeDetailBean = GsonUtils.toBean(GsonUtils.toJson(bean.getData()), RedEnvelopeDetailBean.class);
        userAvatar.setImageURI(redEnvelopeDetailBean.getSendUser().getUserAvatar());
        sender.setText(String.format("%s的红包", redEnvelopeDetailBean.getSendUser().getUserName()));
        remark.setText(redEnvelopeDetailBean.getRemark());
        price.setText(String.format("%s元", redEnvelopeDetailBean.getMoney()));
        String num = redEnvelopeDetailBean.getNum();
        String money = redEnvelopeDetailBean.getMoney();
        // num must parse as an int and the other values as doubles; remainderNum is rounded, so
        // "7.0" works. For example, num "10" and remainderNum "7" give 3 grabbed; money "100.00"
        // and remainderMoney "80.00" give "20.00".
        String status_num = String.valueOf(Integer.parseInt(num) - Math.round(Double.parseDouble(redEnvelopeDetailBean.getRemainderNum())));
        String status_money = String.format("%.2f", (Double.parseDouble(money) - Double.parseDouble(redEnvelopeDetailBean.getRemainderMoney())));
        //前端显示已抢3/10个 共20.00/100.00 元
        redEnvelopeStatus.setText(String.format(getString(R.string.rec_envelope_detail), status_num, num, status_money, money));

        // Types "4" and "5" replace the summary with "已退回"; other types keep it.
        if (redEnvelopeDetailBean.getType().equals("4") || redEnvelopeDetailBean.getType().equals("5")) redEnvelopeStatus.setText("已退回");

        // Receivers are appended, not substituted, so each successful response adds to what is
        // listed.
        list.addAll(redEnvelopeDetailBean.getReceiveUser());

        // 数据库操作
        for (RedEnvelopeReceiveBean item : list) {
            String userId = item.getUserId();
            String remark = database.getRemark(userId);
            // getRemark must return non-null here; an empty remark keeps the name from the server.
            if (remark.length() > 0) {
                item.setUserName(remark);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void getBillDetailFail(BaseBean bean) {
        Utils.toastShow(this, bean.getData().toString());
    }
}
