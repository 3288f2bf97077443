/*
 * Shows a dialog that reads a quantity and a power for one plug type and adds the resulting
 * mapping to the station view model shared with the host activity. The plug travels as JSON in the
 * fragment arguments, so it survives recreation through the no-argument constructor, and it is
 * parsed lazily on first use. Both buttons call their optional callback and then dismiss.
 */
package com.raltedor.charge_loma.view.customview

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.PlugMapping
import com.raltedor.charge_loma.data.PlugTypeMaster
import com.raltedor.charge_loma.viewmodel.StationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CustomPlugDialog() : DialogFragment() {
  constructor(plug: PlugTypeMaster) : this() {
    arguments = Bundle().apply { putString("plug", Gson().toJson(plug)) }
  }
  /**
   * Throws if the fragment was built with the empty constructor and never given arguments.
   */
  val plug: PlugTypeMaster by lazy { Gson().fromJson(requireArguments().getString("plug"), PlugTypeMaster::class.java) }
  private val stationViewmodel: StationViewModel by sharedViewModel()
  var onConfirmClickListener: ((String) -> Unit)? = null
  var onCloseClickListener: (() -> Unit)? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    return inflater.inflate(R.layout.dialog_plug, container, false)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)
    initial()
  }

  private fun initial() {
    Log.e("dw", "wpwp " + dialog?.window + " , " + -1)
    requireView().findViewById<CustomButton>(R.id.btnConfirm).setOnClickListener {
      // Both fields must be non-empty, and toInt below still throws on non-numeric or overflowing
      // quantity text.
      if (requireView().findViewById<CustomEditText>(R.id.qtyET).text!!.length > 0 &&
        requireView().findViewById<CustomEditText>(R.id.powerET).text!!.length > 0
      ) {
        val power = requireView().findViewById<CustomEditText>(R.id.powerET).text!!.toString()
        val plugMapping = PlugMapping(plug, null, power, requireView().findViewById<CustomEditText>(R.id.qtyET).text.toString().toInt())
        stationViewmodel.addPlug(plugMapping)
      }

      // Runs with an empty string even when nothing was added.
      onConfirmClickListener?.invoke("")
      dismiss()
    }
    requireView().findViewById<CustomButton>(R.id.btnCancel).setOnClickListener {
      onCloseClickListener?.invoke()
      dismiss()
    }
  }
}
