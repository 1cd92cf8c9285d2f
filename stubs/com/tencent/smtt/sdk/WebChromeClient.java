// Stand-in for the X5 web view SDK (com.tencent.smtt), written for this app. The X5 WebView
// forwards the platform chrome client's calls here; the defaults do nothing.
package com.tencent.smtt.sdk;

import android.view.View;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
