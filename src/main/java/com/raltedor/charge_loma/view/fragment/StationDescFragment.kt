/*
 * Shows one charging station's details inside a screen that shares MainViewModel with its host,
 * and reacts to the station, image, review and favourite LiveData it exposes. Each stationData
 * emission stores the station and calls initView, which fills text fields, plug and review lists
 * and favourite state, and (re)attaches observers. A live SupportMapFragment places a marker and,
 * once the map has loaded, is swapped for a static snapshot in imgMap. The last known device
 * location gives a straight-line distance and a directions link. Login-gated actions go through
 * LoginActivity for a result and continue in onActivityResult.
 */
package com.raltedor.charge_loma.view.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.selrodex.ketotime.util.Constant
import com.stfalcon.imageviewer.StfalconImageViewer
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.common.extensions.loadImage
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.ImageStation
import com.raltedor.charge_loma.data.IsFav
import com.raltedor.charge_loma.data.ReviewImg
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.data.Station
import com.raltedor.charge_loma.helper.ImageProvider
import com.raltedor.charge_loma.helper.Permission
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.view.activity.LoginActivity
import com.raltedor.charge_loma.view.activity.PostReviewActivity
import com.raltedor.charge_loma.view.activity.ReviewActivity
import com.raltedor.charge_loma.view.activity.StationActivity
import com.raltedor.charge_loma.view.activity.StationGalleryActivity
import com.raltedor.charge_loma.view.adapter.PlugAdapter
import com.raltedor.charge_loma.view.adapter.ReviewAdapter
import com.raltedor.charge_loma.view.customview.CustomTextView
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import kotlinx.android.synthetic.main.fragment_station_desc.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.text.DecimalFormat

/**
 * Receives the station only through the shared view model, so station stays null until the first
 * stationData emission, and every path that dereferences it with !! assumes that emission has
 * already happened.
 */
