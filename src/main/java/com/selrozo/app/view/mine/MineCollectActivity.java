/*
 * Shows the user's saved items, fetched through the presenter on start and again after each
 * successful delete. The launching intent sets the mode. When its isChose extra is 1, tapping an
 * item returns that item's collectUrl to the caller and closes the screen; otherwise row taps do
 * nothing here. Deletion goes through the adapter's callback in either mode.
 */
package com.selrozo.app.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mine.CollectAdapter;
import com.selrozo.app.adapter.mine.listener.CollectOnClickListener;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.CollectBean;
import com.selrozo.app.presenter.impl.mine.MineCollectPresenter;
import com.selrozo.app.presenter.mine.MineCollectContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MineCollectActivity extends BaseActivity implements View.OnClickListener,
        MineCollectContract.IMineCollectView, AdapterView.OnItemClickListener, CollectOnClickListener {
    private List<CollectBean> list;
    private CollectAdapter adapter;
    private MineCollectPresenter presenter;
    private String isChose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_collect);
        // Precondition: the launching intent carries extras with isChose set, because both are
        // used without a null check.
        Bundle bundle = getIntent().getExtras();
        String userName = bundle.getString("userName");
        isChose = bundle.getString("isChose");
        View topBar = findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setText(R.string.mine_collect);
        ImageView backBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        backBtn.setOnClickListener(this);
        list = new ArrayList<>();
        ListView listView = findViewById(R.id.mine_collect);
        // userName is passed to the adapter along with the list it renders.
        adapter = new CollectAdapter(this, list, userName);
        listView.setAdapter(adapter);
        presenter = new MineCollectPresenter(this);
        presenter.getCollect();
        listView.setOnItemClickListener(this);
        // The adapter reports delete taps back through deleteClick.
        adapter.setOnClickListener(this);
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
    public void getCollectSuccess(BaseBean baseBean) {
        list.clear();
        // Replaces the list contents in place and redraws; the refetch after a delete also lands
        // here.
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), CollectBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getCollectFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void deleteCollectSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "删除成功");
        // Instead of removing the row locally, the whole list is requested again, so the view
        // shows the presenter's latest result.
        presenter.getCollect();
    }

    @Override
    public void deleteCollectFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isChose.equals("1")) {
            Intent intent = new Intent();
            intent.putExtra("collectUrl", list.get(position).getCollectUrl());
            // The URL goes back under the key collectUrl with result code 2236.
            setResult(2236, intent);
            finish();
        }
    }

    @Override
    public void deleteClick(BaseAdapter adapter, View view, int position) {
        // Deletes by the id of the row at the tapped position; nothing is removed from the list
        // until the refetch arrives.
        presenter.deleteCollect(list.get(position).getId());
    }
}
