/*
 * Shows the user's favourite stations in a paged list, passing the device's last known location to
 * the adapter when fine-location permission is granted. onViewReady creates the adapter, with the
 * location or null, before initRecycleview sets up scrolling and observing and asks the shared
 * MainViewModel for page 1. Each page that stationFav delivers either replaces the list (page 1)
 * or is appended to it. Reaching the end of the list adds a loading row and requests the next page
 * one second later. Favourite toggles update the row immediately, and tapping a row opens
 * StationDescActivity with the station id.
 */
package com.raltedor.charge_loma.view.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bc.blacklist.helper.RecyclerViewLoadMoreScroll
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.FavoritItem
import com.raltedor.charge_loma.helper.OnLoadMoreListener
import com.raltedor.charge_loma.view.activity.StationDescActivity
import com.raltedor.charge_loma.view.adapter.FavoritStationAdapter
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment

import java.util.Timer
import kotlin.concurrent.schedule

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FavoritStationFragment : BaseFragment() {
    lateinit var adapters: FavoritStationAdapter
    lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Last page response received; onLoadMore reads its meta to decide whether another page exists
     * and which number to request.
     */
    var data: CallbackRespone<FavoritItem>? = null
    private val mainViewmodel by sharedViewModel<MainViewModel>()
    lateinit var scrollListener: RecyclerViewLoadMoreScroll
    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var view = LayoutInflater.from(context).inflate(R.layout.fragment_list, parent, false)
        return view
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        activity?.findViewById<Toolbar>(R.id.tb_main)?.apply {
            setTitle(getString(R.string.favorit))
        }
        activity?.findViewById<Toolbar>(R.id.tb_main)?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        // Without the permission the adapter gets a null location; the same happens when
        // lastLocation succeeds but has no fix.
        if (foregroundPermissionApproved()) {
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location : Location? ->
                    adapters = FavoritStationAdapter(requireContext(), location?.let { LatLng(it.latitude, it.longitude) })
                    initRecycleview()
                }
        } else {
            adapters = FavoritStationAdapter(requireContext(), null)
            initRecycleview()
        }
    }

    fun initRecycleview() {
        requireView().findViewById<RecyclerView>(R.id.cv_list).apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = adapters
            // Order matters: the scroll listener reads the layout manager set just above and must
            // exist before the observer's callback uses it, and the observer is registered before
            // page 1 is requested.
            setRVScrollListener()
            initObserv()
            getData(1)
            // The row is redrawn with the inverted flag before the view model call, so the UI does
            // not wait for the request.
            adapters.onClickListenerFav = { item, position, love ->
                adapters.setPositionUpdate(position, item, !love)
                if (love) mainViewmodel.favorit(item.station.st_id) else mainViewmodel.un_favorit(
                    item.station.st_id
                )

            }
            adapters.onClickListener = { t, i ->
                startActivity(
                    Intent(requireContext(), StationDescActivity::class.java).putExtra(
                        "id", t.station.st_id
                    )
                )
            }
        }
    }

    private fun initObserv() {
        mainViewmodel.stationFav.observe(viewLifecycleOwner) {
            data = it
            // A page-1 response clears old rows so a reload replaces the list; later pages are
            // appended by setItem.
            if (it?.meta!!.currentPage == 1) {
                adapters.clear()
            }
            if (scrollListener.loaded) {
                adapters.removeLoadingView()
            }
            adapters.setItem(ArrayList<FavoritItem?>(it.data))
            scrollListener.setLoaded()
        }
    }

    fun getData(page: Int) {
        mainViewmodel.getFav(page)
    }

    private fun setRVScrollListener() {
        mLayoutManager = requireView().findViewById<RecyclerView>(R.id.cv_list).layoutManager!!
        scrollListener = RecyclerViewLoadMoreScroll((mLayoutManager as LinearLayoutManager))
        scrollListener.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // For example, on page 2 of 3 this requests page 3; on page 3 of 3 nothing is
                // added or requested.
                if (data?.meta!!.totalPages > data?.meta!!.currentPage) {
                    adapters.addLoadingView()
                    // Request the next page after a short delay
                    val timer = Timer("SettingUp", false)
                    // The task runs on the Timer's own thread, not the main thread, and cancels
                    // the timer after its single run so that thread ends.
                    timer.schedule(1000) {
                        getData(data?.meta!!.currentPage + 1)
                        timer.cancel()
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.cv_list).addOnScrollListener(scrollListener)
    }

    private fun foregroundPermissionApproved(): Boolean {
        // Only fine location is checked, and the result decides whether lastLocation is queried at
        // all.
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
            requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}