class StationDescFragment : BaseFragment(), View.OnClickListener, OnMapReadyCallback {
    /**
     *********************************
    Declare variable
     *********************************
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var fragment: SupportMapFragment? = null
    lateinit var views: View
    var views1: View? = null
    var station: Station? = null
    private var mGoogleMap: GoogleMap? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Holds the last known fix from the fused provider; it stays null until the location callback
     * runs and is also null when no fix exists, which is what navigation_ic checks.
     */
    private var myLocation: Location? = null
    lateinit var adapters: PlugAdapter
    lateinit var adaptersReview: ReviewAdapter
    var isFav: IsFav? = null
    /**
     * Keeps the latest review page so its meta and data remain reachable after the observer has
     * run.
     */
    var review: CallbackRespone<ReviewStation>? = null
    private lateinit var permission: Permission
    lateinit var viewer: StfalconImageViewer<ImageStation>
    lateinit var viewerReview: StfalconImageViewer<ReviewImg>
    /**
     *********************************
    Firbase variable
     *********************************
     */
    private lateinit var auth: FirebaseAuth
    /**
     * Refreshed in onResume so that returning from LoginActivity changes which branch the
     * login-gated buttons take.
     */
    private var user: FirebaseUser? = null
    var fineData:Boolean =false
    /**
     * Created once in initView and reused; removeMapFragment detaches it after the snapshot is
     * taken.
     */
    var mapFragment: SupportMapFragment? = null
    /**
     *********************************
    ViewModel variable
     *********************************
     */
    private val mainViewmodel: MainViewModel by sharedViewModel()

    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_station_desc, parent, false)
    }

    /**
     * Reruns initView when a station is already loaded, so login state, favourite state and
     * reviews are rebuilt each time the screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        user = auth.currentUser
        if (station != null) {
            initView()
        }

    }

    /**
     * Wires observers and click handlers that need only views; station-specific content waits for
     * the first stationData value.
     */
    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(requireActivity())
        permission = Permission()
        auth = Firebase.auth
        adapters = PlugAdapter(requireContext())
        adaptersReview = ReviewAdapter(requireContext())
        // The review adapter hands back a review's image list and the tapped index, and the viewer
        // opens at that index with no transition source view.
        adaptersReview.onClickImageListener = { data, position ->
            viewerReview = StfalconImageViewer.Builder(requireContext(),
                data,
                ::loadPosterImageReview).withStartPosition(position)
                .withTransitionFrom(null)
                .withImageChangeListener {

                }
                .show()
        }
        // The dialog stays up until stationData first emits; a failure reported through
        // stationData_state is only logged and does not hide it.
        showProgressDialog()
        // Each emission requests the first page of station images, stores the station and rebuilds
        // the whole view.
        mainViewmodel.stationData.observe(this, Observer {
            mainViewmodel.getImageStation(1)
            hideDialog()
            station = it
            initView()
        })
        mainViewmodel.stationData_state.observe(this) { state ->
            if (state != null) {
                LogUtil.showLogError("ddee", "${state.msg}")
            }
        }
        // The station's own image is appended after the fetched images, so it comes last in the
        // viewer; with zero fetched images and a station image the list has one item.
        mainViewmodel.imageStation.observe(this) {
            val data: MutableList<ImageStation> = (it).data
            val total = it.meta.totalItems
            if (station?.station_img != null) {
                data.add(ImageStation(0, "${station?.station_img}"))
            }
            // The first image in the list becomes the header picture, and tapping it opens the
            // full list starting at index 0.
            if (data.isNotEmpty()) {
                Glide.with(requireContext())
                    .load("https://api.stationmap.example/${data.get(0)?.img_path}")
                    .into(imgTV)
                imgTV.setOnClickListener {
                    viewer = StfalconImageViewer.Builder(
                        requireContext(), data, ::loadPosterImage
                    ).withStartPosition(0)
                        .withTransitionFrom(imgTV)
                        .withImageChangeListener { position ->
                            viewer.updateTransitionImage(imgTV)
                        }
                        .show()
                }
            } else {
                // Reached only when there are no fetched images and no station image, so this load
                // falls back to the placeholder.
                Glide.with(requireContext())
                    .load("https://api.stationmap.example/${station?.station_img}")
                    .placeholder(R.drawable.no_img)
                    .into(imgTV)
            }
            // Shows the server-side total from meta rather than the size of the local list, which
            // may include the appended station image.
            numberTV.setText("$total")
            actionGallery.setOnClickListener {
                startActivity(
                    Intent(
                        requireContext(), StationGalleryActivity::class.java
                    ).putExtra("id", mainViewmodel.stationId.value)
                )
            }
        }
        // A logged-in user goes straight to the edit screen; otherwise login is started for a
        // result, and onActivityResult opens the edit screen on RESULT_OK under
        // UPDATE_STATION_CODE.
        actionEdit.setOnClickListener{
            if (user != null) {
                startActivity(
                    (Intent(
                        requireContext(), StationActivity::class.java
                    )).putExtra("id", station!!.st_id)
                )
            } else {
                startActivityForResult(
                    (Intent(
                        requireContext(),
                        LoginActivity::class.java
                    )).putExtra("st_id", station!!.st_id), Constant.UPDATE_STATION_CODE
                )
            }
        }
        // Shares a text link built from the station id through the system chooser.
        imageView6.setOnClickListener {
            val url = "https://stationmap.example/maps/?st_id=${station?.st_id}"
            val sendInten = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "Here is my location")
                putExtra(Intent.EXTRA_TEXT, url)
            }
            startActivity(Intent.createChooser(sendInten, "Share via"))
        }
        mapClick.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, (Uri.parse("http://maps.google.com/maps?q=${station?.lat},${station?.lng}"))))
        }
        // With a known fix the route runs from the device position to the station; without one,
        // only a short toast is shown.
        navigation_ic.setOnClickListener {
            myLocation?.run {
                startActivity(Intent(Intent.ACTION_VIEW, (Uri.parse("http://maps.google.com/maps?saddr=${myLocation!!.latitude},${myLocation!!.longitude}&daddr=${station?.lat},${station?.lng}"))))
            } ?: Toast.makeText(requireContext(), "\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e1e\u0e2d\u0e01\u0e31\u0e14", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on every stationData emission and on every onResume after a station exists, so anything
     * it registers is cleared first or replaced.
     */
    fun initView() {
        // getMapAsync is requested only when the fragment is first created; later calls just put
        // the same instance back into map2.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
            mapFragment!!.getMapAsync(this)
        }
        childFragmentManager.beginTransaction().replace(R.id.map2, mapFragment!!).commit()
        var formater: DecimalFormat = DecimalFormat("###.##")
        // Only fine location is checked; when it is missing, the request is made and the distance
        // field is not filled on this pass.
        if (foregroundPermissionApproved()) {
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    myLocation = location
                    // No last known location is available yet
                    if (location == null) return@addOnSuccessListener
                    // Straight-line distance in km; for two points one degree of latitude apart on
                    // the same meridian it is about 111.19, shown as "111.19 km. (11.12" followed
                    // by the min string, because the minute figure is the distance divided by 10.
                    val radiant = distance(
                        myLocation!!.latitude,
                        myLocation!!.longitude,
                        station!!.lat,
                        station!!.lng
                    )
                    textView6.setText(
                        "${
                            formater.format(
                                radiant
                            )
                        } km. (${formater.format(radiant.toFloat() / 10)} ${getString(R.string.min)})"
                    )
                }
        } else {
            permission.askLocationPermission(requireActivity())
        }
        // Exceptions from the favourite check are swallowed here, so a failure in that call does
        // not stop the rest of the setup.
        if (user != null) {
            try {
                mainViewmodel.checkFavorit(station!!.st_id)
            } catch (e: Exception) {
            }
            fav_action.visibility = View.GONE
        }
        actionBack.setOnClickListener {
            activity?.finish()
        }
        val provider = station!!.provider
        // Requests the first review page; the results reach the reviewData observer registered
        // further down.
        mainViewmodel.getReview(station!!.st_id, 1)
        adapters.setItem(station!!.PlugMapping)
        nameTV.setText("${station!!.station_name}")
        descTV.setText("${station!!.station_desc}")
        serviceRateTV.setText("${station!!.service_rate} บาท")
        textView8.setText("${station!!.servicetime_open}")
        // With an optional integer part and one fixed decimal, 3.67 becomes "3.7" and 0.5 becomes
        // ".5".
        val formated = DecimalFormat("##.0")
        LogUtil.showLogError("img", "${station?.station_img}}")
        Glide.with(requireContext())
            .load("https://api.stationmap.example/" + "${station?.station_img}")
            .placeholder(R.drawable.no_img)
            .into(imgTV)
        // A rating of zero or below is shown as "-" instead of a number.
        station!!.rating.let {
            if (it > 0.0) {
                ratingTV.setText("${formated.format(station?.rating)}")
            } else {
                ratingTV.setText("-")
            }
        }
        addrTV.setText("${station!!.addr}")
        Glide.with(requireContext())
            .load("https://api.stationmap.example/" + provider.icon)
            .into(providerIMG)
        // Each amenity checkbox mirrors one boolean from the station.
        station?.let { data ->
            isParking.isChecked = data.is_service_parking
            isFood.isChecked = data.is_service_food
            isCoffee.isChecked = data.is_service_coffee
            isRestRoom.isChecked = data.is_service_restroom
            isShopping.isChecked = data.is_service_shoping
            isRestArea.isChecked = data.is_service_restarea
            isWifi.isChecked = data.is_service_wifi;
            isOther.isChecked = data.is_service_other
        }
        // The rate block is only ever made visible here, never hidden, so it stays as the layout
        // or an earlier pass left it.
        if (station!!.is_service_charge) {
            rateService.visibility = View.VISIBLE
        }
        // Nested scrolling is disabled so the lists scroll with the outer scroll view instead of
        // inside it.
        cv_plug.apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = adapters
        }

        cv_review.apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = adaptersReview
        }
        // A signed-out user sees the favourite action, which only leads to the login screen.
        if (user == null) {
            fav_action.visibility = View.VISIBLE
        }
        fav_action.setOnClickListener {
            startActivity(
                (Intent(
                    requireContext(), LoginActivity::class.java
                ))
            )
        }
        mainViewmodel.checkFavorit(station!!.st_id)
        // initView can run many times, so previous observers are removed before new ones are
        // added; without this each pass would stack another observer and repeat its effects.
        mainViewmodel.reviewData.removeObservers(this)
        mainViewmodel.fav_state.removeObservers(this)
        mainViewmodel.ckFav_state.removeObservers(this)
        mainViewmodel.scrollState.removeObservers(this)
        mainViewmodel.reviewData.observe(this) {
            review = it
            adaptersReview.setItem(it.data)
            // The read-more button appears only when the server reports more than five reviews,
            // e.g. 6 shows it and 5 hides it.
            if (it.meta.totalItems > 5) {
                readMoreAction.visibility = View.VISIBLE
            } else {
                readMoreAction.visibility = View.GONE
            }
        }

        mainViewmodel.fav_state.observe(this) {
        }
        // The change listener is detached while the checkbox is set from server state, so that
        // setting it does not call favorit or un_favorit; after that only taps by the user send
        // requests.
        mainViewmodel.ckFav_state.observe(this) {
            if (it != null) {
                isFav = it
                fav_ic.setOnCheckedChangeListener(null)
                fav_ic.isChecked = it.isFavorite
                fav_ic.setOnCheckedChangeListener { buttonView, isChecked ->
                    LogUtil.showLogError("s", "we")
                    if (isChecked) {
                        mainViewmodel.favorit(station!!.st_id)
                    } else {
                        mainViewmodel.un_favorit(station!!.st_id)
                    }
                }
            }
        }
        reviewAction.setOnClickListener {
            if (user != null) {
                startActivity(
                    Intent(
                        requireContext(), PostReviewActivity::class.java
                    ).putExtra("st_id", station!!.st_id)
                )
            } else {
                startActivityForResult(
                    (Intent(
                        requireContext(),
                        LoginActivity::class.java
                    )).putExtra("st_id", station!!.st_id), Constant.REVIEW_CODE
                )
            }
        }
        readMoreAction.setOnClickListener {
            startActivity(
                (Intent(
                    requireContext(), ReviewActivity::class.java
                )).putExtra("st_id", station!!.st_id)
            )
        }
        // A true value scrolls to the bottom; the post defers the scroll until the pending layout
        // pass has run.
        mainViewmodel.scrollState.observe(this) {
            if (it != null) {
                if (it) {
                    scroll.post {
                        scroll.fullScroll(View.FOCUS_DOWN)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserv()
    }

    private fun initObserv() {

    }

    override fun onClick(p0: View?) {

    }

    /**
     * Places a custom marker at the station and zooms to street level (17) before registering the
     * load callback that takes the snapshot.
     */
    override fun onMapReady(p0: GoogleMap?) {
        mGoogleMap = p0
        mGoogleMap!!.addMarker(
            MarkerOptions().position(LatLng(station!!.lat, station!!.lng))
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        createMarker(
                            requireContext()
                        )
                    )
                )
        )
        mGoogleMap!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(station!!.lat, station!!.lng),
                17f
            )
        )
        mGoogleMap!!.setOnMapLoadedCallback(onMapLoadedCallback)

    }

    /**
     * Takes the snapshot only after the map reports it is fully loaded, so the tiles are drawn
     * into the bitmap.
     */
    val onMapLoadedCallback = GoogleMap.OnMapLoadedCallback {
        mGoogleMap?.snapshot(snapshotReadyCallback);
    }
    /**
     * Puts the rendered map into imgMap and then removes the live map fragment, leaving a static
     * image in its place.
     */
    val snapshotReadyCallback: GoogleMap.SnapshotReadyCallback =
        GoogleMap.SnapshotReadyCallback { snapshot ->
            val myView: ImageView = imgMap;
            myView.setImageBitmap(snapshot);
            removeMapFragment();
        }

    /**
     * Renders the marker layout off-screen into a bitmap so it can be used as a map icon; the
     * context must be an Activity because of the cast below.
     */
    fun createMarker(context: Context): Bitmap? {
        val markerLayout: View =
            (context.getSystemService("layout_inflater") as LayoutInflater).inflate(
                R.layout.marker_povider,
                null
            )
        val providerMaker: ImageView = markerLayout.findViewById(R.id.providerMaker)
        val valuePower: CustomTextView = markerLayout.findViewById(R.id.valuePower)
        val iconBaseMaker: ImageView = markerLayout.findViewById(R.id.iconBaseMaker)
        valuePower.setText("${station!!.power}")
        // Status 1 shows an orange or standard pin depending on fast charging, plus the provider
        // logo; 2 and 3 use a grey pin with a soon or closed icon; any other status keeps the
        // layout's default images.
        if (station!!.station_status == 1) {
            if (station!!.isFastCharge) {
                iconBaseMaker.setImageResource(R.drawable.bg_pin_or)
            } else {
                iconBaseMaker.setImageResource(R.drawable.bg_pin)
            }
            // logo_label is force-unwrapped, so a status-1 station must carry a provider logo.
            providerMaker.setImageBitmap(
                ImageProvider.convertBitmap(
                    station!!.provider.logo_label!!
                )
            )
        } else if (station!!.station_status == 2) {
            iconBaseMaker.setImageResource(R.drawable.bg_pin_grey)
            providerMaker.setImageResource(R.drawable.ic_station_soon)
        } else if (station!!.station_status == 3) {
            iconBaseMaker.setImageResource(R.drawable.bg_pin_grey)
            providerMaker.setImageResource(R.drawable.ic_station_close)
        }
        val displaymetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displaymetrics)
        markerLayout.layoutParams = ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT)
        markerLayout.measure(displaymetrics.widthPixels, displaymetrics.heightPixels)
        markerLayout.layout(
            0,
            0,
            displaymetrics.widthPixels,
            displaymetrics.heightPixels
        )
        markerLayout.buildDrawingCache()
        // The bitmap takes the measured size, so the drawing covers exactly the area the layout
        // asked for.
        val bitmap = Bitmap.createBitmap(
            markerLayout.getMeasuredWidth(),
            markerLayout.getMeasuredHeight(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        markerLayout.draw(canvas)
        return bitmap
    }

    /**
     * Haversine great-circle distance between two points given in degrees, returned in km using a
     * mean earth radius of 6371.
     */
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val R = 6371 // Radius of the earth in km
        val dLat = deg2rad(lat2 - lat1) // deg2rad below
        val dLon = deg2rad(lon2 - lon1)
        val a =
            Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *
                    Math.sin(dLon / 2) * Math.sin(dLon / 2)
        // c is the central angle in radians; for a one-degree latitude step, a is about 7.615e-5
        // and c about 0.017453.
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return R * c // Distance in km
    }

    /**
     * Converts degrees to radians, e.g. 180 becomes pi.
     */
    fun deg2rad(deg: Double): Double {
        return deg * (Math.PI / 180)
    }

    /**
     * Continues the actions that needed login: a review or station edit resumes only on RESULT_OK,
     * while the favourite code re-checks status whatever the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            Constant.FAV_CODE -> {
                mainViewmodel.checkFavorit(station!!.st_id)
            }
            Constant.REVIEW_CODE -> if (resultCode == Activity.RESULT_OK) {
                startActivity(
                    Intent(
                        requireContext(), PostReviewActivity::class.java
                    ).putExtra("st_id", station!!.st_id)
                )
            }
            Constant.UPDATE_STATION_CODE -> if (resultCode == Activity.RESULT_OK) {
                startActivity(
                    Intent(
                        requireContext(), StationActivity::class.java
                    ).putExtra("id", station!!.st_id)
                )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Loads one gallery image into the viewer page by joining the API base with the image path.
     */
    private fun loadPosterImage(imageView: ImageView, poster: ImageStation?) {
        imageView.loadImage("https://api.stationmap.example/${poster?.img_path}")
    }

    private fun loadPosterImageReview(imageView: ImageView, poster: ReviewImg?) {
        imageView.loadImage("https://api.stationmap.example/${poster?.img_path}")
    }

    /**
     * Passes the outcome to the shared Permission helper; the distance is filled only on a later
     * initView pass.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogUtil.showLogError("num","sss")
        permission.handlePermissionsResult(1, permissions, grantResults)
    }

    /**
     * Checks only fine location; coarse-only access counts as not approved.
     */
    private fun foregroundPermissionApproved(): Boolean {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
    /**
     * Removes the map only while it is visible; otherwise the fragment stays attached.
     */
    private fun removeMapFragment() {
        if (mapFragment!!.isVisible) {
            childFragmentManager.beginTransaction().remove(mapFragment!!).commit()
        }
    }

}
