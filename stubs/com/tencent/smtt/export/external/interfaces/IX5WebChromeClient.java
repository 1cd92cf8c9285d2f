// Stand-in for the X5 web view SDK (com.tencent.smtt), written for this app: only the nested
// callback type that the app's chrome client receives in onShowCustomView.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    /** Told when the page's full-screen custom view has been taken down. */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
