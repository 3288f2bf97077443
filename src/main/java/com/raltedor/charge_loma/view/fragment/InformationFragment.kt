/*
 * Shows a paged news list in a RecyclerView, fed by a view model shared with the host activity.
 * onViewReady builds the adapter, attaches the load-more scroll listener, subscribes to newsData
 * and only then requests page 1. Each emission replaces data with the latest response: page 1
 * clears the list, and every page is then added through setItem. When scrolling reaches the end
 * and more pages remain, a loading row is shown and currentPage + 1 is requested after a
 * one-second delay.
 */
package com.raltedor.charge_loma.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.blacklist.helper.RecyclerViewLoadMoreScroll
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.News
import com.raltedor.charge_loma.helper.OnLoadMoreListener
import com.raltedor.charge_loma.view.activity.InformationActivity
import com.raltedor.charge_loma.view.adapter.NewsAdapter
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import java.util.Timer
import kotlin.concurrent.schedule
import kotlinx.android.synthetic.main.fragment_list.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.parceler.Parcels

class InformationFragment : BaseFragment() {
    private val mainViewmodel: MainViewModel by sharedViewModel()
    lateinit var adapters: NewsAdapter
    /**
     * Holds only the latest response, whose meta decides the next page to request; it stays null
     * until the first emission arrives, which onLoadMore relies on.
     */
    var data: CallbackRespone<News>? = null

    lateinit var scrollListener: RecyclerViewLoadMoreScroll
    lateinit var mLayoutManager: RecyclerView.LayoutManager

    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LayoutInflater.from(context).inflate(R.layout.fragment_list, parent, false)

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        adapters = NewsAdapter(requireContext()).apply {
            cv_list.also {
                it.layoutManager = LinearLayoutManager(it.context)
                it.isNestedScrollingEnabled = false
                it.adapter = this
            }

            // Tapping a row opens InformationActivity with the tapped item wrapped by Parceler
            // under the "data" extra.
            onClickListener = { item, _ ->
                startActivity(
                    Intent(requireContext(), InformationActivity::class.java).putExtra(
                        "data",
                        Parcels.wrap(item)
                    )
                )
            }
        }

        setRVScrollListener()
        initObserv()

        // The page 1 response takes the clearing branch in initObserv, so the list is reset rather
        // than appended to.
        getData(1)
    }

    fun getData(page: Int) {
        mainViewmodel.getNews(page)
    }

    private fun setRVScrollListener() {
        mLayoutManager = cv_list.layoutManager!!
        scrollListener = RecyclerViewLoadMoreScroll(mLayoutManager as LinearLayoutManager)
        scrollListener.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Example: with currentPage 2 of totalPages 3, page 3 is requested; at 3 of 3
                // nothing is added or requested.
                if (data!!.meta.totalPages > data!!.meta.currentPage) {
                    adapters.addLoadingView()
                    // Load the next page after a short delay
                    val timer = Timer("SettingUp", false)
                    timer.schedule(1000) {
                        getData(data!!.meta.currentPage + 1)
                        // Cancelling after the single run lets the timer's background thread end
                        // instead of lingering.
                        timer.cancel()
                    }
                }
            }
        })
        cv_list.addOnScrollListener(scrollListener)
    }

    private fun initObserv() {
        mainViewmodel.newsData.observe(viewLifecycleOwner, {
            data = it
            if (data!!.meta.currentPage == 1) {
                adapters.clear()
            }

            if (scrollListener.loaded) {
                adapters.removeLoadingView()
            }

            // The page's items are copied into a new list of nullable News before they reach the
            // adapter.
            adapters.setItem(ArrayList<News?>(data!!.data))
            scrollListener.setLoaded()
        })
    }
}
