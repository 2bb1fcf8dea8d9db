/*
 * Shows the recharge screen from a layout that holds a recharge_code image. The top bar gets the
 * recharge title, and its back button is the only view wired to onClick, which closes the screen.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;

public class MineAlipayRechargeActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_alipay_recharge);

        // top bar
        View view = findViewById(R.id.top_bar);
        TextView name = view.findViewById(R.id.tob_bar_name);
        name.setText(R.string.mine_recharge);
        ImageView left = view.findViewById(R.id.tob_bar_left_btn);
        left.setOnClickListener(this);


        // 二维码图片
        ImageView rechargeCode = findViewById(R.id.recharge_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn: //返回
                finish(); // 关闭当前
                break;
        }
    }
}
