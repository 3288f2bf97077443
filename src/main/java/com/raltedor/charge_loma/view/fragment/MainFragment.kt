/*
 * Shows a Google map of stations with a place search box. It also has buttons to centre on the
 * user, open the profile and open the filter. onViewReady wires services, observers and the
 * suggestion list, and requests the map asynchronously. onMapReady then sets up the map, places
 * the camera and calls mainViewmodel.filter(), whose station LiveData redraws the markers.
 * mGoogleMap stays null until onMapReady runs, so onResume re-filters only after the map exists.
 * The filterData and filterProviderData snapshots let onResume see whether the stored filter
 * changed while another screen was open. Typed text restarts a search timer, and tapping a
 * suggestion resolves the place and moves the camera to it.
 */
package com.raltedor.charge_loma.view.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.StrictMode
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.FilterDao
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.helper.AccountManagement
import com.raltedor.charge_loma.helper.ImagesCache
import com.raltedor.charge_loma.helper.Permission
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.raltedor.charge_loma.view.activity.FilterActivity
import com.raltedor.charge_loma.view.activity.ProfileActivity
import com.raltedor.charge_loma.view.activity.ProviderSelectClass
import com.raltedor.charge_loma.view.adapter.InfoWindowProviderAdapter
import com.raltedor.charge_loma.view.adapter.PlaceAdapter
import com.raltedor.charge_loma.view.customview.CustomBottomSheetStation
import com.raltedor.charge_loma.view.customview.CustomEditText
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.raltedor.charge_loma.viewmodel.PlaceViewmodel
import com.selrodex.ketotime.BaseClass.BaseFragment

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Request code passed to ActivityCompat.requestPermissions when fine location is requested
 * directly from this fragment.
 */
private const val REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE = 34

/**
 * Implements both the map-ready callback and the info-window click listener, so passing this in
 * getMapAsync and setOnInfoWindowClickListener routes both events to this class.
 */
