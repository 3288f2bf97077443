package com.ssoft.candeliveryrider.view

import android.content.Context
import android.graphics.Typeface

class TypeFactory(private val context: Context) {
    val kanitBold: Typeface by lazy { font("Kanit-Bold.ttf") }
    val kanitLight: Typeface by lazy { font("Kanit-Light.ttf") }
    val kanitItalic: Typeface by lazy { font("Kanit-Italic.ttf") }
    val kanitMedium: Typeface by lazy { font("Kanit-Medium.ttf") }
    val kanitRegular: Typeface by lazy { font("Kanit-Regular.ttf") }

    // kanitFont values of the CustomTextView styleable: 1 bold, 2 light, 4 italic, 5 medium, other regular
    fun byType(type: Int): Typeface = when (type) {
        1 -> kanitBold
        2 -> kanitLight
        4 -> kanitItalic
        5 -> kanitMedium
        else -> kanitRegular
    }

    private fun font(name: String) = Typeface.createFromAsset(context.assets, name)
}
