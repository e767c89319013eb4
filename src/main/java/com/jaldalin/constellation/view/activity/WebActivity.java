/*
 * Shows a web page in a WebView, using the "url" and "title" extras from the starting intent. It
 * has no presenter. init wires the views, settings and back button before initData loads the
 * address, because initData uses the fields that initView assigns. JavaScript, DOM storage,
 * databases and an app cache under the external cache directory are enabled. Downloads are not
 * handled in the page: each one is passed to whatever app handles an ACTION_VIEW intent for that
 * address.
 */
package com.jaldalin.constellation.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldalin.constellation.R;
import com.jaldalin.constellation.presenter.BasePresenter;

public class WebActivity extends BaseActivity {
    private TextView back_btn,title_tv;
    private WebView webView;
    private String mTitle;
    private String web_url;

    @Override
    protected BasePresenter initPresenter() {
        // Returning null means this screen has no presenter, so it must not call getPresenter.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected void init() {
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        title_tv.setText(mTitle);
        web_url = intent.getStringExtra("url");
        webView.loadUrl(web_url);
    }

    private void initView() {
        back_btn = (TextView) findViewById(R.id.activity_web_back_tv);
        title_tv = (TextView) findViewById(R.id.activity_web_title_tv);
        webView = (WebView) findViewById(R.id.activity_web_wv);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even if it is stale. The network is used only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        // getExternalCacheDir can return null when external storage is unavailable, and getPath
        // would then throw during initView.
        settings.setAppCachePath(getExternalCacheDir().getPath());
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebChromeClient is set so the page can use browser features such as JavaScript
        // dialogs. No WebViewClient is set here.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Hands the download address to another app. startActivity throws if no installed
                // app can handle the address.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
    }
}
