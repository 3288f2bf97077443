/*
 * Lists plug types in a RecyclerView backed by PlugMasterAdapter. On view setup it asks the
 * activity-shared StationViewModel to load plug types and passes each emission of plugTypeMaster
 * to the adapter. Tapping an item opens a CustomPlugDialog for that item; confirming it pops this
 * fragment off the navigation back stack, while closing it only logs.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.adapter.PlugMasterAdapter
import com.raltedor.charge_loma.view.customview.CustomPlugDialog
import com.raltedor.charge_loma.viewmodel.StationViewModel
import com.raltedor.charge_loma.util.LogUtil
import com.selrodex.ketotime.BaseClass.BaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PlugFragment : BaseFragment() {
    /**
     * Created in onViewReady before the observer and click handler use it, since both read it.
     */
    public lateinit var adapters: PlugMasterAdapter
    private val stationViewmodel: StationViewModel by sharedViewModel()
    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        LayoutInflater.from(context).inflate(R.layout.fragment_list, parent, false)

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)


        adapters = PlugMasterAdapter(requireContext())
        adapters.apply {
            requireView().findViewById<RecyclerView>(R.id.cv_list).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@PlugFragment.adapters
            }
        }
        // The load is requested before observing; the observer still receives the result once
        // registered.
        stationViewmodel.getPlugType()
        initObserv()
        // Receives the tapped item's data and position; only the data is passed on to the dialog.
        adapters.onClickListener = { data, position ->
            val popupDialog = CustomPlugDialog(data)
            popupDialog.onCloseClickListener = {
                LogUtil.showLogError("elle","ss")
            }
            popupDialog.onConfirmClickListener = {
                LogUtil.showLogError("elle","dd")
                Navigation.findNavController(requireView())
                    .popBackStack()
            }
            popupDialog.show(childFragmentManager,"")
        }

    }

    fun getData(page: Int) {
    }

    private fun initObserv() {
        stationViewmodel.plugTypeMaster.observe(this) {

            // Each emitted list is handed straight to the adapter.
            adapters.setItem(it)

        }

    }
}
