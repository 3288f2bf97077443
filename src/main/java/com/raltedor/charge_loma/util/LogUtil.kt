/*
 * Logs at error level; a null msg is written as the text null.
 */
package com.raltedor.charge_loma.util

import android.util.Log

object LogUtil {
    fun showLogError(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
