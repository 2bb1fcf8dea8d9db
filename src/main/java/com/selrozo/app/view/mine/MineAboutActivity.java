/*
 * Shows the about screen: the shared top bar gets the about title and a back button, and two rows
 * open further screens. Every click goes through the one onClick switch: back closes this screen,
 * the user row starts MineUserActivity and the pri row starts MinePriActivity.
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
 * Description:Mine-关于<br/>
 */
public class MineAboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_about);

        // top bar
        View view = findViewById(R.id.top_bar);
        TextView name = view.findViewById(R.id.tob_bar_name);
        name.setText(R.string.mine_about);
        ImageView left = view.findViewById(R.id.tob_bar_left_btn);
        left.setOnClickListener(this);

        // Both rows are plain views taken from the layout, and their clicks reach onClick, which
        // tells them apart by view id.
        View user = findViewById(R.id.user);
        View pri = findViewById(R.id.pri);
        user.setOnClickListener(this);
        pri.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.user:
                startActivity(new Intent(this, MineUserActivity.class));
                break;
            case R.id.pri:
                startActivity(new Intent(this, MinePriActivity.class));
                break;
        }
    }
}
