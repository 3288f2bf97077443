/*
 * Loads Kanit fonts from assets, each on first use and then kept for this instance, and maps a
 * view's kanitFont attribute value to one of them.
 */
package com.ssoft.candeliveryrider.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import com.raltedor.charge_loma.R

class TypeFactory(private val context: Context) {
    val kanitBold: Typeface by lazy { font("Kanit-Bold.ttf") }
    val kanitLight: Typeface by lazy { font("Kanit-Light.ttf") }
    val kanitItalic: Typeface by lazy { font("Kanit-Italic.ttf") }
    val kanitMedium: Typeface by lazy { font("Kanit-Medium.ttf") }
    val kanitRegular: Typeface by lazy { font("Kanit-Regular.ttf") }

    // The font named by the kanitFont attribute of the CustomTextView styleable: 1 bold, 2 light, 4 italic, 5 medium, other regular
    fun byAttrs(attrs: AttributeSet): Typeface {
        // No default style or resource is given; a view without the attribute reads 0.
        val styledAttrs = context.theme.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0)
        val type = try {
            styledAttrs.getInteger(R.styleable.CustomTextView_kanitFont, 0)
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading throws.
            styledAttrs.recycle()
        }
        return byType(type)
    }

    private fun byType(type: Int): Typeface = when (type) {
        1 -> kanitBold
        2 -> kanitLight
        4 -> kanitItalic
        5 -> kanitMedium
        else -> kanitRegular
    }

    /**
     * Throws if the asset file is missing, at the first use of that font.
     */
    private fun font(name: String) = Typeface.createFromAsset(context.assets, name)
}
