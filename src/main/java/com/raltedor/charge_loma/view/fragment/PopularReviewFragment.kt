/*
 * Shows the top reviews from the activity-shared MainViewModel and opens a reviewer's page on tap.
 * onViewReady builds the adapter, asks the view model to load top reviews and then observes its
 * topReview data. A tap stores the review's user in the same view model before navigating, so the
 * user review screen reads it from there.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.adapter.TopReviewAdapter
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PopularReviewFragment : BaseFragment() {

    private val mainViewmodel: MainViewModel by sharedViewModel()

    override fun provideFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_list, container, false)
    }

    /**
     * Set in onViewReady before the observer is registered, since each emission calls setItem on
     * it.
     */
    lateinit var adapters: TopReviewAdapter

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        val myToolbar: Toolbar? = activity?.findViewById(R.id.toolbar_main)
        myToolbar?.setTitle(getString(R.string.popular))
        myToolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        adapters = TopReviewAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.cv_list).run {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = adapters
        }
        // The user is passed through the shared view model instead of navigation arguments, so
        // setUserReview must run before navigate.
        adapters.onClickListener = { data, position ->
            val user = data.user
            mainViewmodel.setUserReview(user)
            findNavController().navigate(R.id.action_popularReviewFragment_to_userReviewFragment)
        }
        // The load starts before observing; LiveData hands the latest value to an observer once it
        // is registered and active, so a result that is already set is not lost.
        mainViewmodel.topReview()
        initObserv()
    }

    private fun initObserv() {
        // Each emitted list replaces the adapter's items, with no separate empty-list handling
        // here.
        mainViewmodel.topReview.observe(this, {
            adapters.setItem(it)
        })
    }
}
