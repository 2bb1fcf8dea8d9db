/*
 * Opens a "收银台" page by loading the "url" extra into a WebView with JavaScript on and scripts
 * allowed to open windows; the back button closes the screen.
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

public class MineThirdBankActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_third_bank_activity);

        //接收到的数据为一个url地址
        String url = getIntent().getExtras().getString("url");

        //零、界面上部组件定义
        ImageView topBarLeftBtn = findViewById(R.id.tob_bar_left_btn);
        TextView topBarTitle = findViewById(R.id.tob_bar_name);

        //一、标题显示
        topBarTitle.setText("收银台");

        //二、请求发起
        WebView webView = this.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置为true，表示支持可以执行通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 调用loadUrl方法为WebView加入链接
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        //三、按钮点击事件定义
        topBarLeftBtn.setOnClickListener(view -> {
            finish();
        });
    }
}
