/*
 * Shows a map where the user picks a start place and an end place, draws the route between them,
 * and adds station markers. Setup in onViewReady ends with getMapAsync, and the later onMapReady
 * stores the map before it registers every view-model observer, so marker and route code runs only
 * once mGoogleMap is set. Typing in the search box restarts a DestinationFragmentSearchTimer.
 * Tapping a suggestion asks placeViewmodel to resolve that place for the current state (1 for
 * start, 2 for end), and the resolved locationStart or locationEnd then places or moves a marker.
 * Once both ends are known, a directions request is made and its observer draws the polyline.
 */
package com.raltedor.charge_loma.view.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.PolyUtil
import com.lantenex.tmsuser.model.maps.Route
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.Location
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.helper.DisplayUtility
import com.raltedor.charge_loma.helper.Permission
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.view.adapter.InfoWindowProviderAdapter
import com.raltedor.charge_loma.view.adapter.PlaceAdapter
import com.raltedor.charge_loma.view.customview.CustomBottomSheetStation
import com.raltedor.charge_loma.view.customview.CustomEditText
import com.raltedor.charge_loma.view.customview.CustomTextView
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.raltedor.charge_loma.viewmodel.PlaceViewmodel
import com.selrodex.ketotime.BaseClass.BaseFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Serves as the map-ready callback and the info-window click listener, and both are registered in
 * onMapReady.
 */
