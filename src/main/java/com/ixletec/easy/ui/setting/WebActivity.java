/*
 * Shows a web page in a WebView under a title bar. The title and the address come from the
 * starting Intent's "title" and "url" extras, and the bar's left button closes the screen.
 */
package com.ixletec.easy.ui.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.widget.titleBar.TitleBarView;

/**
 * Shows the page of the "url" extra under the title of the "title" extra.
 */
public class WebActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        TitleBarView barView = findViewById(R.id.barView);
        // Without a "title" extra this passes null, and the TextView then shows an empty title.
        barView.setTitle_text(getIntent().getStringExtra("title"));
        barView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            // Centre and right taps are deliberately ignored on this screen.
            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        webView = findViewById(R.id.webView);
        // Links open in this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
