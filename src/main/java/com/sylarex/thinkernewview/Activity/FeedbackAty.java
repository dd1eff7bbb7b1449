/*
 * Loads the "url" extra into a WebView with JavaScript enabled. Both the bar's back button and the
 * system back key go through onBackPressed, which steps back through the page history before
 * closing the screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;

/**
 * Shows the web page of the "url" extra (feedback, tutorials, carrier services) inside the app.
 */
public class FeedbackAty extends AppCompatActivity {
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_feedback);
        web = (WebView) findViewById(R.id.feedback_web);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        web.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url extra the WebView stays blank.
        if (url != null) {
            web.loadUrl(url);
        }
        ((ViewBar) findViewById(R.id.feedback_topbar)).setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }
}
