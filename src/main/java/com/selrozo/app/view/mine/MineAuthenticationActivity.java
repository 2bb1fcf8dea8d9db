/*
 * Entry screen for real-name verification: the top bar's back button closes it, and a single list
 * row, relabelled with the real-name text, opens MineAuthenticationMessageActivity. The row has
 * its own lambda listener, so onClick only ever sees the back button.
 */
package com.selrozo.app.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;

/**
 * Description:Mine-实名认证<br/>
 */
public class MineAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_authentication);

        // top bar
        View view = findViewById(R.id.top_bar);
        TextView name = view.findViewById(R.id.tob_bar_name);
        name.setText(R.string.mine_authentic);
        ImageView left = view.findViewById(R.id.tob_bar_left_btn);
        left.setOnClickListener(this);

        //实名认证
        View Authentication = findViewById(R.id.mine_list_infor_set);
        // Only the row's left text is changed here; the rest of the row keeps what the layout
        // gives it.
        TextView Authentication_name = Authentication.findViewById(R.id.mine_list_left_text);
        Authentication_name.setText(R.string.mine_authentic_real);
        Authentication.setOnClickListener((view1) -> {
            Intent intent = new Intent();
            intent.setClass(this, MineAuthenticationMessageActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
        }
    }
}
