package com.talretra.client.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/** A web view that only shows its page: touches go on to the view around it. */
class NoClickWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean = false
}
