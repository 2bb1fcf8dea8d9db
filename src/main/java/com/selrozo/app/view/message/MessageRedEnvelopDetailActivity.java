/*
 * Shows the details of one red envelope. onCreate reads "sendId" and "redEnvelopesId" from the
 * intent extras, asks the presenter for the detail and wires up the views. The presenter then
 * calls back getRedEnvelopeDetailSuccess or getRedEnvelopeDetailFail. On success, the untyped
 * response payload is parsed into a RedEnvelopeDetailBean. The header views are filled, and the
 * received count and amount are derived from the remainders. The receivers are appended to the
 * list the adapter shares, with each name replaced by the local remark name from the current
 * user's message database when one exists.
 */
package com.selrozo.app.view.message;

import android.content.Context;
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
import com.selrozo.app.presenter.impl.message.MessageRedEnvelopeDetailPresenter;
import com.selrozo.app.presenter.message.MessageRedEnvelopeDetailContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageRedEnvelopDetailActivity extends BaseActivity implements View.OnClickListener, MessageRedEnvelopeDetailContract.IMessageRedEnvelopeDetailView {

    private TextView price, redEnvelopeStatus, sendTime, remark, sender;
    private SimpleDraweeView userAvatar;
    private MessageRedEnvelopeDetailPresenter presenter;
    private List<RedEnvelopeReceiveBean> list;
    private RedEnvelopeReceiveAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_red_envelop_detail_activity);
        presenter = new MessageRedEnvelopeDetailPresenter(this);
        // The intent must carry extras, because bundle is dereferenced without a check.
        Bundle bundle = getIntent().getExtras();
        String sendId = bundle.getString("sendId");
        String redEnvelopesId = bundle.getString("redEnvelopesId");
        presenter.getRedEnvelopesDetail(sendId, redEnvelopesId);
        TextView topbarName = findViewById(R.id.tob_bar_name);
        ImageView topbarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        topbarName.setText("红包详情");
        userAvatar = findViewById(R.id.user_avatar);
        sender = findViewById(R.id.sender);
        remark = findViewById(R.id.remark);
        price = findViewById(R.id.price);
        sendTime = findViewById(R.id.red_envelope_send_time);
        redEnvelopeStatus = findViewById(R.id.red_envelope_status);
        ListView detailListView = findViewById(R.id.detail_list_view);
        // The adapter keeps this same list instance, so the success callback appends into it and
        // calls notifyDataSetChanged rather than assigning a new list.
        list = new ArrayList<>();
        adapter = new RedEnvelopeReceiveAdapter(this, list);
        detailListView.setAdapter(adapter);
        topbarLeftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tob_bar_left_btn) {
            finish();
        }
    }

    @Override
    public void getRedEnvelopeDetailSuccess(BaseBean baseBean) {
        SharedPreferences sp = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        // The database instance is looked up by the userId stored in the FxMyConfig preferences,
        // so remark names come from that user's data.
        MessageListDatabase database = MessageListDatabase.getInstance(getApplicationContext(), userId);
        database.openReadLink();
        database.openWriteLink();
        // getData() returns an untyped payload, so it is turned into JSON and parsed back to get
        // the typed bean.
        RedEnvelopeDetailBean redEnvelopeDetailBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), RedEnvelopeDetailBean.class);
        userAvatar.setImageURI(redEnvelopeDetailBean.getSendUser().getUserAvatar());
        sender.setText(String.format("%s的红包", redEnvelopeDetailBean.getSendUser().getUserName()));
        remark.setText(redEnvelopeDetailBean.getRemark());
        price.setText(String.format("%s元", redEnvelopeDetailBean.getMoney()));
        sendTime.setText(redEnvelopeDetailBean.getSendTime());
        String totalNum = redEnvelopeDetailBean.getNum();
        String totalMoney = redEnvelopeDetailBean.getMoney();
        // The received count is the total minus the rounded remainder. For example, num "10" and
        // remainderNum "3.0" give 10 - 3 = "7". A num that is not an integer string makes parseInt
        // throw NumberFormatException.
        String receivedNum = String.valueOf(Integer.parseInt(totalNum) - Math.round(Double.parseDouble(redEnvelopeDetailBean.getRemainderNum())));
        // The received amount is the total minus the remainder, formatted to two decimals. For
        // example, "100" minus "37.5" gives "62.50". String.format uses the default locale, so the
        // decimal separator follows it.
        String receivedMoney = String.format("%.2f", Double.parseDouble(totalMoney) - Double.parseDouble(redEnvelopeDetailBean.getRemainderMoney()));
        redEnvelopeStatus.setText(String.format(getString(R.string.rec_envelope_detail), receivedNum, totalNum, receivedMoney, totalMoney));
        // Types "4" and "5" replace the count and amount text set just above with a fixed status
        // label.
        if (redEnvelopeDetailBean.getType().equals("4") || redEnvelopeDetailBean.getType().equals("5")) {
            redEnvelopeStatus.setText("已退回");
        }
        list.addAll(redEnvelopeDetailBean.getReceiveUser());
        for (RedEnvelopeReceiveBean redEnvelopeReceiveBean : list) {
            // An empty remark means none is stored. A non-empty remark overwrites the name inside
            // the bean itself, which is what the adapter then displays.
            String remarkName = database.getRemark(redEnvelopeReceiveBean.getUserId());
            if (remarkName.length() > 0) {
                redEnvelopeReceiveBean.setUserName(remarkName);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getRedEnvelopeDetailFail(BaseBean baseBean) {
        // The failure payload's string form is shown as a toast.
        Utils.toastShow(this, baseBean.getData().toString());
    }
}
