/*
 * Lists a group's red envelopes that have gone unclaimed for a long time and lets the user pick
 * some or all of them and claim them in one go. onCreate asks the presenter for the list, and
 * getLongtimeSuccess fills the list that the adapter shares. Row taps and the select-all control
 * keep three things in step: choseList, each bean's chose flag and the select-all icon. The
 * receive button sends one claim per selected bean. Each claim's success or failure callback drops
 * that bean from the selection and reloads the list, and a success also stores a local tip message
 * in MsgDatabase.
 */
package com.selrozo.app.view.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.NotReceiveAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.LongTimeRedEnvelopesBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.presenter.impl.message.MessageGroupNotReceivePresenter;
import com.selrozo.app.presenter.message.MessageGroupNotReceiveContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupNotReceiveActivity extends BaseActivity implements View.OnClickListener ,
        MessageGroupNotReceiveContract.IMessageGroupNotReceiveView,
        AdapterView.OnItemClickListener {

    private ListView notReceiveListView ;
    /**
     * Subset of the beans in list that the user has selected, in tap order; it is the only input
     * to the claim loop.
     */
    private List<LongTimeRedEnvelopesBean> choseList ;
    /**
     * The same list instance is handed to the adapter, so callbacks refill it in place rather than
     * replacing it.
     */
    private List<LongTimeRedEnvelopesBean> list ;
    private NotReceiveAdapter adapter ;
    private String  groupId ;
    private String userId ;
    private MessageGroupNotReceivePresenter presenter ;
    private ImageView allChoseIcon ;
    /**
     * Per-user message store opened with the userId extra; claim successes write tip messages into
     * it under groupId.
     */
    private MsgDatabase msgDatabase ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_not_receive_activity);

        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("groupId");
        userId = bundle.getString("userId");
        presenter = new MessageGroupNotReceivePresenter(this);
        msgDatabase = MsgDatabase.getInstance(getApplicationContext(), userId);

        TextView tobBarName = findViewById(R.id.tob_bar_name);
        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);
        tobBarName.setText(R.string.not_receive);
        leftBtn.setOnClickListener(this);
        notReceiveListView = findViewById(R.id.not_receive_list_view);
        list = new ArrayList<>();
        choseList = new ArrayList<>();
        adapter = new NotReceiveAdapter(this, list);
        notReceiveListView.setAdapter(adapter);
        // Starts the first load; the result arrives in getLongtimeSuccess or getLongtimeFail.
        presenter.longtime(groupId);
        notReceiveListView.setOnItemClickListener(this);

        View allChose = findViewById(R.id.all_chose);
        allChoseIcon = findViewById(R.id.all_chose_icon);
        TextView receiveBtn = findViewById(R.id.receive_btn);
        allChose.setOnClickListener(this);
        receiveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tob_bar_left_btn:
                finish();
                break ;
            case R.id.all_chose:
                // 全选
                if (list.size() == 0){
                    Utils.toastShow(this, "暂无长时间未领取红包");
                    return;
                }
                // Toggles select-all: with 3 items and 2 chosen, all 3 become chosen; with 3 of 3
                // chosen, all are cleared. The icon and every bean's chose flag follow the same
                // choice.
                if (choseList.size() < list.size()){
                    choseList.clear();
                    choseList.addAll(list);
                    allChoseIcon.setImageResource(R.drawable.address_on);
                    for (LongTimeRedEnvelopesBean bean: list) {
                        bean.setChose(true);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    choseList.clear();
                    allChoseIcon.setImageResource(R.drawable.address_off);
                    for (LongTimeRedEnvelopesBean bean: list) {
                        bean.setChose(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                break ;
            case R.id.receive_btn:
                if (choseList.size() == 0){
                    Utils.toastShow(this, "未选择红包");
                    return;
                }
                // 一键领取
                for (int i = 0; i < choseList.size(); i++) {
                    presenter.receiveRedEnvelopes(choseList.get(i));
                }
                // The icon is reset as soon as the requests go out, without waiting for their
                // replies.
                allChoseIcon.setImageResource(R.drawable.address_off);
                break ;
        }
    }

    @Override
    public void getLongtimeSuccess(BaseBean baseBean) {
        list.clear();
        // The response data is serialised back to JSON and parsed as a list of
        // LongTimeRedEnvelopesBean, replacing the old contents.
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), LongTimeRedEnvelopesBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getLongtimeFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void receiveRedEnvelopeSuccess(BaseBean baseBean, LongTimeRedEnvelopesBean bean) {
        // Only the from and to parts of the returned message are reused; the rest of the tip is
        // built locally.
        MsgBean msgBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), MsgBean.class);
        MsgBean tipsMsg = new MsgBean();
        tipsMsg.setId(0);
        tipsMsg.setChatType("2");
        tipsMsg.setMsgType("7");
        // The tip text names the user who sent the claimed envelope, taken from the bean passed
        // back with this reply.
        tipsMsg.setMsgContent("你领取了" + bean.getUserInfo().getUserName() + "的红包");
        tipsMsg.setFrom(msgBean.getFrom());
        tipsMsg.setTo(msgBean.getTo());
        tipsMsg.setSendTime(Utils.getNowDateTime());
        tipsMsg.setGmtModified("");
        tipsMsg.setGmtDelete("");
        // Stored under groupId so it appears in this group's local chat history.
        msgDatabase.insertMsg(tipsMsg, groupId);
        // Removing the bean keeps it out of any later claim, and reloading drops claimed envelopes
        // from the screen.
        choseList.remove(bean);
        presenter.longtime(groupId);
    }

    @Override
    public void receiveRedEnvelopeFail(BaseBean baseBean, LongTimeRedEnvelopesBean bean) {
        presenter.longtime(groupId);
        // A failed claim is also dropped from the selection, so the next press of the receive
        // button does not resend it unless the user selects it again.
        choseList.remove(bean);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LongTimeRedEnvelopesBean longTimeRedEnvelopesBean = list.get(i);
        ImageView choseIcon = view.findViewById(R.id.chose_icon);
        if (choseList.contains(longTimeRedEnvelopesBean)){
            // 取消选择
            choseIcon.setImageResource(R.drawable.address_off);
            choseList.remove(longTimeRedEnvelopesBean);
            longTimeRedEnvelopesBean.setChose(false);
            // Deselecting any row means the selection can no longer be complete, so the select-all
            // icon turns off.
            allChoseIcon.setImageResource(R.drawable.address_off);
        }else{
            // 添加选择
            choseIcon.setImageResource(R.drawable.address_on);
            choseList.add(longTimeRedEnvelopesBean);
            longTimeRedEnvelopesBean.setChose(true);
            // Selecting the last unselected row completes the set: with 4 rows, the 4th selection
            // switches the select-all icon on.
            if (choseList.size() == list.size()){
                allChoseIcon.setImageResource(R.drawable.address_on);
            }
        }
    }
}
