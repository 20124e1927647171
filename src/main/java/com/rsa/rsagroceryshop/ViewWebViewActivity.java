/*
 * Shows the title from the "webTitle" extra in the toolbar and loads the "url" extra into a
 * WebView. The back image calls the activity's onBackPressed, which leaves the screen rather than
 * stepping back through the page's history.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A page (extra url) in a WebView under the title of the extra webTitle.
 */
public class ViewWebViewActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageView imgBack;
    TextView txtToolbarTitle;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_web_view);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        webView = findViewById(R.id.webView);
        // A missing title shows as empty, because TextView displays a null text as empty.
        txtToolbarTitle.setText(getIntent().getStringExtra("webTitle"));
        imgBack.setOnClickListener(this);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }
}
