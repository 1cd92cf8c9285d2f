/*
 * A layout that turns each direct child into a tab, with only one tab selected at a time.
 */
package com.talretra.client.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The bottom tabs: each child is a tab, and a tap selects it and reports its position. */
class BottomNavigationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnTabSelectorListener {
        fun onTabSelected(position: Int)
    }

    private var listener: OnTabSelectorListener? = null

    fun setOnTabSelectorListener(listener: OnTabSelectorListener) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            getChildAt(i).setOnClickListener { select(i) }
        }
        // Selects the first tab during inflation. This runs before any listener can be set, so
        // this first selection reaches no listener.
        select(0)
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            // Setting the flag on every child lets selector drawables show one active tab. Tapping
            // the tab already selected reports it again.
            getChildAt(i).isSelected = i == position
        }
        listener?.onTabSelected(position)
    }
}
