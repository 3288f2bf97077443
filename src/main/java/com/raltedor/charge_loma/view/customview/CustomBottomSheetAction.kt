/*
 * Shows a language picker as a bottom sheet that opens fully expanded, ticks the language
 * currently stored in shared preferences, and reports the tapped choice as a language code. The
 * host sets onClickListener before the user taps. onCreateView inflates the layout, onViewCreated
 * sets the check marks and wires both menu rows to this fragment, and onClick forwards "th" or
 * "en" and then closes the sheet.
 */
package com.raltedor.charge_loma.view.customview

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import org.jetbrains.anko.find

class CustomBottomSheetAction() : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Set by the host before a tap; when it is null a tap still closes the sheet but reports
     * nothing.
     */
    var onClickListener: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            // Starting expanded shows the whole menu at once rather than a collapsed peek.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val views = inflater.inflate(R.layout.bottom_sheet_layout_lang, container, false)
        return views
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // Get Language from sharepreference
        if (SharedPreferenceUtil.getLANG(context) == "en") {
            requireView().find<ImageView>(R.id.ck_en).visibility = View.VISIBLE
            requireView().find<ImageView>(R.id.ck_th).visibility = View.GONE
        } else {
            requireView().find<ImageView>(R.id.ck_en).visibility = View.GONE
            requireView().find<ImageView>(R.id.ck_th).visibility = View.VISIBLE
        }
        requireView().find<TextView>(R.id.menu_bottom_sheet_th).setOnClickListener(this)
        requireView().find<TextView>(R.id.menu_bottom_sheet_en).setOnClickListener(this)
    }

    override fun onClick(v: View) {

        when (v.id) {

            R.id.menu_bottom_sheet_th -> {
                onClickListener?.invoke("th")
            }
            R.id.menu_bottom_sheet_en -> {
                onClickListener?.invoke("en")
            }
        }
        // Runs for every click, so the sheet closes even for an id not matched above.
        dismiss()
    }
}
