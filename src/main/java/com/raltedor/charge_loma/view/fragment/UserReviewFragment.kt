/*
 * Shows one user's station reviews as an endlessly scrolling list. The shared MainViewModel
 * supplies the selected user. When that user is non-null, the fragment stores its uid and asks
 * getReviewUser for page 1. Each page that reviewRecentlyData delivers is appended to the
 * RecentlyAdapter, and page 1 clears the adapter first. Scrolling near the end triggers the
 * load-more listener, which shows a loading row and requests the next page after a delay.
 * onViewReady must build the scroll listener before the observers start, because the data observer
 * uses it.
 */
package com.raltedor.charge_loma.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.blacklist.helper.RecyclerViewLoadMoreScroll
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.helper.OnLoadMoreListener
import com.raltedor.charge_loma.view.activity.StationDescActivity
import com.raltedor.charge_loma.view.adapter.RecentlyAdapter
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_list.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class UserReviewFragment : BaseFragment() {

    /**
     * Set from the selected user before any page is requested. getData reads it, so calling
     * getData earlier throws for an uninitialized lateinit.
     */
    lateinit var uid: String

    private val mainViewmodel by sharedViewModel<MainViewModel>()

    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LayoutInflater.from(context).inflate(R.layout.fragment_list, parent, false)

    lateinit var scrollListener: RecyclerViewLoadMoreScroll

    lateinit var adapters: RecentlyAdapter


    lateinit var mLayoutManager: RecyclerView.LayoutManager

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)

        val tb = activity?.findViewById<Toolbar>(R.id.tb_main)
        tb?.title = getString(R.string.review)
        tb?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        adapters = RecentlyAdapter(requireContext())
        getView()!!.cv_list.apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = adapters
        }
        // Tapping a review opens that station's detail screen with its st_id and a scroll flag.
        adapters.onClickListener = { data, _ ->
            startActivity(
                Intent(requireContext(), StationDescActivity::class.java)
                    .putExtra("id", data.station!!.st_id)
                    .putExtra("scroll", true)
            )
        }

        // The order matters because the observer in initObserv calls scrollListener, so
        // scrollListener must be assigned first.
        setRVScrollListener()
        initObserv()
    }


    private fun initObserv() {
        mainViewmodel.userSelectReview.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                uid = mainViewmodel.userSelectReview.value!!.uid!!
                getData(1)
            }
        })

        mainViewmodel.reviewRecentlyData.observe(viewLifecycleOwner) {
            data = it
            // Page 1 means a fresh list, for example after a different user is selected, so old
            // rows are dropped before the new ones are added.
            if (it?.meta!!.currentPage == 1) {
                adapters.clear()
            }
            if (scrollListener.getLoaded()) adapters.removeLoadingView()
            adapters.setItem(ArrayList<ReviewStation?>(it.data))
            // Marks the current load as finished on the listener.
            scrollListener.setLoaded()
        }
    }

    fun getData(page: Int) {
        mainViewmodel.getReviewUser(uid, page)
    }

    /**
     * Holds the most recent response. onLoadMore reads its meta to decide whether to fetch a next
     * page and which one.
     */
    var data: CallbackRespone<ReviewStation>? = null
    private fun setRVScrollListener() {
        mLayoutManager = getView()!!.cv_list.layoutManager!!
        scrollListener = RecyclerViewLoadMoreScroll((mLayoutManager as LinearLayoutManager))
        scrollListener.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Fetches only while pages remain. With totalPages 3 and currentPage 2 it requests
                // page 3, and at currentPage 3 it does nothing.
                if (data?.meta!!.totalPages > data?.meta!!.currentPage) {
                    adapters.addLoadingView()
                    // Request the next page after a one second delay
                    val timer = Timer("SettingUp", false)
                    // The task runs once on the Timer's own thread and then cancels the timer, so
                    // that thread ends.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            getData(data?.meta!!.currentPage + 1)
                            timer.cancel()
                        }
                    }, 1000)

                }
            }
        })
        getView()!!.cv_list.addOnScrollListener(scrollListener)
    }
}
