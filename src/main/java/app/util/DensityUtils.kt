/*
 * Converts dp and sp sizes to whole pixels using the context's display metrics.
 */
package app.util

import android.content.Context
import android.util.TypedValue

object DensityUtils {

    /**
     * toInt truncates the result: 3 dp at density 2.625 gives 7.875, so 7 px.
     */
    fun dpToPx(dp: Int, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    fun spToPx(context: Context, sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).toInt()
}
