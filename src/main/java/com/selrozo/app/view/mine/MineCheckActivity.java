/*
 * Lists bill entries for one day. It starts with today and switches to whatever day the user picks
 * in a date dialog. Each date change sends a new request through the presenter, and a successful
 * reply refills the list object the adapter was constructed with. Tapping an entry opens a detail
 * screen only for certain type codes.
 */
package com.selrozo.app.view.mine;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mine.CheckAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.CheckBean;
import com.selrozo.app.presenter.impl.mine.MineCheckPresenter;
import com.selrozo.app.presenter.mine.MineCheckContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MineCheckActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, MineCheckContract.IMineCheckView, AdapterView.OnItemClickListener {
    private TextView timeStr;
    private List<CheckBean> list;
    private CheckAdapter adapter;
    private MineCheckPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_check);
        View topBar = findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setText(R.string.mine_bill);
        ImageView backBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        backBtn.setOnClickListener(this);
        View view = findViewById(R.id.select_time);
        timeStr = findViewById(R.id.time_str);
        // The same date string is shown and sent as the first query, so the label and the data
        // start out in step.
        String str = Utils.getNowDate();
        timeStr.setText(str);
        list = new ArrayList<>();
        ListView listView = findViewById(R.id.mine_check);
        adapter = new CheckAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        presenter = new MineCheckPresenter(this);
        presenter.getBillList(str);
        view.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.select_time:
                // The dialog opens on today's date; the month is reduced by one because
                // DatePickerDialog counts months from 0.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, this,
                        Integer.parseInt(Utils.getNowDateYear()),
                        Integer.parseInt(Utils.getNowDateMonth()) - 1,
                        Integer.parseInt(Utils.getNowDateDay()));
                datePickerDialog.show();
                Window dialogWindow = datePickerDialog.getWindow();
                // Pins the dialog to the bottom of the screen, removes its padding and stretches
                // its width to the full screen.
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = datePickerDialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度
                datePickerDialog.getWindow().setAttributes(lp);
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The picker's month is 0-based, so 1 is added. No part is zero-padded, so month index 2
        // with day 5 becomes year-3-5.
        String str = year + "-" + (month + 1) + "-" + dayOfMonth;
        timeStr.setText(str);
        // The label changes at once, before the request for that day has answered.
        presenter.getBillList(str);
    }

    @Override
    public void getBillListSuccess(BaseBean baseBean) {
        // The list is cleared and refilled in place rather than replaced, and then the adapter is
        // told to redraw.
        list.clear();
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), CheckBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getBillListFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBean checkBean = list.get(position);
        // Only the type codes 2, 3, 6, 7 and 9 lead anywhere; a tap on an entry with any other
        // type does nothing.
        if ((checkBean.getType().equals("2")) || (checkBean.getType().equals("3")) || (checkBean.getType().equals("6")) || (checkBean.getType().equals("7")) || (checkBean.getType().equals("9"))) {
            Intent intent = new Intent(this, MineRedEnvelopeDetailActivity.class);
            Bundle bundle = new Bundle();
            // The detail screen receives the bill's id under the key billId.
            bundle.putString("billId", checkBean.getId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
