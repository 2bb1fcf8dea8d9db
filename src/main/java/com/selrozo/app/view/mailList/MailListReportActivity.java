/*
 * Collects a complaint title and body and checks them on the device: submit requires both trimmed
 * fields to be non-empty, then shows a success toast and closes the screen.
 */
package com.selrozo.app.view.mailList;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.utils.Utils;

public class MailListReportActivity extends BaseActivity implements View.OnClickListener {

    private EditText reportTit;
    private EditText reportCon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_list_report_activity);

        TextView titleName = findViewById(R.id.tob_bar_name);
        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);
        titleName.setText("投诉举报");
        reportTit = findViewById(R.id.report_tit);
        reportCon = findViewById(R.id.report_con);
        findViewById(R.id.submit).setOnClickListener(this);
        leftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.submit:
                String tit = reportTit.getText().toString().trim();
                String con = reportCon.getText().toString().trim();
                // The texts were trimmed, so whitespace-only input counts as empty. The return
                // keeps the screen open for correction.
                if(tit.length() <= 0 || con.length() <= 0) {
                    Utils.toastShow(this, "请输入完整举报信息");
                    return;
                }
                Utils.toastShow(this, "举报成功");
                finish();
                break;
        }
    }
}
