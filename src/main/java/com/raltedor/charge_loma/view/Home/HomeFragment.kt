/*
 * Shows charging stations on a map, clustered by a ClusterManager, with a place search box that
 * moves the camera to a chosen place. onViewReady wires the views and LiveData observers and asks
 * for the map asynchronously. onMapReady then sets up clustering, positions the camera and calls
 * mainViewmodel.filter(); the station and filterStation observers pass the results to initMarker.
 * Typed text feeds PlaceViewmodel suggestions into PlaceAdapter, and picking one calls
 * searchPlaceID, whose placeResult recenters the map. onResume reloads the markers when the saved
 * filter has changed, and info-window clicks load station details into a bottom sheet.
 */
package com.raltedor.charge_loma.view.Home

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
import com.google.maps.android.clustering.ClusterManager
import com.raltedor.charge_loma.Class.ClusterRenderer
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.FilterDao
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.helper.AccountManagement
import com.raltedor.charge_loma.helper.Permission
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.raltedor.charge_loma.view.activity.FilterActivity
import com.raltedor.charge_loma.view.activity.ProfileActivity
import com.raltedor.charge_loma.view.adapter.InfoWindowProviderAdapter
import com.raltedor.charge_loma.view.adapter.PlaceAdapter
import com.raltedor.charge_loma.view.customview.CustomBottomSheetStation
import com.raltedor.charge_loma.view.customview.CustomEditText
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.raltedor.charge_loma.viewmodel.PlaceViewmodel
import com.selrodex.ketotime.BaseClass.BaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Request code sent with the ACCESS_FINE_LOCATION request in requestForegroundPermissions.
 */
private const val REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE = 34

/**
 * Acts as its own OnMapReadyCallback, so getMapAsync(this) delivers the map to onMapReady, and as
 * the info-window click listener registered there.
 */
