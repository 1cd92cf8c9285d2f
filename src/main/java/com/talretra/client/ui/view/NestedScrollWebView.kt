package com.talretra.client.ui.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The feed's web view, scrolling together with the views around it. */
class NestedScrollWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    init {
        isNestedScrollingEnabled = true
    }
}