class DestinationFragment : BaseFragment(), OnMapReadyCallback,
    GoogleMap.OnInfoWindowClickListener {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so the permission state, station
     * filter and station data are shared with other screens.
     */
    private val mainViewmodel: MainViewModel by sharedViewModel()
    /**
     * Koin's viewModel scopes this to the fragment; it holds search suggestions, the resolved
     * start and end places, and directions.
     */
    internal val placeViewmodel: PlaceViewmodel by viewModel()
    private lateinit var adapters: PlaceAdapter
    /**
     * Stays null until onMapReady, and several methods use !! on it, so they must not run before
     * the map is ready.
     */
    internal var mGoogleMap: GoogleMap? = null
    private lateinit var imm: InputMethodManager
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var permission: Permission
    /**
     * Kept so that each new route can remove the one drawn before it.
     */
    private var mRoutePolyline: Polyline? = null
    /**
     * When a marker is already set, a new pick moves it instead of adding another; onStop resets
     * both to null.
     */
    var startMarker: Marker? = null
    var endMarker: Marker? = null
    /**
     * Once both locationStart and locationEnd are non-null, each marker update requests
     * directions.
     */
    var locationStart: Location? = null
    var locationEnd: Location? = null
    /**
     * Selects which end a picked place fills: 1 for start and 2 for end. The two label clicks set
     * it, and it is passed to searchPlaceID.
     */
    var state : Int = 1
    override fun provideFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        val v = LayoutInflater.from(context).inflate(R.layout.fragment_rout, parent, false)
        return v
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        val bar = activity?.findViewById<Toolbar>(R.id.toolbar)
        bar?.title = getString(R.string.start_route)

        // The map fragment is looked up in the activity's manager, and onStop removes it through
        // that same manager.
        val supportFragmentManager = requireActivity().supportFragmentManager
        imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        permission = Permission()
        // The non-null cast throws if no fragment with id map2 is present.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map2) as SupportMapFragment
        // onMapReady is called later, and only then are the observers registered.
        mapFragment.getMapAsync(this)
        adapters = PlaceAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.cvPlace).apply {
            layoutManager = LinearLayoutManager(context)

            isNestedScrollingEnabled = false
            adapter = adapters

        }
        // byId is the chosen place id and s is its label. The watcher is removed while the label
        // is written into the box so that this programmatic text starts no new search timer, then
        // it is added again.
        adapters.onClickListener = { byId, s ->

            placeViewmodel.searchPlaceID(state,byId)
            requireView().findViewById<CustomEditText>(R.id.searchET).removeTextChangedListener(
                textWatcher
            )
            requireView().findViewById<CustomEditText>(R.id.searchET).setText(s.toString())
            requireView().findViewById<CustomEditText>(R.id.searchET).addTextChangedListener(
                textWatcher
            )

        }
        // Runs after the adapter is created because initView clears that adapter.
        initView()
    }

    /**
     * Called only from onMapReady, so observers that draw markers find the map already set; each
     * observer is bound to viewLifecycleOwner.
     */
    fun initObserv() {
        mainViewmodel.locationPermission.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                fusedLocationClient.lastLocation
                    .addOnSuccessListener { location: android.location.Location? -> }
            }

        })
        // Any non-null result hides the progress dialog, and only a failed one shows the error
        // toast.
        mainViewmodel.stationData_state.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                hideDialog()
                if (!it.isSuccess) {
                    showToast("เกิดข้อผิดพลาด")
                }
            }

        })
        placeViewmodel.place_state.observe(viewLifecycleOwner, Observer {

        })
        // A null list is ignored, so earlier suggestions stay shown.
        placeViewmodel.place.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                adapters.setItem(it)
            }
        })
        // Stores the start before startLocationMarker runs, so that method moves an existing
        // marker instead of adding a second one.
        placeViewmodel.locationStart.observe(viewLifecycleOwner, Observer {
            locationStart = it.geometry.location
            requireView().findViewById<CustomTextView>(R.id.textView20).text = it.name.toString()
            startLocationMarker(
                it.geometry.location
            )
        })
        placeViewmodel.locationEnd.observe(viewLifecycleOwner, Observer {
            locationEnd = it.geometry.location
            requireView().findViewById<CustomTextView>(R.id.textView24).text = it.name.toString()

            endLocationMarker(
                it.geometry.location
            )
        })
        // A successful place-id lookup closes the search panel.
        placeViewmodel.placeID_state.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.isSuccess) {
                    cancelView()
                }
            }
        })

        // Only status "OK" is handled, and it takes the first route and that route's first leg.
        // For example, one route with one leg gives a Route built from that leg's start and end
        // coordinates and the route's encoded overview polyline.
        placeViewmodel.direction.observe(viewLifecycleOwner, Observer {
            if (it.status == "OK") {
                val legs = it.routes[0].legs[0]
                setMarkersAndRoute(
                    Route(
                        getString(R.string.app_name),
                        getString(R.string.app_name),
                        legs.start_location.lat,
                        legs.start_location.lng,
                        legs.end_location.lat,
                        legs.end_location.lng,
                        it.routes[0].overview_polyline.points
                    )
                )
            }
        })
    }

    /**
     * An existing marker is moved only when both locationStart and startMarker are set; otherwise
     * a new marker is added. It then centres on the point, animates to zoom 17, and requests
     * directions if both ends are known.
     */
    fun startLocationMarker(location: Location) {
        LogUtil.showLogError("wlp","$locationStart, $startMarker, $locationEnd")
        if(locationStart != null && startMarker != null){
            startMarker!!.position = LatLng(
                location!!.lat!!, location!!.lng!!
            )
        }else {
            // If mGoogleMap is still null, the !! throws and the exception is only logged, so no
            // marker is added.
            try {
                startMarker = mGoogleMap!!.addMarker(
                    MarkerOptions()
                        .position(
                            LatLng(
                                location.lat!!, location.lng!!
                            )
                        )
                        .title("จุดเริ่มต้น")
                        .icon(bitmapDescriptorFromVector(requireContext(), R.drawable.ic_pin))
                )
            } catch (e: Exception) {
                LogUtil.showLogError("err", e.message.toString())
            }
        }

LogUtil.showLogError("wlp location","$location $mGoogleMap")
        // Centres at once, then animates only the zoom to level 17.
        mGoogleMap?.moveCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(
                    location!!.lat!!, location!!.lng!!
                )
            )
        )
        mGoogleMap?.animateCamera(
            CameraUpdateFactory.zoomTo(17f)
        )

        if (locationStart != null && locationEnd != null) {
            setupDirection()
        }
    }

    /**
     * Rasterises a drawable at its intrinsic size into an ARGB_8888 bitmap for use as a marker
     * icon. For example, a drawable 48 px by 48 px gives a 48 by 48 bitmap. It returns null when
     * the resource gives no drawable.
     */
    private fun bitmapDescriptorFromVector(
        context: Context,
        @DrawableRes vectorResId: Int
    ): BitmapDescriptor? {
        return ContextCompat.getDrawable(context, vectorResId)?.run {
            // A drawable draws nothing until it has bounds, so this line makes it fill the whole
            // bitmap.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            val bitmap =
                Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

    /**
     * Moves endMarker whenever it exists, without checking locationEnd. Unlike the start path,
     * addMarker here is not wrapped in try, so a null map throws.
     */
    fun endLocationMarker(location: Location) {
        LogUtil.showLogError("wlp Loactionss","$location $endMarker")
        if (endMarker != null) {
            endMarker!!.position = LatLng(
                location!!.lat!!, location!!.lng!!
            )
        } else {
            LogUtil.showLogError("Loaction end","$mGoogleMap $endMarker")

            endMarker = mGoogleMap!!.addMarker(
                MarkerOptions()
                    .position(
                        LatLng(
                            location.lat!!, location.lng!!
                        )
                    )
                    .title("ปลายทาง")
                    .icon(bitmapDescriptorFromVector(requireContext(), R.drawable.ic_my_pin))
            )
        }

        mGoogleMap?.moveCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(
                    location!!.lat!!, location!!.lng!!
                )
            )
        )
        mGoogleMap?.animateCamera(
            CameraUpdateFactory.zoomTo(17f)
        )
        LogUtil.showLogError("Loaction end2","$locationStart $locationEnd")

        if (locationStart != null && locationEnd != null) {
            setupDirection()
        }
    }

    /**
     * Turns off the toolbar, my-location button and compass, then registers observers before any
     * marker work. When no start place is resolved yet, it places the camera from the device's
     * last location.
     */
    override fun onMapReady(p0: GoogleMap) {
        mGoogleMap = p0
        mGoogleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
        mGoogleMap?.uiSettings?.isMapToolbarEnabled = false
        mGoogleMap?.uiSettings?.isMyLocationButtonEnabled = false
        mGoogleMap?.uiSettings?.isCompassEnabled = false
        initObserv()
        LogUtil.showLogError("wlp","map ${placeViewmodel.locationStart.value}")
        // When a start place is already resolved, the device position is not used.
        if (placeViewmodel.locationStart.value == null) {
            if (foregroundPermissionApproved()) {
                // lastLocation can succeed with null when no recent fix is cached; in that case
                // the camera goes to the fixed fallback point at zoom 6.
                fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                    if (location == null) {
                        mGoogleMap!!.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    14.636114017884227,
                                    100.45672297538438
                                ), 6f
                            )
                        )
                    } else {
                        LogUtil.showLogError("wlp","ppp $location")

                        // Called while locationStart is still null, so the add-marker branch is
                        // taken; setting locationStart next makes later start picks move this
                        // marker. The camera is then recentred at zoom 12.
                        startLocationMarker(
                            Location(
                                location.latitude, location.longitude
                            )
                        )
                        locationStart = Location(location.latitude, location.longitude)

                        mGoogleMap!!.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    location.latitude,
                                    location.longitude
                                ), 12f
                            )
                        )
                    }
                }
            } else {
                // Without fine-location permission, this shows the fallback view, hides the dialog
                // and asks for the permission.
                mGoogleMap!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            14.636114017884227,
                            100.45672297538438
                        ), 6f
                    )
                )
                hideDialog()
                permission.askLocationPermission(requireActivity())
            }
        }
        // Registered after the map exists because initMarker adds markers to it.
        mainViewmodel.filterStation.observe(viewLifecycleOwner, Observer {
            initMarker(it)
        })
        // Info windows are drawn by the custom adapter, and taps on them go to onInfoWindowClick.
        mGoogleMap!!.infoWindowAdapter =
            InfoWindowProviderAdapter(requireActivity())
        mGoogleMap!!.setOnInfoWindowClickListener(this)
    }



    /**
     * Starts one coroutine per station. Each uses DestinationFragmentAddMarkerBlock with this
     * fragment. GlobalScope jobs are not cancelled when the fragment stops, and an empty list
     * starts none.
     */
    fun initMarker(item: ArrayList<StationItem>) {
        for (i in item) {
            GlobalScope.launch(block = DestinationFragmentAddMarkerBlock(i, this@DestinationFragment))
        }

    }

    /**
     * Returns early unless the marker's tag is a StationItem. It loads the station and page 1 of
     * its reviews, and sets the station id. It then opens the bottom sheet with the start marker's
     * position, or null when no start marker exists.
     */
    override fun onInfoWindowClick(p0: Marker?) {

        val item = p0?.tag as? StationItem ?: return
        mainViewmodel.getStation(item.st_id)
        mainViewmodel.getReview(item.st_id,1)
        mainViewmodel.setStationID(item.st_id)
      val lnt = if(startMarker != null){
            LatLng(
                startMarker!!.position.latitude,
                startMarker!!.position.longitude
            )
        }else{
            null
        }
        CustomBottomSheetStation(item,lnt).show(childFragmentManager, "s")

    }

    /**
     * The markers are dropped only as references here, and the map fragment removal comes after
     * them. Clearing the search box fires the text watcher, which starts a new search timer.
     */
    override fun onStop() {
        super.onStop()
        placeViewmodel.resetPlace()
        startMarker = null
        endMarker = null
        requireView().findViewById<CustomEditText>(R.id.searchET).setText("")
        // If the transaction is committed after state has been saved, IllegalStateException is
        // thrown; it is caught and ignored.
        try {
            val fragment =
                requireActivity().supportFragmentManager.findFragmentById(R.id.map2) as SupportMapFragment?
            if (fragment != null) requireActivity().supportFragmentManager.beginTransaction()
                .remove(fragment).commit()
        }catch (e : IllegalStateException){

        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * If the view is already gone, the token passed is null.
     */
    fun closeK() {
        imm.hideSoftInputFromWindow(view?.windowToken, 0);
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example by closeK.
     */
    fun showK() {
        imm.showSoftInput(
            requireView().findViewById<CustomEditText>(R.id.searchET),
            InputMethodManager.SHOW_FORCED
        );
    }

    /**
     * Resets the screen: empty suggestions, blank start and end labels, hidden search panel. It
     * attaches the text watcher and wires the label and cancel clicks.
     */
    fun initView() {
        LogUtil.showLogError("run","eun ${adapters.items?.size}")
        adapters.clear()
        requireView().findViewById<CustomTextView>(R.id.textView20).setText("")
        requireView().findViewById<CustomTextView>(R.id.textView24).setText("")
        requireView().findViewById<CustomEditText>(R.id.searchET).addTextChangedListener(textWatcher)
        requireView().findViewById<LinearLayout>(R.id.boxSearch).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.frameLayout).visibility = View.GONE
        // An alpha animation from 0 to 0 with fillAfter keeps the search box fully transparent
        // until one of the 300 ms fade-ins runs.
        val inAnimation: Animation = AlphaAnimation(0f, 0f)
        inAnimation.fillAfter = true
        requireView().findViewById<LinearLayout>(R.id.boxSearch).startAnimation(inAnimation)
        // Opens the search panel for the end place, so picks after this resolve into locationEnd.
        requireView().findViewById<CustomTextView>(R.id.textView24).setOnClickListener {
            state = 2
            requireView().findViewById<LinearLayout>(R.id.boxSearch).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.cvPlace).visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.frameLayout).visibility = View.VISIBLE
            // Clearing the text also fires the watcher, so a timer starts for the empty query.
            requireView().findViewById<CustomEditText>(R.id.searchET).setText("")
            val inAnimation: Animation = AlphaAnimation(0f, 1f)
            inAnimation.fillAfter = true
            inAnimation.duration = 300
            requireView().findViewById<LinearLayout>(R.id.boxSearch).startAnimation(inAnimation)
            inAnimation.setAnimationListener(DestinationFragmentEndSearchAnimationListener(this))
        }
        // Mirrors the end-label handler with state 1, so picks fill the start place.
        requireView().findViewById<CustomTextView>(R.id.textView20).setOnClickListener {
            state = 1
            requireView().findViewById<LinearLayout>(R.id.boxSearch).visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.frameLayout).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.cvPlace).visibility = View.VISIBLE
            requireView().findViewById<CustomEditText>(R.id.searchET).setText("")
            val inAnimation: Animation = AlphaAnimation(0f, 1f)
            inAnimation.fillAfter = true
            inAnimation.duration = 300
            requireView().findViewById<LinearLayout>(R.id.boxSearch).startAnimation(inAnimation)
            inAnimation.setAnimationListener(DestinationFragmentStartSearchAnimationListener(this))
        }
        requireView().findViewById<CustomTextView>(R.id.cancelAction).setOnClickListener {
            cancelView()
        }

    }

    /**
     * Each edit cancels the pending timer before starting a new one, so at most one search timer
     * is pending at a time.
     */
    protected var textWatcher: TextWatcher = object : TextWatcher {
        var timer: CountDownTimer? = null

        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable?) {
            if (timer != null) {
                timer!!.cancel()
            }
            timer = DestinationFragmentSearchTimer(
                editable, this@DestinationFragment
            ).start()
        }
    }

    /**
     * Hides the search box at once, then fades it out over 300 ms. When the fade ends, the box,
     * frame and list are all set to GONE and the keyboard is closed.
     */
    fun cancelView() {
        val inAnimation: Animation = AlphaAnimation(1f, 0f)
        inAnimation.fillAfter = true
        inAnimation.duration = 300
        Log.e("dlwe", "dwpe")
        requireView().findViewById<LinearLayout>(R.id.boxSearch).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.boxSearch).startAnimation(
            inAnimation
        )
        inAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {

                requireView().findViewById<LinearLayout>(R.id.boxSearch).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.frameLayout).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.cvPlace).visibility =
                    View.GONE

                closeK()

            }

            override fun onAnimationRepeat(p0: Animation?) {

            }
        })
    }

    /**
     * Both ends must be non-null; the marker methods check this before calling it.
     */
    fun setupDirection() {
        LogUtil.showLogError("ww","ppp")
            placeViewmodel.getDirection(locationStart!!, locationEnd!!)
    }

    /**
     * Builds the route line from decoded overview points, replaces any earlier line, and fits the
     * camera to both chosen ends. The bounds come from locationStart and locationEnd rather than
     * from the route's own points.
     */
    fun setMarkersAndRoute(route: Route) {
        val polylineOptions: PolylineOptions = drawRoute(requireContext())
        for (p in PolyUtil.decode(route.getOverviewPolyline())) {
            polylineOptions.add(p)
        }
        // These colour and width values replace the ones drawRoute set, so the line is drawn 18 px
        // wide in colorPrimary.
        polylineOptions.color(resources.getColor(R.color.colorPrimary))
        polylineOptions.width(18f)

        mRoutePolyline?.remove()
        mRoutePolyline = mGoogleMap!!.addPolyline(polylineOptions)

        // Get location for both end points and use a latitude/longitude bounds object to include
        // both in our bounds variable. This bounds object is used to zoom to an area.
        val builder: LatLngBounds.Builder = LatLngBounds.Builder()
        builder.include(
            LatLng(
                locationStart!!.lat,
                locationStart!!.lng
            )
        )
        builder.include(LatLng(locationEnd!!.lat, locationEnd!!.lng))
        val bounds: LatLngBounds = builder.build()

        // Uses 100 px padding and a 200 ms animation. This form of newLatLngBounds needs the map
        // view to be laid out already.
        mGoogleMap?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds,100
            ), 200, null
        )
    }

    /**
     * Returns a geodesic black polyline whose width comes from DisplayUtility.px2dip for 72. On
     * API 23 and up the colour is resolved against the context theme; older versions use the
     * theme-less getColor.
     */
    fun drawRoute(context: Context): PolylineOptions {
        val polylineOptions = PolylineOptions()
        polylineOptions.width(DisplayUtility.px2dip(context, 72.0f).toFloat())
        polylineOptions.geodesic(true)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            polylineOptions.color(
                context.resources.getColor(
                    R.color.black,
                    context.theme
                )
            )
        } else {
            polylineOptions.color(context.resources.getColor(R.color.black))
        }
        return polylineOptions
    }
    /*
      * Determines whether the fine location permission has been granted.
      */
    private fun foregroundPermissionApproved(): Boolean {
        // Returns false when only coarse location is granted, because only ACCESS_FINE_LOCATION is
        // checked.
        return PackageManager.PERMISSION_GRANTED ==
                ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )

    }
}
