/*
 * A button whose font comes from a typeface index set in XML through the CustomTextView styleable.
 * Both constructors that take attributes read the index once and apply the matching typeface.
 * getTypeFace maps the index to a font from a TypeFactory that it creates on first use and keeps
 * for later calls. The context-only constructor applies no custom font.
 */
package com.raltedor.charge_loma.view.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.ssoft.candeliveryrider.view.TypeFactory
import com.raltedor.charge_loma.R

class CustomButton : AppCompatButton {

    private var typefaceType = 0
    private var mFontFactory: TypeFactory? = null

    /**
     * Index values that getTypeFace matches; A_REGULAR (3) has no branch of its own and, like any
     * unlisted value, gives the regular font.
     */
    interface Constants {

        companion object {
            const val A_BOLD = 1
            const val A_LIGHT = 2
            const val A_REGULAR = 3
            const val A_Italic = 4
            const val A_MEDIUM = 5
        }

    }


    @SuppressLint("Recycle")
    private fun applyCustomFont(context: Context, attrs: AttributeSet) {
        val styledAttrs =
            context.theme
                .obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0)
        try {
            // Reads the attribute at index 0 of the styleable; when the attribute is absent the
            // value is 0, which falls through to the regular font.
            typefaceType = styledAttrs.getInteger(0, 0)
        } finally {
            styledAttrs.recycle()
        }

        // Skipped in the layout editor preview, so the button keeps its default typeface there.
        if (!isInEditMode) {
            this.typeface = getTypeFace(typefaceType)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyCustomFont(context, attrs)
    }

    constructor(context: Context) : super(context)

    /**
     * For example, type 2 returns kanitLight, while 0 or 3 return kanitRegular.
     */
    fun getTypeFace(type: Int): Typeface {

        if (mFontFactory == null) {
            mFontFactory = TypeFactory(context)
        }

        return when (type) {
            Constants.A_BOLD -> {
                mFontFactory!!.kanitBold
            }
            Constants.A_LIGHT -> {
                mFontFactory!!.kanitLight
            }
            Constants.A_Italic -> {
                mFontFactory!!.kanitItalic
            }
            Constants.A_MEDIUM -> {
                mFontFactory!!.kanitMedium
            }
            else -> mFontFactory!!.kanitRegular
        }
    }

}
