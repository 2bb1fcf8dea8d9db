/*
 * Shows the privacy policy page in a WebView under a top bar titled 隐私政策, with a back button that
 * closes the screen.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrozo.app.R;

/**
 * 隐私政策
 */
public class MinePriActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_pri_activity);
        ImageView back = findViewById(R.id.tob_bar_left_btn);
        TextView title = findViewById(R.id.tob_bar_name);
        title.setText("隐私政策");

        // 显示WebView
        WebView webView = findViewById(R.id.web_view);
        // The page comes from a fixed address, so it needs network access and shows whatever that
        // address serves.
        webView.loadUrl("https://privacy.example");

        // Back only finishes this activity.
        back.setOnClickListener((v) -> this.finish());
    }
}
