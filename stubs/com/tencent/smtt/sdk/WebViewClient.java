// Stand-in for the X5 web view SDK (com.tencent.smtt), written for this app. The X5 WebView
// forwards the platform client's calls here.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** Returns false by default: the WebView loads the link itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
