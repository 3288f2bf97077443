/*
 * Lists the charging plugs held in the activity-shared ReviewViewModel and lets the user pick one.
 * onViewReady sets up the toolbar, builds the PlugAdapter, attaches it to the list and only then
 * starts observing stationPlug. Tapping a plug writes it back into the same view model and pops
 * this screen, so the earlier screen reads the choice from there.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.adapter.PlugAdapter
import com.raltedor.charge_loma.view.customview.CustomTextView
import com.raltedor.charge_loma.viewmodel.ReviewViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PlugStationReviewFragment : BaseFragment() {
    override fun provideFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_list, container, false)


    }

    /**
     * Assigned in onViewReady before initObserv runs, so the observer can call setItem; reading it
     * earlier throws.
     */
    lateinit var adapters: PlugAdapter

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)

        val myToolbar: Toolbar? = activity?.findViewById(R.id.toolbar_main)
        myToolbar?.setTitle(getString(R.string.choose_plug))
        myToolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        adapters = PlugAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.cv_list).run {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = adapters
        }
        // The selection goes through the shared view model rather than a result bundle, and
        // popBackStack returns to whichever screen opened this one.
        adapters.onClickListener = { data, position ->
            reviewViewModel.setPlugSelected(data)
            Navigation.findNavController(requireView()).popBackStack()
        }
        initObserv()
    }

    private fun initObserv() {
        reviewViewModel.stationPlug.observe(this, {
            // An empty list only shows the isData label; the adapter is not cleared, so any plugs
            // set earlier stay on screen.
            if (it.size < 1) {
                (requireView().findViewById<CustomTextView>(R.id.isData)).visibility =
                    View.VISIBLE
            } else {
                (requireView().findViewById<CustomTextView>(R.id.isData)).visibility =
                    View.GONE
                adapters.setItem(it)
            }
        })
    }

    /**
     * sharedViewModel gives the activity's instance, which other fragments of the same activity
     * also see.
     */
    private val reviewViewModel: ReviewViewModel by sharedViewModel()
}
