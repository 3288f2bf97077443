/*
 * Shows a list of providers and lets the user pick one. On view setup it wires a RecyclerView to
 * ProviderAdapter, asks the shared StationViewModel to load providers, and copies each emitted
 * providerMaster list into the adapter. A tap stores the chosen provider in that same view model
 * and then pops back, so an earlier screen that shares the view model can read the choice.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.adapter.ProviderAdapter
import com.raltedor.charge_loma.viewmodel.StationViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ProviderFragment : BaseFragment() {

    /**
     * Built in onViewReady before the observer is registered, because the observer writes straight
     * into it.
     */
    lateinit var adapters: ProviderAdapter

    private val stationViewmodel by sharedViewModel<StationViewModel>()

    override fun provideFragmentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_list, parent, false)
    }
    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)

        adapters = ProviderAdapter(requireContext())


        requireView().findViewById<RecyclerView>(R.id.cv_list).apply {
            val myLayout = LinearLayoutManager(this.context)
            layoutManager = myLayout
            this.adapter = adapters

        }

        // The load is requested before observing; the observer registered next picks up the loaded
        // list through providerMaster.
        stationViewmodel.getProvider()
        initObserv()



        // selectProvider runs before popBackStack so the choice is already stored when the
        // previous destination resumes.
        adapters.onClickListener = { data, _ ->
            stationViewmodel.selectProvider(data)
            Navigation.findNavController(requireView()).popBackStack()
        }
    }


    private fun initObserv(){
        stationViewmodel.providerMaster.observe(this, Observer {
            adapters.setItem(it)
        })
    }


}
