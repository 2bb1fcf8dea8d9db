/*
 * Opens the H5 page whose address the caller puts in the intent extras, inside a WebView with
 * JavaScript on. It hard-codes the top bar title and makes the bar's left button finish the
 * activity. No result is handed back to the caller.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;

/**
 * Withdrawal password H5 page in a WebView. The caller passes the address in "WithdrawalUrl".
 */
public class MineWithdrawalPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_withdrawal_password_activity);

        // The address is read from the extras bundle under that exact key and is loaded unchanged.
        String url = getIntent().getExtras().getString("WithdrawalUrl");

        ImageView topBarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        TextView topBarTitle = findViewById(R.id.tob_bar_name);
        topBarTitle.setText("提现密码");

        WebView webView = this.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // The H5 page relies on scripts, and may open windows from script, so both switches are
        // turned on before loading.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With a plain WebViewClient set, links the page follows load in this WebView instead of
        // leaving for a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        topBarLeftBtn.setOnClickListener(view -> {
            finish();
        });
    }
}
