/*
 * The font is set once per construction from the XML attributes, through a new TypeFactory per
 * view that loads its font file anew; views built in code alone, or shown in the layout editor,
 * keep the default typeface.
 */
package com.raltedor.charge_loma.view.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ssoft.candeliveryrider.view.TypeFactory

// An AppCompatTextView in the Kanit font chosen by the kanitFont attribute (as CustomButton)
class CustomTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        if (!isInEditMode) typeface = TypeFactory(context).byAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (!isInEditMode) typeface = TypeFactory(context).byAttrs(attrs)
    }

    constructor(context: Context) : super(context)
}
