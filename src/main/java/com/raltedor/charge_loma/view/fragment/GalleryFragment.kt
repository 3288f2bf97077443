/*
 * Shows station images in a paged three-column grid that loads more pages as the user scrolls, and
 * opens a full-screen swipeable viewer when an image is tapped. onViewReady sets up the toolbar,
 * the RecyclerView, the adapter and the tap handler, then the scroll listener, then the observer.
 * The observer reads scrollListener, so the listener is set up before the observer is registered.
 * Each response on the shared view model's imageStation stream is added to the adapter. The
 * load-more callback uses that response's page metadata to decide whether to request the next
 * page.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.blacklist.helper.RecyclerViewLoadMoreScroll
import com.lantenex.tmssale.view.customview.ItemOffsetDecoration
import com.stfalcon.imageviewer.StfalconImageViewer
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.common.extensions.loadImage
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.ImageStation
import com.raltedor.charge_loma.helper.OnLoadMoreListener
import com.raltedor.charge_loma.view.adapter.GalleryStationAdapter
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Timer
import java.util.TimerTask

class GalleryFragment : BaseFragment() {


    /**
     * Span count given to the GridLayoutManager built in onViewReady.
     */
    private val columns = 15
    private val mainViewmodel: MainViewModel by sharedViewModel()


    override fun provideFragmentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_list, parent, false)
    }

    lateinit var adapters: GalleryStationAdapter
    /**
     * Latest page response. Its meta holds currentPage and totalPages, which drive both clearing
     * and load-more.
     */
    var data: CallbackRespone<ImageStation>? = null
    lateinit var mLayoutManager: RecyclerView.LayoutManager
    lateinit var scrollListener: RecyclerViewLoadMoreScroll
    lateinit var viewer: StfalconImageViewer<ImageStation>

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        activity?.findViewById<Toolbar>(R.id.toolbarMain)?.apply {
            title = getString(R.string.gallery)
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }
        GridLayoutManager(context, columns).apply {
            adapters =   GalleryStationAdapter(requireContext())
            requireView().findViewById<RecyclerView>(R.id.cv_list).apply {
                // The list shows three images per row.
                layoutManager = GridLayoutManager(requireContext(), 3)
                setNestedScrollingEnabled(false)
                adapter = adapters
            }
            spanSizeLookup = adapters.spanSizeLookup
            requireView().findViewById<RecyclerView>(R.id.cv_list)
                .addItemDecoration(ItemOffsetDecoration(12))


                // On a tap, a viewer is built over all items the adapter holds and opens at the
                // tapped position, animating from the tapped view. On each swipe it updates the
                // transition target to that same view.
                adapters.onClickListener = { itemView, data, position ->

                    viewer = StfalconImageViewer.Builder<ImageStation>(requireContext(), adapters.items)
                    { view, poster ->
                        loadPosterImage(view, poster) }
                        .withStartPosition(position)
                        .withTransitionFrom(itemView)
                        .withImageChangeListener { pos ->
                            viewer.updateTransitionImage(itemView)
                        }
                        .show()
                }


        }

        setRVScrollListener()
        initObserv()

    }

    private fun loadPosterImage(imageView: ImageView, poster: ImageStation?) {
        imageView.loadImage(poster?.img_path)
    }
    private fun initObserv() {

        mainViewmodel.imageStation.observe(viewLifecycleOwner) {

            data = it
            // Page 1 replaces the list and later pages append to it, so reloading the first page
            // does not duplicate items.
            if (data?.meta!!.currentPage==1)adapters.clear()

            // Removes the loading row that onLoadMore added before the next page was requested.
            if (scrollListener.loaded) adapters.removeLoadingView()

            it.data.let { list ->
                adapters.setItem(ArrayList<ImageStation?>(list))
            }

            // Marks the listener loaded after each page has been added.
            scrollListener.setLoaded()
        }

    }


    fun getData(page: Int) {
        mainViewmodel.getImageStation(page)
    }

    private fun setRVScrollListener() {
        // The cast to LinearLayoutManager below works because GridLayoutManager extends
        // LinearLayoutManager.
        mLayoutManager = requireView().findViewById<RecyclerView>(R.id.cv_list).layoutManager!!
        scrollListener = RecyclerViewLoadMoreScroll(mLayoutManager as LinearLayoutManager)
        scrollListener.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // For example, with totalPages 3 and currentPage 2, page 3 is requested. At
                // currentPage 3, nothing happens.
                if (data?.meta!!.totalPages > data?.meta!!.currentPage) {
                    adapters.addLoadingView()
                    // Request the next page after a one-second delay
                    val timer = Timer("SettingUp", false)
                    // The task runs once on the timer's own thread, then cancels the timer so its
                    // thread ends.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            // The page number is read when the task fires, so it uses the newest
                            // response's currentPage.
                            getData( data?.meta!!.currentPage + 1)
                            timer.cancel()
                        }
                    }, 1000)
                }
            }

        })
        requireView().findViewById<RecyclerView>(R.id.cv_list).addOnScrollListener(scrollListener)

    }

}
