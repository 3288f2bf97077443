/*
 * Shows a paged list of station reviews that grows as the user scrolls. onViewReady builds the
 * adapter and RecyclerView, then the scroll listener, then the observer; the observer reads
 * scrollListener, so that order must hold. Scrolling to the end runs onLoadMore, which adds a
 * loading row and, after a delay, calls getData for the next page. The shared view model's
 * reviewData then reaches the observer, which appends the items and marks loading done. Tapping a
 * review image opens a full-screen viewer at the tapped position.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.blacklist.helper.RecyclerViewLoadMoreScroll
import com.stfalcon.imageviewer.StfalconImageViewer
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.common.extensions.loadImage
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.ReviewImg
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.helper.OnLoadMoreListener
import com.raltedor.charge_loma.view.adapter.ReviewAdapter
import com.raltedor.charge_loma.viewmodel.ReviewViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import java.util.Timer
import java.util.TimerTask
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ReviewFragment : BaseFragment() {
    /**
     * sharedViewModel scopes this to the host activity, so other fragments there see the same
     * reviewData.
     */
    private val reviewViewModel by sharedViewModel<ReviewViewModel>()

    lateinit var viewerReview: StfalconImageViewer<ReviewImg>

    lateinit var scrollListener : RecyclerViewLoadMoreScroll
    lateinit var mLayoutManager : RecyclerView.LayoutManager

    lateinit var adapters : ReviewAdapter
    /**
     * Latest page response, null until the first result; its meta gives the current page and
     * whether more pages exist.
     */
    var data: CallbackRespone<ReviewStation>? = null

    override fun provideFragmentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_list, parent, false)
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)

        adapters = ReviewAdapter(requireContext())

        with(this.view!!.findViewById<RecyclerView>(R.id.cv_list)){
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = adapters
        }

        setRVScrollListener()
        initObserv()

        adapters.onClickImageListener = { imgList, position ->
            viewerReview = StfalconImageViewer.Builder<ReviewImg>(requireContext(), imgList) { view, image ->
                loadPosterImageReview(view, image)
            }
                .withStartPosition(position)
                .withTransitionFrom(null)
                .withImageChangeListener {
                }
                .show()
        }
    }

    private fun initObserv(){
        reviewViewModel.reviewData.observe(this, {
            data = it

            // Page 1 means a fresh load, so earlier items are dropped before appending.
            if (it?.meta!!.currentPage == 1) adapters.clear()
            if (scrollListener.getLoaded()) {
                adapters.removeLoadingView()
            }
            // Appends rather than replaces: 10 shown items plus a page of 10 gives 20.
            adapters.setItem(adapters.items.orEmpty() + it.data)
            scrollListener.setLoaded()
        })
    }

    private fun loadPosterImageReview(imageView: ImageView, poster: ReviewImg?) {
        imageView.loadImage(poster?.img_path)
    }

    fun getData(page : Int){
        reviewViewModel.getReview(page)
    }

    private fun setRVScrollListener(){
        mLayoutManager = this.view!!.findViewById<RecyclerView>(R.id.cv_list).layoutManager!!
        scrollListener = RecyclerViewLoadMoreScroll(mLayoutManager as LinearLayoutManager)
        scrollListener.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Loads only while pages remain: currentPage 2 of totalPages 3 requests page 3,
                // while 3 of 3 does nothing.
                if (data?.meta!!.totalPages > data?.meta!!.currentPage) {
                    adapters.addLoadingView()

                    // Request the next page after a short delay
                    val timer = Timer("SettingUp", false)
                    // run executes on the Timer's own thread, and the timer cancels itself after
                    // this single run.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            getData(data?.meta!!.currentPage + 1)
                            timer.cancel()
                        }
                    }, 1000)
                }
            }
        })
        this.view!!.findViewById<RecyclerView>(R.id.cv_list).addOnScrollListener(scrollListener)
    }

}
