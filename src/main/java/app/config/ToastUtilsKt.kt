/*
 * Helpers for list emptiness and short toasts; each new toast cancels the one stored in
 * ToastHolder.
 */
package app.config

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast

import app.config.common.ToastHolder

/**
 * Null counts as empty, so a null receiver yields false.
 */
fun List<Any>?.isNotEmpty(): Boolean {
    return this != null && !this.isEmpty()
}

@SuppressLint("ShowToast")
fun Context.showToast(content: String) {
    ToastHolder.toast?.cancel()
    Toast.makeText(this, content, Toast.LENGTH_SHORT).also { ToastHolder.toast = it }.show()
}
