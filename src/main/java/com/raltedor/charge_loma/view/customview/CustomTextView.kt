package com.raltedor.charge_loma.view.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.raltedor.charge_loma.R
import com.ssoft.candeliveryrider.view.TypeFactory

// An AppCompatTextView in the Kanit font chosen by the kanitFont attribute (as CustomButton)
class CustomTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context) : super(context)

    private fun applyCustomFont(context: Context, attrs: AttributeSet) {
        val styledAttrs = context.theme.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0)
        val type = try {
            styledAttrs.getInteger(R.styleable.CustomTextView_kanitFont, 0)
        } finally {
            styledAttrs.recycle()
        }
        if (!isInEditMode) typeface = TypeFactory(context).byType(type)
    }
}
