/*
 * Builds the change-payment-password form: one labelled numeric password row for each entry in
 * listName, added to the mine_filed container, plus a back button that closes the screen. The
 * screen only lays out the fields and their hints.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;

public class MinePaymentChangeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout changePassword;
    /**
     * listName and listValue are parallel arrays: entry i of each gives the label and hint for row
     * i. The loop runs over listName.length, so listValue must be at least as long.
     */
    private final Integer[] listName = new Integer[]{
            R.string.mine_former,
            R.string.mine_newcode,
            R.string.mine_newcode__again
    };
    private final Integer[] listValue = new Integer[]{
            R.string.mine_former_value,
            R.string.mine_newcode_value,
            R.string.mine_newcode__again_value
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_payment_change);
        View topBar = findViewById(R.id.top_bar);
        TextView minePasswordChange = topBar.findViewById(R.id.tob_bar_name);
        minePasswordChange.setText(R.string.mine_payment_change);
        ImageView minePaymentChangeBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        minePaymentChangeBtn.setOnClickListener(this);
        changePassword = findViewById(R.id.mine_filed);
        for (int i = 0; i < listName.length; i++) {
            View changeItem = getListItem(i);
            changePassword.addView(changeItem);
        }
    }

    private View getListItem(int index) {
        View item = LayoutInflater.from(this).inflate(R.layout.mine_filed_right, changePassword, false);
        TextView name = item.findViewById(R.id.mine_filed_name);
        TextView value = item.findViewById(R.id.mine_filed_value);
        name.setText(listName[index]);
        // Limits input to digits and masks them as a password, for each of the three rows.
        value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        value.setHint(listValue[index]);
        return item;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tob_bar_left_btn) finish();
    }
}
