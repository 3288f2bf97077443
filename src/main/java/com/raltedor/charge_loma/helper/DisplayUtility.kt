/*
 * Converts pixels to dp, rounded: 3 px at density 2 gives 1.5 + 0.5, which is 2.
 */
package com.raltedor.charge_loma.helper

import android.content.Context

object DisplayUtility {
    fun px2dip(context: Context, pxValue: Float): Int =
        (pxValue / context.resources.displayMetrics.density + 0.5f).toInt()
}
