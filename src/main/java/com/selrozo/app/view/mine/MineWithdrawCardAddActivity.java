/*
 * Builds a form for adding a withdrawal card by inflating one mine_filed_bottom row per entry of
 * two parallel arrays: listName gives each row's label and listValue the matching hint. The row
 * index decides the extras: every row after the first takes numeric input, and the fifth row shows
 * its mine_filed_forget area. Only the back button reacts to clicks, and nothing on this screen
 * reads the rows back.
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

public class MineWithdrawCardAddActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout withdrawCardAdd;

    /**
     * Order matters, because getListItem picks behaviour by index. Inserting an entry shifts which
     * rows are numeric and which row shows the extra area.
     */
    private final Integer[] listName = {
            R.string.name,
            R.string.identity,
            R.string.bank_card,
            R.string.bank_phone,
            R.string.mine_verif
    };

    /**
     * This array must be at least as long as listName, since the loop in onCreate runs to
     * listName.length and indexes this array too.
     */
    private final Integer[] listValue = {
            R.string.mine_consignee_name_value,
            R.string.identity_set,
            R.string.bank_card_set,
            R.string.bank_phone_set,
            R.string.mine_verif_value
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_withdraw_card_add);
        View topBar = findViewById(R.id.top_bar);
        ((TextView) topBar.findViewById(R.id.tob_bar_name)).setText(R.string.withdraw_add);

        ImageView leftBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        leftBtn.setOnClickListener(this);

        withdrawCardAdd = findViewById(R.id.mine_withdraw_card_add);

        for(int i = 0; i < listName.length; i++) {
            View view = getListItem(i);
            withdrawCardAdd.addView(view);
        }
    }

    private View getListItem(final int i) {

        // Inflating with the parent but attachToRoot false gives the row the container's layout
        // params; the caller adds the view itself.
        View item = LayoutInflater.from(this).inflate(R.layout.mine_filed_bottom, withdrawCardAdd, false);
        TextView mineFiledName = item.findViewById(R.id.mine_filed_name);
        TextView mineFiledValue = item.findViewById(R.id.mine_filed_value);
        LinearLayout mineFiledForget = item.findViewById(R.id.mine_filed_forget);

        mineFiledName.setText(listName[i]);
        mineFiledValue.setHint(listValue[i]);

        // Index 4 is the last entry, the mine_verif row.
        if(i == 4) {
            mineFiledForget.setVisibility(View.VISIBLE);
        }

        // Index 0 is the name row, so it is the only row that keeps the default text input.
        if(i > 0) {
            mineFiledValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        return item;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
        }

    }
}
