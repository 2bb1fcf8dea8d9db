/*
 * Shows a fixed screen built from the mine_app_filings layout; its only logic sets the shared top
 * bar's title to the filings string and makes the bar's left button finish the activity, which
 * returns to the screen below.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;

/**
 * 应用备案: shows the filing text.
 */
public class MineAppFilingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_app_filings);

        // The title and button ids are looked up inside the top_bar view, not the whole window.
        View topBar = findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setText(R.string.mine_filings);
        ImageView backBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        backBtn.setOnClickListener(view -> finish());
    }
}
