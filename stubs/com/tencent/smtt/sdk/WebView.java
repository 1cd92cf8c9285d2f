// Stand-in for the X5 web view SDK (com.tencent.smtt), written for this app: the platform
// WebView under the X5 name, with X5 settings and X5 clients bridged onto the platform ones.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WebView extends android.webkit.WebView {

    // No initializer, so a value set while the platform constructor runs is kept.
    private WebSettings x5Settings;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The platform settings, wrapped once under the X5 type. */
    @Override
    public WebSettings getSettings() {
        if (x5Settings == null) {
            x5Settings = new WebSettings(super.getSettings());
        }
        return x5Settings;
    }

    /** Loads {@code url}; declared here so Kotlin callers may pass a nullable address, as with X5. */
    @Override
    public void loadUrl(@android.annotation.Nullable String url) {
        super.loadUrl(url);
    }

    /** Installs a platform client that hands link loading to {@code client} with this view. */
    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            super.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }
        });
    }

    /** Installs a platform chrome client that hands title, progress and custom views to {@code client}. */
    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            super.setWebChromeClient(null);
            return;
        }
        super.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                client.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }
        });
    }
}
