/*
 * Shows recently reviewed stations as a paged list that loads more on scroll. onViewReady sets up
 * the RecyclerView, then the scroll listener, then the observer, and finally requests page 1. Each
 * response from reviewRecentlyData is kept in data, and its meta drives paging. When the scroll
 * listener reports the end, the next page is requested after a one-second delay while a loading
 * row is shown. Tapping a review opens StationDescActivity for that review's station.
 */
package com.raltedor.charge_loma.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.blacklist.helper.RecyclerViewLoadMoreScroll
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.helper.OnLoadMoreListener
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.view.activity.StationDescActivity
import com.raltedor.charge_loma.view.adapter.RecentlyAdapter
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import java.util.Timer
import kotlin.concurrent.schedule
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RecentlyReviewFragment : BaseFragment(){

    private val mainViewmodel: MainViewModel by sharedViewModel()
    lateinit var adapters: RecentlyAdapter

    lateinit var mLayoutManager: RecyclerView.LayoutManager
    lateinit var scrollListener: RecyclerViewLoadMoreScroll
    /**
     * Holds the latest page response and stays null until the first one arrives; onLoadMore reads
     * its meta to pick the next page.
     */
    var data : CallbackRespone<ReviewStation>? = null


    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(
            R.layout.fragment_list,
            parent,
            false
        )
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        adapters = RecentlyAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.cv_list).apply {
            val myLayout = LinearLayoutManager(this.context)
            layoutManager = myLayout
            isNestedScrollingEnabled = false
            adapter = adapters
        }

        // Passes the station id plus a scroll flag set to true to the detail screen.
        adapters.onClickListener = { data, _ ->
            startActivity(Intent(requireContext(), StationDescActivity::class.java)
                .putExtra("id", data.station!!.st_id).putExtra("scroll",true))
        }

        // The scroll listener must exist before initObserv, because the observer reads
        // scrollListener.loaded and calls setLoaded on it.
        setRVScrollListener()
        initObserv()
        getData(1)

    }

    private fun initObserv(){
        mainViewmodel.reviewRecentlyData.observe (viewLifecycleOwner, Observer {
            data = it
            LogUtil.showLogError("dd","$data")
            // Page 1 clears the adapter first, so a fresh load replaces the old rows instead of
            // adding to them.
            if (data?.meta!!.currentPage == 1) {
                adapters.clear()
            }
            // Removes the loading row that onLoadMore added, but only when the listener's loaded
            // flag is set.
            if (scrollListener.loaded) {
                adapters.removeLoadingView()
            }
            adapters.setItem(ArrayList<ReviewStation?>(it.data))
            // Resets the listener after the rows are added so the next scroll to the end can
            // trigger another load.
            scrollListener.setLoaded()
        })
    }

    fun getData(page : Int){
        mainViewmodel.getReviewRecently(page)
    }

    private fun setRVScrollListener() {
        // Reuses the LinearLayoutManager set in onViewReady; the cast depends on that manager
        // type.
        mLayoutManager = requireView().findViewById<RecyclerView>(R.id.cv_list).layoutManager!!
        scrollListener = RecyclerViewLoadMoreScroll(mLayoutManager as LinearLayoutManager)
        scrollListener.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                //you have to call loadmore items to get more data

                if(data?.meta!!.totalPages > data?.meta!!.currentPage) {
                    adapters.addLoadingView()
                    // Delays the request by one second; cancelling after the single run ends the
                    // timer's non-daemon thread.
                    val timer = Timer("SettingUp", false)
                    timer.schedule(1000) {
                        getData(data?.meta!!.currentPage + 1)
                        timer.cancel()
                    }
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.cv_list).addOnScrollListener(scrollListener)
    }

}