class MainFragment : BaseFragment(), OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    override fun provideFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_main, parent, false)
    }

    override fun onResume() {
        super.onResume()
        LogUtil.showLogError("map", mGoogleMap.toString())
        // Skipped until onMapReady has stored the map, because the markers a re-filter produces
        // have nowhere to go before then.
        if (mGoogleMap != null) {
            var gson = Gson()
            // equalsFilter refreshes the snapshots as a side effect when they differ, so a second
            // resume with no new changes does not filter again.
            if (!equalsFilter(filterData)) {
                mainViewmodel.filter()
            }

        }

    }


    internal val placeViewmodel: PlaceViewmodel by viewModel()
    private lateinit var imm: InputMethodManager
    private val mainViewmodel: MainViewModel by sharedViewModel()
    private lateinit var adapters: PlaceAdapter
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    var myLocation: Location? = null
    var latlngCenter: LatLng? = null
    lateinit var filterData: FilterDao
    lateinit var filterProviderData: ProviderSelectClass
    /**
     * Setup order matters: observers are registered before the map is requested, and the filter
     * snapshots are read before any resume comparison can run.
     */
    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        LogUtil.showLogError("onViewReady", "onViewReady")
        imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        // permitAll removes the main-thread StrictMode checks, so disk or network work on the UI
        // thread is not reported.
        if (Build.VERSION.SDK_INT > 9) {
            var policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
        initObserv()
        LogUtil.showLogError("ss", SharedPreferenceUtil.getTokenPref(requireContext()).toString())
        permission = Permission()
        val mapFragment =
            requireActivity().supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        // Snapshot of the stored filter and provider selection; the !! throws if
        // AccountManagement.context has not been set.
        filterData = SharedPreferenceUtil.getFilter(AccountManagement.context!!)
        filterProviderData = Gson().fromJson(
            SharedPreferenceUtil.getProviderSelect(AccountManagement.context!!),
            ProviderSelectClass::class.java
        )


        adapters = PlaceAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.cvPlace).apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = adapters
        }
        // The watcher is detached while the chosen suggestion is written into the box, so the
        // programmatic setText does not restart the search timer; it is then reattached for user
        // typing.
        adapters.onClickListener = { id: String, place: String ->
            requireView().findViewById<CustomEditText>(R.id.textView).removeTextChangedListener(
                textWatcher
            )
            requireView().findViewById<CustomEditText>(R.id.textView).setText(place)
            requireView().findViewById<CustomEditText>(R.id.textView).addTextChangedListener(
                textWatcher
            )
            placeViewmodel.searchPlaceID(id)
            adapters.clear()
            closeK()
        }
        // Setting empty text fires the watcher, whose onTextChanged then hides this clear button;
        // the suggestion list is emptied directly.
        requireView().findViewById<Button>(R.id.calc_clear_txt_Prise).setOnClickListener {
            requireView().findViewById<CustomEditText>(R.id.textView).setText("")

            adapters.clear()
        }

        requireView().findViewById<CustomEditText>(R.id.textView).addTextChangedListener(textWatcher);
        requireView().findViewById<ImageView>(R.id.imageView).setOnClickListener {
           startActivity(Intent(requireContext(),ProfileActivity::class.java))
        }

        requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton)
            .setOnClickListener {
                // With permission, the last known location is fetched asynchronously; a null
                // result (no fix yet) leaves the camera where it is.
                var flagPermission = foregroundPermissionApproved()
                if (flagPermission) {
                    fusedLocationClient.lastLocation.also {
                        it.addOnSuccessListener { location: Location? ->
                            if (location != null) {
                                // The my-location layer is enabled only here, after permission is
                                // confirmed and a real location has arrived.
                                mGoogleMap?.isMyLocationEnabled = true
                                myLocation = location
                                zoomLocation(location)
                            }
                        }
                    }

                } else {
                    // Without permission the helper asks for it; the result arrives in
                    // onRequestPermissionsResult.
                    permission.askLocationPermission(requireActivity())
                }


            }

        requireView().findViewById<FloatingActionButton>(R.id.filterAction).setOnClickListener {
            startActivity(Intent(requireContext(),FilterActivity::class.java))
        }
    }

    var last_text_edit: Long = 0
    var delay: Long = 1000
    var job: Job? = null
    /**
     * Search box watcher: onTextChanged toggles the clear button and afterTextChanged restarts the
     * search timer.
     */
    protected var textWatcher: TextWatcher = object : TextWatcher {
        var timer: CountDownTimer? = null
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The clear button is visible only while the box has text; s!! throws if the platform
            // passes null.
            if (s!!.length > 0){
                if (requireView().findViewById<Button>(R.id.calc_clear_txt_Prise).visibility!=View.VISIBLE){
                    requireView().findViewById<Button>(R.id.calc_clear_txt_Prise).visibility=View.VISIBLE

                }
            }else{
                requireView().findViewById<Button>(R.id.calc_clear_txt_Prise).visibility=View.GONE
            }

        }

        override fun afterTextChanged(s: Editable?) {
            // Cancelling the previous timer before starting a new one keeps at most one pending.
            // For example, typing three characters quickly leaves only the third timer running.
            if (timer != null) timer!!.cancel()
            timer = MainFragmentSearchTimer(this@MainFragment, s).start()
        }
    }
    var cache = ImagesCache.getInstance()


    /**
     * Returns true only when both the stored filter and the stored provider selection serialise to
     * the same JSON as the snapshots. Otherwise it reloads both snapshots from preferences and
     * returns false, so the caller knows to filter again.
     */
    fun equalsFilter(filter: FilterDao?): Boolean {
        var gson = Gson()
        LogUtil.showLogError(
            "map compere",
            gson.toJson(
                SharedPreferenceUtil.getProviderSelect(
                    requireContext()
                )
            ) + " -- " + gson.toJson(filterProviderData)
        )
        // Comparing Gson output compares field values rather than object identity, since the
        // stored filter is a freshly read instance.
        if (gson.toJson(SharedPreferenceUtil.getFilter(requireContext())) == gson.toJson(filter)) {
            if (gson.toJson(
                    SharedPreferenceUtil.getProviderSelect(
                        requireContext()
                    )
                ) == gson.toJson(filterProviderData)
            ) {
                return true
            }
        }
        // Reached on any mismatch; the snapshots now match preferences, so the next call returns
        // true unless the settings change again.
        filterData = SharedPreferenceUtil.getFilter(requireContext())
        filterProviderData = gson.fromJson(
            SharedPreferenceUtil.getProviderSelect(requireContext()),
            ProviderSelectClass::class.java
        )
        return false
    }


    /**
     * All observers use the fragment as lifecycle owner, so they fire only while it is started and
     * are removed when it is destroyed.
     */
    fun initObserv() {
        placeViewmodel.place_state.observe(this, Observer {
            if (it != null) {
                LogUtil.showLogError("dse", it.msg.toString())
            }
        })
        placeViewmodel.place.observe(this, Observer {
            LogUtil.showLogError("wdl", "ss")
            adapters.setItem(it)
        })

        // The camera first jumps to the resolved place and then animates to zoom 17, so the final
        // view is a close-up of that point.
        placeViewmodel.placeResult.observe(this, Observer {
            var l = it.geometry.location

            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(l.lat, l.lng)));
            mGoogleMap?.animateCamera(CameraUpdateFactory.zoomTo(17f));
        })

        // Fires when the view model reports granted location permission, and reuses the last known
        // location to position the camera.
        mainViewmodel.locationPermission.observe(this, Observer {
            if (it == true) {
                fusedLocationClient.lastLocation.also {
                    it.addOnSuccessListener { location: Location? ->
                        if (location != null) {
                            zoomLocation(location)
                        }
                    }
                }
            }
        })

        // Any non-null station state, success or failure, ends the loading indicator shown before
        // filter().
        mainViewmodel.station_state.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<ProgressBar>(R.id.loadDataPG).visibility = View.GONE
            }
        })
        // Both the full station list and the filtered list redraw markers the same way, and each
        // call wipes the markers drawn before.
        mainViewmodel.station.observe(this, Observer {
            initMarker(it)

        })

        mainViewmodel.filterStation.observe(this, Observer {

            initMarker(it)
        })
        // Any result closes the dialog, and only a failed one also shows a fixed toast message.
        mainViewmodel.stationData_state.observe(this, Observer {
            if (it != null) {
               hideDialog()
                if (!it.isSuccess) {
                    showToast("เกิดข้อผิดพลาด")
                }
            }
        })
    }


    /**
     * A null location falls back to a fixed point at zoom 8, and a real one is shown at zoom 12.
     * The !! requires onMapReady to have run first.
     */
    fun zoomLocation(location: Location?) {
        when (location) {
            null -> {
                mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(13.753239501980563,100.53491721581571), 8f))
            }
            else -> {
                mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.getLatitude(), location.getLongitude()), 12f))
            }
        }
    }

    /**
     * Clears every marker, then launches one GlobalScope coroutine per station to add its marker.
     * job keeps only the last coroutine launched, which is the one onStop cancels.
     */
    fun initMarker(item:ArrayList<StationItem>){
        mGoogleMap?.clear()
        cache.viewSize()

        item.forEach {
            job =       GlobalScope.launch(block = MainFragmentAddMarkerBlock(it, this@MainFragment))

        }
    }

    var mGoogleMap: GoogleMap? = null
    var mapFragment: SupportMapFragment? = null
    /**
     * The map may arrive null; p0?. guards the first setting, but the later !! calls throw in that
     * case.
     */
    override fun onMapReady(p0: GoogleMap?) {
        mGoogleMap = p0
        p0?.uiSettings?.isMapToolbarEnabled = false
        mGoogleMap?.uiSettings?.isMyLocationButtonEnabled = false
        mGoogleMap?.uiSettings?.isCompassEnabled = false
        // Tapping the map outside a marker drops focus from the search box and hides the keyboard.
        mGoogleMap?.setOnMapClickListener {
            requireView().findViewById<CustomEditText>(R.id.textView).clearFocus()
            closeK()
        }
        // Initial camera placement: the user's location if permitted and known, otherwise a fixed
        // point at zoom 6.
        val mflagPermission = foregroundPermissionApproved()
        if (mflagPermission) {
            fusedLocationClient.lastLocation.also {
                it.addOnSuccessListener { location: Location? ->
                    if (location == null) {
                        mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(14.636114017884227,100.45672297538438), 6f))
                    } else {
                        myLocation = location
                        zoomLocation(location)
                    }
                }
            }

        } else {
            mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(14.636114017884227,100.45672297538438), 6f))

            hideDialog()
            permission.askLocationPermission(requireActivity())


        }


        // The loading indicator stays until station_state reports and the observer hides it.
        requireView().findViewById<ProgressBar>(R.id.loadDataPG).visibility = View.VISIBLE
        mainViewmodel.filter()
        // Marker windows are drawn by InfoWindowProviderAdapter, and taps on them come back to
        // onInfoWindowClick.
        mGoogleMap!!.setInfoWindowAdapter(
                InfoWindowProviderAdapter(
                        requireActivity()
                )
        )
        mGoogleMap!!.setOnInfoWindowClickListener(this)
    }

    /**
     * The cast requires each marker's tag to hold a StationItem; a missing tag or a null marker
     * throws here.
     */
    override fun onInfoWindowClick(p0: Marker?) {
        val mItem: StationItem = p0?.tag as StationItem
        // Requests the station details and the first page of reviews, and records the selected id,
        // before the sheet opens.
        mainViewmodel.getStation(mItem.st_id)
        mainViewmodel.getReview(mItem.st_id, 1)
        mainViewmodel.setStationID(mItem.st_id)
        val currentSelectedStation =
                CustomBottomSheetStation(mItem, myLocation?.let {
                    LatLng(
                            it.getLatitude(),
                            it.getLongitude()
                    )
                })
        // Dismissing the sheet runs the filter again so the markers are redrawn.
        currentSelectedStation.onDismisskListener = {

           mainViewmodel.filter()
        }
        currentSelectedStation.show(childFragmentManager, "s")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.showLogError("wdw", "onStop[")
        // Only the most recently launched marker coroutine is cancelled, because job is
        // overwritten for each station.
        job?.cancel()
        try {
            var mapFragment =
                    requireActivity().supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
            LogUtil.showLogError("wdw", mapFragment.toString() + "[")
            if (mapFragment != null) {
                // Removes the map fragment from the activity's fragment manager; commit after the
                // state is saved throws IllegalStateException, which is caught and logged.
                requireActivity().supportFragmentManager.beginTransaction().remove(mapFragment)
                        .commit()
                LogUtil.showLogError("wdw", "ppp[")
            }
        } catch (e: IllegalStateException) {
            LogUtil.showLogError("err", e.message.toString())
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.showLogError("wdw", "44[")

    }

    /**
     * Flag 0 hides the keyboard unconditionally. A null view token (view already destroyed) makes
     * the call do nothing.
     */
    fun closeK() {
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * SHOW_FORCED keeps the keyboard open for searchET until it is hidden explicitly.
     */
    fun showK() {

        imm.showSoftInput(
            requireView().findViewById<CustomEditText>(R.id.searchET),
            InputMethodManager.SHOW_FORCED
        )
    }

    /**
     * Maps the four screen corners to map coordinates using the full display size, shows the
     * loading indicator, runs the filter again and logs the corners. The !! calls require the map
     * to be ready.
     */
    fun getPoint() {
        var displayMetrics = resources.displayMetrics
        var northeast = mGoogleMap!!.projection.fromScreenLocation(Point(0, 0))
        var northwest = mGoogleMap!!.projection.fromScreenLocation(Point(displayMetrics.widthPixels, 0))
        var southean = mGoogleMap!!.projection.fromScreenLocation(Point(0, displayMetrics.heightPixels))
        var southwest =
                mGoogleMap!!.projection.fromScreenLocation(Point(displayMetrics.widthPixels, displayMetrics.heightPixels))

        MarkerOptions()
                .position(northeast)
        MarkerOptions()
                .position(northwest)
        MarkerOptions()
                .position(southean)

        requireView().findViewById<ProgressBar>(R.id.loadDataPG).visibility = View.VISIBLE
        mainViewmodel.filter()



        LogUtil.showLogError("la", "${northeast.latitude} ${northeast.longitude}," +
                "${southean.latitude} ${southean.longitude}," +
                "${northwest.latitude} ${northwest.longitude}," +
                "${southwest.latitude} ${southwest.longitude}," +
                "${northeast.latitude} ${northeast.longitude}")
    }

    private lateinit var permission: Permission

    private fun requestForegroundPermissions() {

        ActivityCompat.requestPermissions(
            requireActivity(), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE
        )

    }

    /**
     * Forwards the permission results to the Permission helper.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogUtil.showLogError("num", "sss")

        permission.handlePermissionsResult(1, permissions, grantResults)

    }

    /**
     * Checks fine location only; coarse location alone counts as not approved.
     */
    private fun foregroundPermissionApproved(): Boolean {
        return (ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
    }

}