class HomeFragment : BaseFragment(), OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Koin scopes placeViewmodel to this fragment, while mainViewmodel is shared with the host
     * activity, so its station and permission LiveData are visible to other screens in that
     * activity.
     */
    internal val placeViewmodel: PlaceViewmodel by viewModel()
    private val mainViewmodel: MainViewModel by sharedViewModel()
    private lateinit var imm: InputMethodManager
    private lateinit var adapters: PlaceAdapter
    private lateinit var permission: Permission
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Snapshot of the saved filter; onResume compares it with preferences through equalsFilter,
     * and it is replaced whenever they differ.
     */
    lateinit var filterData: FilterDao

    var shouldCluster_zoom = 0
    /**
     * Stays null until onMapReady, so observers and onResume use safe calls or a null check before
     * touching it.
     */
    private var mGoogleMap: GoogleMap? = null

    /**
     * Last location fix from the fused provider; onInfoWindowClick turns it into the bottom
     * sheet's LatLng, which is null if no fix has arrived yet.
     */
    var myLocation: Location? = null
    var delay: Long = 1000
    var last_text_edit: Long = 0

    var mapFragment: SupportMapFragment? = null
    var latlngCenter: LatLng? = null
    /**
     * Created in setUpClusterer once the map exists; before that, the safe calls in initMarker
     * leave it untouched.
     */
    private var clusterManager: ClusterManager<StationItem>? = null

    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_main, parent, false)
    }

    /**
     * Runs again after FilterActivity closes: if the saved filter differs from filterData,
     * equalsFilter refreshes filterData and filter() reloads the markers. Nothing runs before the
     * map is ready.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.showLogError("map","$mGoogleMap")
        if (mGoogleMap != null){
            val gson = Gson()
            if (!equalsFilter(filterData)){
                mainViewmodel.filter()
            }
        }
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        LogUtil.showLogError("onViewReady","onViewReady")
        imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        if (Build.VERSION.SDK_INT > 9) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
        initObserv()
        LogUtil.showLogError("ss", (SharedPreferenceUtil.getTokenPref(requireContext()) != null).toString())
        permission = Permission()
        // The map fragment is looked up in the activity's fragment manager, not the child manager;
        // the cast throws if R.id.map is missing there.
        requireActivity().supportFragmentManager.also {
            (it.findFragmentById(R.id.map) as SupportMapFragment).also {
                it.getMapAsync(this)
            }
        }

        // The !! throws if AccountManagement has no context set.
        filterData = SharedPreferenceUtil.getFilter(AccountManagement.context!!)

        adapters = PlaceAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.cvPlace).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.isNestedScrollingEnabled = false
            it.adapter = adapters
            // Choosing a suggestion fetches that place's details, clears the list, writes the name
            // into the box and hides the keyboard. setText also fires the TextWatcher below, which
            // starts a new search timer.
            adapters.onClickListener = { id, name ->
                placeViewmodel.searchPlaceID(id)
                adapters.clear()
                requireView().findViewById<CustomEditText>(R.id.textView).setText(name)
                closeK()
            }
        }

        // Clearing the text also hides this button, because onTextChanged sets it to GONE for
        // empty input.
        requireView().findViewById<Button>(R.id.calc_clear_txt_Prise).setOnClickListener {
            requireView().findViewById<CustomEditText>(R.id.textView).setText("")
            adapters.clear()
        }

        requireView().findViewById<CustomEditText>(R.id.textView)
            .addTextChangedListener(object : TextWatcher{
                // One pending countdown per watcher; cancelling it before creating the next keeps
                // at most one timer from this watcher running.
                var timer: CountDownTimer? = null
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(query: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // The !! throws on a null query. Non-empty text shows the clear button and
                    // empty text hides it.
                    if (query!!.isNotEmpty()) {
                        if (requireView().findViewById<Button>(R.id.calc_clear_txt_Prise).visibility != View.VISIBLE){
                            requireView().findViewById<Button>(R.id.calc_clear_txt_Prise).visibility = View.VISIBLE
                        }
                    } else{
                        requireView().findViewById<Button>(R.id.calc_clear_txt_Prise).visibility = View.GONE
                    }

                }

                override fun afterTextChanged(s: Editable?) {
                    // restart the search delay on every edit
                    timer?.cancel()
                    timer = HomeFragmentSearchTimer(this@HomeFragment, s)
                    timer?.start()
                }

            })


        requireView().findViewById<ImageView>(R.id.imageView)
            .setOnClickListener {
                startActivity(Intent(requireContext(), ProfileActivity::class.java))
            }

        requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton)
            .setOnClickListener {
                // With fine location granted, jumps to the last known location at zoom 12 and
                // turns on the my-location layer; a null fix (none cached) does nothing. Without
                // the grant, asks through the Permission helper.
                if (foregroundPermissionApproved()) {
                    fusedLocationClient.lastLocation.addOnSuccessListener{ myLocation ->
                        if (myLocation == null) return@addOnSuccessListener
                        if (mGoogleMap != null){
                            mGoogleMap!!.isMyLocationEnabled = true
                        }
                        this.myLocation = myLocation
                        mGoogleMap!!.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(myLocation.latitude, myLocation.longitude),
                                12f
                            )
                        )
                    }
                } else {
                    permission.askLocationPermission(requireActivity())
                }
            }



        requireView().findViewById<FloatingActionButton>(R.id.filterAction)
            .setOnClickListener {
                startActivity(Intent(requireContext(), FilterActivity::class.java))
            }

    }

    /** Returns true if the stored filter matches [object2]; otherwise reloads [filterData] from preferences. */
    fun equalsFilter(object2: FilterDao): Boolean {
        val gson = Gson()
        return if (gson.toJson(SharedPreferenceUtil.getFilter(requireContext())) == gson.toJson(object2)) {
            true
        } else {
            filterData = SharedPreferenceUtil.getFilter(requireContext())
            false
        }
    }

    fun initObserv(){
        // The place request state is only logged here.
        placeViewmodel.place_state.observe(this){
            if (it!=null){
                LogUtil.showLogError("dse", it.msg.toString())
            }
        }

        // Each new suggestion list replaces the adapter's items.
        placeViewmodel.place.observe(this){
            LogUtil.showLogError("wdl", "ss")
            adapters.setItem(it)
        }

        // Centers on the chosen place, then animates to zoom 17.
        placeViewmodel.placeResult.observe(this){
            val location = it.geometry.location
            mGoogleMap?.moveCamera(
                CameraUpdateFactory.newLatLng(
                    LatLng(
                        location.lat,
                        location.lng
                    )
                )
            )
            mGoogleMap?.animateCamera(CameraUpdateFactory.zoomTo(17f))
        }

        // When the shared state reports a granted permission, centers on the last fix at zoom 12;
        // a null fix is ignored.
        mainViewmodel.locationPermission.observe(this){
            if (it == true){
                fusedLocationClient.lastLocation.addOnSuccessListener{ myLocation ->
                    if (myLocation == null) return@addOnSuccessListener
                    mGoogleMap!!.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(myLocation.latitude, myLocation.longitude),
                            12f
                        )
                    )
                }
            }
        }

        // Any non-null station state hides the progress bar, whether or not the load succeeded.
        mainViewmodel.station_state.observe(this){
            if (it != null){
                requireView().findViewById<ProgressBar>(R.id.loadDataPG).visibility = View.GONE
            }
        }

        // Both the full station list and the filtered list go through initMarker, so whichever
        // arrives last replaces every marker.
        mainViewmodel.station.observe(this){
            initMarker(it)
        }

        mainViewmodel.filterStation.observe(this){
            initMarker(it)
        }

        // A non-null state closes the loading dialog; a failed result also shows an error toast.
        mainViewmodel.stationData_state.observe(this){
            if (it != null){
                hideDialog()
                if (!it.isSuccess){
                    showToast("เกิดข้อผิดพลาด")
                }
            }
        }
    }

    /**
     * Must run after mGoogleMap is set. Routing camera-idle events and marker clicks to the
     * ClusterManager lets it re-cluster after pans and zooms and handle marker taps.
     */
    private fun setUpClusterer() {
        clusterManager = ClusterManager(requireContext(), mGoogleMap)
        clusterManager!!.renderer = ClusterRenderer(
            requireContext(),
            mGoogleMap!!,
            clusterManager!!
        )
        mGoogleMap?.setOnCameraIdleListener(clusterManager)


        mGoogleMap?.setOnMarkerClickListener(clusterManager)
    }

    /**
     * map.clear() removes drawn markers, then clearItems, addItems and cluster rebuild the cluster
     * set. Clearing both sides keeps the map and the manager in step. An empty list leaves the map
     * bare.
     */
    fun initMarker(item : ArrayList<StationItem>){
        mGoogleMap?.clear()
        clusterManager?.clearItems()
        clusterManager?.addItems(item)
        clusterManager?.cluster()
    }

    /**
     * Hides the toolbar, my-location button and compass, because the fragment has its own location
     * button. Tapping the map drops search focus and hides the keyboard. With permission, the
     * camera moves to the last fix at zoom 12. Otherwise it uses fixed coordinates at zoom 6 and
     * asks for permission. In both cases the progress bar shows until the station_state observer
     * hides it after filter().
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        mGoogleMap = googleMap
        setUpClusterer()
        mGoogleMap?.uiSettings?.isMapToolbarEnabled = false
        mGoogleMap?.uiSettings?.isMyLocationButtonEnabled = false
        mGoogleMap?.uiSettings?.isCompassEnabled = false
        mGoogleMap?.setOnMapClickListener {
            requireView().findViewById<CustomEditText>(R.id.textView).clearFocus()
            closeK()
        }
        if (foregroundPermissionApproved()) {
            fusedLocationClient.lastLocation.addOnSuccessListener{ myLocation ->
                if (myLocation == null) return@addOnSuccessListener
                this.myLocation = myLocation
                mGoogleMap?.isMyLocationEnabled = true
                mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(myLocation.latitude, myLocation.longitude), 12f))
            }
        } else {
            mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(
                LatLng(14.636114017884227,
                    100.45672297538438), 6f))
            hideDialog()
            permission.askLocationPermission(requireActivity())
        }
        requireView().findViewById<ProgressBar>(R.id.loadDataPG).visibility = View.VISIBLE
        mainViewmodel.filter()
        // Info windows are drawn by InfoWindowProviderAdapter, and clicks on them go to
        // onInfoWindowClick.
        mGoogleMap!!.setInfoWindowAdapter(InfoWindowProviderAdapter(requireActivity()))
        mGoogleMap!!.setOnInfoWindowClickListener(this)
    }

    override fun onInfoWindowClick(maker: Marker?) {
        // The marker's tag must be a StationItem; a null or different tag makes this cast throw.
        val item = maker?.tag as StationItem
        // Requests the station details and the first page of reviews, and stores the station id
        // before the sheet opens.
        mainViewmodel.getStation(item.st_id)
        mainViewmodel.getReview(item.st_id, 1)
        mainViewmodel.setStationID(item.st_id)

        var lng: LatLng? = null
        myLocation?.let {
            lng = LatLng(it.latitude, it.longitude)
        }
        val customBottomSheetStation = CustomBottomSheetStation(item, lng)
        // Closing the sheet reruns filter(), so the markers reflect any change made from the
        // sheet.
        customBottomSheetStation.onDismisskListener = {
            mainViewmodel.filter()
        }
        customBottomSheetStation.show(childFragmentManager, "s")

    }

    /**
     * Removes the map fragment from the activity's fragment manager when stopping. A commit after
     * the state is saved throws IllegalStateException, which is caught and ignored.
     */
    override fun onStop() {
        super.onStop()
        try {
            requireActivity().supportFragmentManager.run {
                val mapFragment = findFragmentById(R.id.map) as SupportMapFragment?
                if (mapFragment != null) {
                    beginTransaction().remove(mapFragment).commit()
                }
            }
        }catch (e: IllegalStateException){}
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.showLogError("wdw","44[")
    }


    /**
     * With no view, the token is null.
     */
    fun closeK() {
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Forces the keyboard open for the searchET field rather than the search box used elsewhere.
     */
    fun showK() {
        imm.showSoftInput(requireView().findViewById<CustomEditText>(R.id.searchET), InputMethodManager.SHOW_FORCED)
    }

    /**
     * Projects the four screen corners, taken from the display metrics, into map coordinates and
     * builds MarkerOptions for three of them. Then it shows the progress bar and reloads stations
     * through filter(). The map must be ready, or the !! throws.
     */
    fun getPoint() {
        val dm = resources.displayMetrics
        val position1 = mGoogleMap!!.projection.fromScreenLocation(
            Point(
                0,
                0
            )
        )
        val position2 = mGoogleMap!!.projection.fromScreenLocation(
            Point(
                dm.widthPixels,
                0
            )
        )
        val position3 = mGoogleMap!!.projection.fromScreenLocation(
            Point(
                0,
                dm.heightPixels
            )
        )
        val position4 = mGoogleMap!!.projection.fromScreenLocation(
            Point(
                dm.widthPixels,
                dm.heightPixels
            )
        )
        val p1 = MarkerOptions().position(position1)
        val p2 = MarkerOptions().position(position2)
        val p3 = MarkerOptions().position(position3)

        requireView().findViewById<ProgressBar>(R.id.loadDataPG).visibility = View.VISIBLE
        mainViewmodel.filter()
    }

    /**
     * Asks only for fine location, using request code 34.
     */
    private fun requestForegroundPermissions() {
        ActivityCompat.requestPermissions(
            requireActivity(),
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE
        )
    }


    /**
     * Forwards the grant results to the Permission helper, passing request code 1 instead of the
     * incoming requestCode.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogUtil.showLogError("num", "sss")
        permission.handlePermissionsResult(
            requestCode = 1,
            permissions = permissions,
            grantResults = grantResults
        )
    }

    /**
     * True only when fine location is granted; coarse location alone returns false.
     */
    private fun foregroundPermissionApproved(): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

}
