/*
 * Shows the payment-password menu. One fixed row from the layout opens MinePaymentSetActivity. The
 * rows built from paymentText are appended to a container, and each row's index picks its target:
 * 0 opens MinePaymentChangeActivity and 1 opens MinePaymentForgetActivity. The top-bar back button
 * closes the screen.
 */
package com.selrozo.app.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;

public class MinePaymentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout minePayment;

    /**
     * The order of this array sets which activity each row opens in getListItem, so reordering it
     * changes the routing as well as the labels.
     */
    private final Integer[] paymentText = new Integer[]{
            R.string.mine_payment_change, R.string.mine_payment_forget,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_payment);
        View topBar = findViewById(R.id.top_bar);
        TextView minePassword = topBar.findViewById(R.id.tob_bar_name);
        minePassword.setText(R.string.mine_password);
        ImageView minePaymentReturnBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        minePaymentReturnBtn.setOnClickListener(this);
        // The "set" row is a fixed view in the layout, separate from the rows built from
        // paymentText.
        View minePaymentSet = findViewById(R.id.mine_list_infor_set);
        TextView minePaymentText = minePaymentSet.findViewById(R.id.mine_list_left_text);
        minePaymentText.setText(R.string.mine_payment_set);
        minePaymentSet.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(this, MinePaymentSetActivity.class);
            startActivity(intent);
        });
        minePayment = findViewById(R.id.mine_list_infor_forget);
        for (int i = 0; i < paymentText.length; i++) {
            View item = getListItem(i);
            minePayment.addView(item);
        }
    }

    // 注意 数组从索引 0 开始
    private View getListItem(int index) {
        // The row is inflated with the container as parent but not attached, so the layout params
        // resolve correctly; onCreate then adds it with addView.
        View item = LayoutInflater.from(this).inflate(R.layout.mine_list, minePayment, false);
        TextView text = item.findViewById(R.id.mine_list_left_text);
        text.setText(paymentText[index]);
        item.setOnClickListener(view -> {
            Intent intent = new Intent();
            // Any index other than 0 or 1 gets a click listener that starts nothing.
            if (index == 0) {
                intent.setClass(this, MinePaymentChangeActivity.class);
                startActivity(intent);
            } else if (index == 1) {
                intent.setClass(this, MinePaymentForgetActivity.class);
                startActivity(intent);
            }
        });
        return item;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tob_bar_left_btn) finish();
    }
}
