/*
 * Shows the user agreement by loading a fixed address into a WebView; the top-bar back button
 * closes the screen.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;

//用户协议
public class MineUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_user_activity);

        ImageView topBarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        TextView topBarTitle = findViewById(R.id.tob_bar_name);

        topBarTitle.setText("用户协议");

        WebView webView = this.findViewById(R.id.web_view);
        // No WebViewClient is set, so a tapped link is passed to the system to open rather than
        // loaded here.
        webView.loadUrl("https://terms.example");

        topBarLeftBtn.setOnClickListener(view -> {
            finish();
        });
    }
}
