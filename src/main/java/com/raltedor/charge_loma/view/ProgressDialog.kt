/*
 * Wraps a title-less Dialog with a transparent background, built from R.layout.dialog_process in
 * the constructor. Callers create it and then call show and dismiss. The title view is looked up
 * once, and setTitle does nothing if the layout has no such view.
 */
package com.raltedor.charge_loma.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.widget.ImageView
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.customview.CustomTextView

class ProgressDialog(var context: Context?) {

    var alertDialog: Dialog? = null
    var img: ImageView? = null
    private var animation: Animation? = null
    private var mTitle: CustomTextView? = null

    /**
     * Reads the wrapped dialog's own state, so it reports false again after dismiss.
     */
    val isShowing: Boolean
        get() = alertDialog!!.isShowing

    init {
        // A null context throws NullPointerException here, during construction.
        alertDialog = Dialog(context!!)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setContentView(R.layout.dialog_process)
        alertDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        mTitle = alertDialog!!.findViewById<View>(R.id.dialog_title) as CustomTextView?

    }

    fun show() {
        alertDialog!!.show()
    }

    fun dismiss() {
        alertDialog!!.dismiss()
    }

    fun setTitle(title: String) {
        if (mTitle != null) {
            mTitle!!.setText(title)
        }
    }

    fun onAnimationEnd(animation: Animation?) {}

    fun onAnimationRepeat(animation: Animation?) {}

    fun onAnimationStart(animation: Animation?) {}

}
