/*
 * Shows one charging station's details in a bottom-sheet dialog over a map: facilities, plugs,
 * price, hours, rating, photos, reviews, distance and favourite state. onViewCreated adds a
 * SupportMapFragment and waits for onMapReady. Only then does initObserv subscribe to the shared
 * MainViewModel's station data, and that data's arrival sets station and runs initView to fill the
 * views and place a marker. Once the map has rendered, a snapshot image replaces the live map
 * fragment. Photos, reviews and favourite state arrive through separate LiveData observers, and
 * actions that need a login resume through onActivityResult once the login succeeds.
 */
package com.raltedor.charge_loma.view.customview

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.selrodex.ketotime.util.Constant
import com.stfalcon.imageviewer.StfalconImageViewer
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.common.extensions.MarkerMaps
import com.raltedor.charge_loma.common.extensions.loadImage
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.ImageStation
import com.raltedor.charge_loma.data.IsFav
import com.raltedor.charge_loma.data.ReviewImg
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.data.Station
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.helper.ImageProvider
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.view.activity.LoginActivity
import com.raltedor.charge_loma.view.activity.PostReviewActivity
import com.raltedor.charge_loma.view.activity.ReviewActivity
import com.raltedor.charge_loma.view.activity.StationActivity
import com.raltedor.charge_loma.view.activity.StationGalleryActivity
import com.raltedor.charge_loma.view.adapter.PlugAdapter
import com.raltedor.charge_loma.view.adapter.ReviewAdapter
import com.raltedor.charge_loma.viewmodel.MainViewModel
import io.getstream.avatarview.AvatarView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.text.DecimalFormat

/**
 * stationItem supplies the st_id used for every view-model request and intent extra. location is
 * the user's position; when it is null, the distance row shows a not-found string and navigation
 * shows a toast instead of opening directions.
 */
class CustomBottomSheetStation(val stationItem: StationItem, val location: LatLng?) :
    BottomSheetDialogFragment(), View.OnClickListener, OnMapReadyCallback {

    /**
     * Obtained through Koin's sharedViewModel, so it is the host activity's instance, and its
     * LiveData may already hold values when this sheet observes it.
     */
    private val mainViewmodel: MainViewModel by sharedViewModel()
    /**
     * Stays null until the stationData observer delivers a non-null station; initView and
     * createMarker dereference it with !!, so they must only run after that.
     */
    var station: Station? = null
    lateinit var adapters: PlugAdapter
    lateinit var adaptersReview: ReviewAdapter
    /**
     * Set in onMapReady; initView calls setOnMapLoadedCallback on it with !!, which is safe only
     * because initView is reached through onMapReady.
     */
    private var mGoogleMap: GoogleMap? = null
    private lateinit var auth: FirebaseAuth
    private var user: FirebaseUser? = null
    var isFav: IsFav? = null
    lateinit var viewer: StfalconImageViewer<ImageStation>
    lateinit var viewerReview : StfalconImageViewer<ReviewImg>
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    lateinit var views: View
    /**
     * Holds the latest review page delivered by reviewData.
     */
    var review: CallbackRespone<ReviewStation>? = null
    /**
     * Kept across view recreation so getMapAsync is requested only once per fragment instance.
     */
    var mapFragment : SupportMapFragment? = null
    /**
     * Invoked after the dialog's own dismissal has run, whether the sheet was closed by the back
     * arrow, by hiding it or by the system.
     */
    var onDismisskListener: (() -> Unit)? = null

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismisskListener?.invoke()
    }

    /**
     * Runs on every return to the sheet, including after LoginActivity, so a fresh login is picked
     * up here: the favourite state is re-queried and the login prompt overlay is hidden.
     */
    override fun onResume() {
        super.onResume()
        user = auth.currentUser
        if (user != null) {
            mainViewmodel.checkFavorit(stationItem.st_id)
            requireView().findViewById<View>(R.id.fav_action).visibility = GONE
        }
        // Reloads the first page of reviews on each resume, so a review posted in
        // PostReviewActivity appears when the user comes back.
        mainViewmodel.getReview(stationItem.st_id, 1)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A dim amount of 0 leaves the screen behind the sheet undarkened.
        dialog.window?.setDimAmount(0f)
        return dialog

    }

    /**
     * Fills the sheet from station and adds its marker to the map. It needs both station and
     * mGoogleMap to be set, which the call path initObserv → stationData observer guarantees. It
     * asks for the first image page; the result arrives in the imageStation observer.
     */
    private fun initView() {
        mainViewmodel.getImageStation(1)
        station?.let {
            requireView().findViewById<CheckBox>(R.id.isParking).isChecked =
                it.is_service_parking
            requireView().findViewById<CheckBox>(R.id.isFood).isChecked = it.is_service_food
            requireView().findViewById<CheckBox>(R.id.isCoffee).isChecked =
                it.is_service_coffee
            requireView().findViewById<CheckBox>(R.id.isRestRoom).isChecked =
                it.is_service_restroom
            requireView().findViewById<CheckBox>(R.id.isShopping).isChecked =
                it.is_service_shoping
            requireView().findViewById<CheckBox>(R.id.isRestArea).isChecked =
                it.is_service_restarea
            requireView().findViewById<CheckBox>(R.id.isWifi).isChecked =
                it.is_service_wifi
            requireView().findViewById<CheckBox>(R.id.isOther).isChecked =
                it.is_service_other

        }

        // The rate-service row is only ever switched to visible here, never hidden, so it relies
        // on the layout's default for stations without the charge service.
        if(station!!.is_service_charge){
            requireView().findViewById<LinearLayout>(R.id.rateService).visibility  = VISIBLE
        }
        station?.let {
            // The marker bitmap comes from MarkerMaps built with stationItem, while its position
            // comes from the loaded station.
            mGoogleMap?.addMarker(MarkerOptions().also { marker ->
                marker.position(LatLng(it.lat, it.lng));
                marker.icon(
                    BitmapDescriptorFactory.fromBitmap(
                        MarkerMaps.createMarker(
                            requireContext(), stationItem
                        )
                    )
                )
            })
            mGoogleMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(it.lat, it.lng), 17.0f
                )
            )
            LogUtil.showLogError( "imgww", station?.station_img.toString())
            // Shows the station's own image first, with a placeholder; the imageStation observer
            // may later overwrite it with the first gallery image.
            Glide.with(requireContext()).load("https://api.stationhub.example/"+station?.station_img)
                .placeholder(R.drawable.no_img)
                .into(requireView().findViewById<AvatarView>(R.id.imgTV))

            val provider = it.provider
            adapters.setItem(it.PlugMapping)
            requireView().findViewById<CustomTextView>(R.id.nameTV).text =
                it.station_name.toString()
            requireView().findViewById<CustomTextView>(R.id.descTV).text =
                it.station_desc.toString()
            requireView().findViewById<CustomTextView>(R.id.serviceRateTV).text =
                it.service_rate.toString() + " บาท"
            requireView().findViewById<CustomTextView>(R.id.textView8).text =
                it.servicetime_open.toString()
            // "##.0" always prints one decimal: 4.0 becomes "4.0" and 3.75 becomes "3.8"
            // (half-even rounding). A rating of 0 or below shows "-" instead.
            val df = DecimalFormat("##.0")
            station!!.rating

            if (station!!.rating > 0.0) {
                requireView().findViewById<CustomTextView>(R.id.ratingTV).text =
                    df.format(it.rating).toString()

            } else {
                requireView().findViewById<CustomTextView>(R.id.ratingTV).text =
                    "-"
            }



            requireView().findViewById<CustomTextView>(R.id.addrTV).text = it.addr.toString()
            Glide.with(requireContext())
                .load("https://api.stationhub.example/" + provider.icon)
                .into(requireView().findViewById<ImageView>(R.id.providerIMG))
            requireView().findViewById<LinearLayout>(R.id.actionGallery).setOnClickListener { _ ->
                startActivity(
                    Intent(requireContext(), StationGalleryActivity::class.java).putExtra(
                        "id", it.st_id
                    )
                )
            }
        }



        // After the tiles finish rendering, onMapLoadedCallback takes a snapshot, which in turn
        // swaps the live map for a still image.
        mGoogleMap!!.setOnMapLoadedCallback(onMapLoadedCallback)


    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Auth and user are set here, before onResume reads auth.currentUser, because onResume
        // dereferences the lateinit auth.
        auth = Firebase.auth
        user = auth.currentUser
        LogUtil.showLogError("ss", user.toString())
        setHasOptionsMenu(true)
        // Inflated without a parent, so the bottom-sheet container becomes its parent only once
        // the dialog attaches it; the transparent background lets the layout's own shape show.
        views = View.inflate(context, R.layout.bottom_sheet_test, null)
        views?.setBackgroundResource(android.R.color.transparent)



        return views

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // views.parent is the design bottom-sheet container the dialog wraps the content in; this
        // cast requires the view to be attached, which holds by onViewCreated.
        bottomSheetBehavior = BottomSheetBehavior.from(views.parent as View)
        adapters = PlugAdapter(requireContext())
        adaptersReview = ReviewAdapter(requireContext())

        if(mapFragment==null){
            mapFragment = SupportMapFragment.newInstance()
            mapFragment!!.getMapAsync(this)
        }
        // Re-attaches the same map fragment into map1 each time the view is created.
        childFragmentManager.beginTransaction().replace(R.id.map1, mapFragment!!).commit()
        LogUtil.showLogError("imgrr", station?.station_img+"}")
        // Opens a full-screen viewer over the tapped review's images, starting at the tapped index
        // i, with no shared-element transition.
        adaptersReview.onClickImageListener = { data, i ->


            viewerReview = StfalconImageViewer.Builder<ReviewImg>(
                requireContext(), data) { view, image ->
                loadPosterImageReview(view, image)
            }.withStartPosition(i).withTransitionFrom(null)

                .withImageChangeListener {
                }.show()

        }
        requireView().findViewById<ImageView>(R.id.imageView6).setOnClickListener {
            // Shares a link built from the station id as plain text through the system chooser.
            var shareBody = "https://www.stationhub.example/maps/?st_id=${station?.st_id}"
            var sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here is my location")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(sharingIntent, "Share via"))
        }
        requireView().findViewById<View>(R.id.actionMaps).setOnClickListener {
            // Opens the station's coordinates in whatever app handles the maps URI.
            val uri =
                "http://maps.google.com/maps?q=${station?.lat},${station?.lng}"
            val intantMap = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            this.startActivity(intantMap)
        }
        requireView().findViewById<ImageView>(R.id.navigation_ic).setOnClickListener {
            // Builds a directions URI from the user's location to the station; without a location
            // only a toast is shown.
            location?.let {
                val uri = "http://maps.google.com/maps?saddr=" + it.latitude +","+it.longitude+ "&daddr=${station?.lat},${station?.lng}"

                val intantMap = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                this.startActivity(intantMap)
            } ?: Toast.makeText(requireContext(), "ไม่พบพอกัด", Toast.LENGTH_SHORT).show()


        }
        // A logged-in user goes straight to the editor with the view model's stationId. Otherwise
        // the user logs in first, and onActivityResult opens the editor with stationItem.st_id on
        // success.
        requireView().findViewById<CustomTextView>(R.id.actionEdit).setOnClickListener {
            if (user != null) {
                startActivity(
                    Intent(
                        requireContext(), StationActivity::class.java
                    ).putExtra("id", mainViewmodel.stationId.value)
                )
            } else {
                val intent = Intent(
                    requireContext(), LoginActivity::class.java
                )
                startActivityForResult(intent.putExtra("st_id", stationItem.st_id), Constant.UPDATE_STATION_CODE)
            }

        }
        requireView().findViewById<ImageView>(R.id.actionBack).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.cv_plug).apply {
            layoutManager = LinearLayoutManager(context)
            // Nested scrolling is off so that the lists scroll with the enclosing NestedScrollView
            // instead of on their own.
            isNestedScrollingEnabled = false
            adapter = adapters
        }
        requireView().findViewById<RecyclerView>(R.id.cv_review).apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = adaptersReview
        }

        // fav_action is the overlay that asks for a login; logged-out users see it, and onResume
        // hides it once a user exists.
        if (user == null) {
            requireView().findViewById<View>(R.id.fav_action).visibility = VISIBLE
        }

        // Started without a request code, so the favourite state is refreshed by onResume on
        // return rather than by onActivityResult.
        requireView().findViewById<View>(R.id.fav_action).setOnClickListener {
            startActivity(
                Intent(
                    requireContext(), LoginActivity::class.java
                )
            )
        }


        // Handles each image page: the station's own image is appended after the fetched images,
        // so the list is non-empty whenever station_img is set.
        mainViewmodel.imageStation.observe(this) { respone ->
            if (respone != null) {
                val images = respone.data
                // The count shown comes from the server's totalItems, so the appended station
                // image is not included in it.
                val count = respone.meta.totalItems
                if(station?.station_img!=null){
                    images.add(ImageStation(0,station?.station_img.toString()
                        ))
                }

                LogUtil.showLogError("image size","${images.size}")
                if (images.size > 0){
                    Glide.with(requireContext())
                        .load("https://api.stationhub.example/" + images[0]?.img_path)
                        .into(requireView().findViewById<AvatarView>(R.id.imgTV))
                    LogUtil.showLogError("image size12","${images.size}")
                    requireView().findViewById<AvatarView>(R.id.imgTV).setOnClickListener {
                        LogUtil.showLogError("image si11ze","${images.size}")

                        // The viewer starts at index 0 and animates from the avatar; on each page
                        // change it resets the transition target to the same avatar.
                        viewer = StfalconImageViewer.Builder<ImageStation>(requireContext(), images) { view, image ->
                            loadPosterImage(view, image)
                        }.withStartPosition(0)
                            .withTransitionFrom(requireView().findViewById<AvatarView>(R.id.imgTV))

                            .withImageChangeListener {
                                viewer.updateTransitionImage(requireView().findViewById<AvatarView>(
                                    R.id.imgTV
                                ))
                            }.show()
                    }
                }else{
                    Glide.with(requireContext()).load("https://api.stationhub.example/"+station?.station_img)
                        .placeholder(R.drawable.no_img)
                        .into(requireView().findViewById<AvatarView>(R.id.imgTV))

                }

                requireView().findViewById<CustomTextView>(R.id.numberTV).text = count.toString()
            }
        }
        // The read-more link appears only when more than five reviews exist: a totalItems of 6
        // shows it, and 5 hides it.
        mainViewmodel.reviewData.observe(this) { it ->
            review = it
            adaptersReview.setItem(it.data)
            if (it.meta.totalItems > 5) {
                requireView().findViewById<CustomTextView>(R.id.readMoreAction).visibility = VISIBLE
            } else {
                requireView().findViewById<CustomTextView>(R.id.readMoreAction).visibility = GONE
            }
        }

        mainViewmodel.fav_state.observe(this) {

        }

        // Reflects the server's favourite state on the checkbox without echoing it back to the
        // server.
        mainViewmodel.ckFav_state.observe(this) { it ->
            it?.let { isFav ->
                this.isFav = isFav
                // Detaching the listener before setting isChecked stops this programmatic change
                // from firing favorit or un_favorit; the listener is attached again right after.
                requireView().findViewById<CheckBox>(R.id.fav_ic).setOnCheckedChangeListener(null)
                requireView().findViewById<CheckBox>(R.id.fav_ic).isChecked = isFav.isFavorite

                requireView().findViewById<CheckBox>(R.id.fav_ic)
                    .setOnCheckedChangeListener { buttonView, isChecked ->
                        LogUtil.showLogError("s", "we")

                        // Only user taps reach here; checking favourites the station and
                        // unchecking removes it.
                        if (isChecked) {
                            mainViewmodel.favorit(stationItem.st_id)
                        } else {
                            mainViewmodel.un_favorit(stationItem.st_id)
                        }

                    }

            }

        }




        // Distance is great-circle kilometres. The bracketed figure is that distance divided by
        // ten, labelled with the min string; for example, 25.0 km shows "25 km. (2.5 …)", since
        // "###.##" drops trailing zeros.
        location?.let{
            val df = DecimalFormat("###.##")


            val distance = distance(location.latitude, location.longitude, stationItem.lat, stationItem.lng)
            requireView().findViewById<CustomTextView>(R.id.textView6).text = "${df.format(distance)} km. (${df.format((distance.toFloat()/10))} ${this@CustomBottomSheetStation.getString(R.string.min)})"

        } ?: run {
            requireView().findViewById<CustomTextView>(R.id.textView6).text = "${this@CustomBottomSheetStation.getString(R.string.notfinelocation)}"
        }
        // Reviewing follows the same pattern as editing: a logged-out user logs in first with
        // REVIEW_CODE, and onActivityResult then opens PostReviewActivity.
        requireView().findViewById<LinearLayout>(R.id.reviewAction)
            .setOnClickListener {
                if (user != null) {
                    startActivity(
                        Intent(
                            requireContext(), PostReviewActivity::class.java
                        ).putExtra("st_id", stationItem.st_id)
                    )
                } else {
                    startActivityForResult(
                        Intent(
                            requireContext(), LoginActivity::class.java
                        ).putExtra("st_id", stationItem.st_id), Constant.REVIEW_CODE
                    )
                }

            }
        // A view's height reads 0 before its first layout pass, so peekHeight is set from a
        // one-shot layout listener.
        val layout: LinearLayout = views.findViewById<LinearLayout>(R.id.ly)
        layout.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Once laid out, size the collapsed sheet to this layout
                    layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    bottomSheetBehavior.peekHeight = layout.height
                }
            })
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.interpolator = DecelerateInterpolator()

        val layout1: FrameLayout = views.findViewById(R.id.frag)

        // Logs scroll progress as scrollY over the height of lv's first child; for example, 300
        // over 1200 logs 0.25.
        requireView().findViewById<NestedScrollView>(R.id.scroll).viewTreeObserver.addOnScrollChangedListener {
            val totalHeight = requireView().findViewById<LinearLayout>(R.id.lv).getChildAt(0).height

            val position  =  requireView().findViewById<NestedScrollView>(R.id.scroll).scrollY

            Log.e("position","totalHeight=$totalHeight, $position = ${position/totalHeight.toDouble()}" )
        }
        // gd1 is made visible but fully transparent, so it only fades in as onSlide raises its
        // alpha.
        requireView().findViewById<FrameLayout>(R.id.gd1).setAlpha(0.0f);
        requireView().findViewById<FrameLayout>(R.id.gd1).setVisibility(View.VISIBLE);
        requireView().findViewById<FrameLayout>(R.id.gd1).animate()
            .alpha(0.0f)
            .setListener(null);




         requireView().findViewById<CustomTextView>(R.id.readMoreAction).setOnClickListener {
                startActivity(Intent(requireContext(),ReviewActivity::class.java).putExtra("st_id",stationItem.st_id))
            }
        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet fully down hides it, and this turns that hidden state into a
                // real dismissal so onDismiss and onDismisskListener run.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The slide offset runs from 0 at the peek height to 1 when fully expanded, so gd1
                // fades in as the sheet opens.
                requireView().findViewById<FrameLayout>(R.id.gd1).alpha = slideOffset;
            }

        })

    }

    /**
     * Called only from onMapReady, so every station delivery reaching initView finds mGoogleMap
     * already set.
     */
    private fun initObserv() {
        mainViewmodel.apply {
            stationData.observe(this@CustomBottomSheetStation) { station ->
                if (station != null) {
                    // Requests the first image page, and initView then requests it again.
                    getImageStation(1)
                    this@CustomBottomSheetStation.station = station
                    initView()
                }
            }
        }
    }

    /**
     * Renders a map pin for station into a Bitmap. Status 1 picks an orange or a normal pin
     * depending on isFastCharge and shows the provider's logo label; statuses 2 and 3 use a grey
     * pin with soon or closed icons; any other status keeps the layout's defaults.
     */
    fun createMarker(context: Context): Bitmap {
        val marker = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.marker_povider, null)


        val imgPro = marker.findViewById<ImageView>(R.id.imgPro)
        val tvPower = marker.findViewById<CustomTextView>(R.id.power)
        val bgPin = marker.findViewById<ImageView>(R.id.bgPin)

        when (station!!.station_status) {
            1 -> {
                if (station!!.isFastCharge) {
                    bgPin.setImageResource(R.drawable.bg_pin_or)
                } else {
                    bgPin.setImageResource(R.drawable.bg_pin)
                }
                val provider = station!!.provider
                imgPro.setImageBitmap(ImageProvider.convertBitmap(provider.logo_label!!))
            }
            2 -> {
                bgPin.setImageResource(R.drawable.bg_pin_grey)
                imgPro.setImageResource(R.drawable.ic_station_soon)
            }
            3 -> {
                bgPin.setImageResource(R.drawable.bg_pin_grey)
                imgPro.setImageResource(R.drawable.ic_station_close)
            }
            else -> {
            }
        }

        tvPower.text = station!!.power.toString()

        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        marker.layoutParams = ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The view is measured and laid out against the screen size, then drawn into an ARGB_8888
        // bitmap of its measured size.
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        marker.buildDrawingCache()
        val bitmap =
            Bitmap.createBitmap(marker.measuredWidth, marker.measuredHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        marker.draw(canvas)
        return bitmap
    }

    override fun onClick(v: View) {}

    /**
     * This is the entry point of the data flow: the station observer is attached only after the
     * map exists.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        initObserv()
    }
    /**
     * Removes any map fragment under map1 from the activity's fragment manager. A commit after the
     * activity's state is saved throws IllegalStateException, which is ignored here.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
          val fragment =   activity?.supportFragmentManager?.findFragmentById(R.id.map1) as SupportMapFragment?
            if (fragment != null) {
                activity?.supportFragmentManager!!.beginTransaction().remove(fragment).commit();
            }
        } catch (e: IllegalStateException) {
        }
    }
    /**
     * Converts degrees to radians; for example, 180 becomes π.
     */
    fun deg2rad(deg: Double):Double {
        return deg * (Math.PI/180)
    }
    // Haversine distance in kilometres
    fun distance(lat1:Double, lon1:Double, lat2:Double, lon2:Double ):Double{
        // Earth's mean radius in km. Example: a one-degree latitude step with equal longitudes
        // gives dLat ≈ 0.017453, a ≈ 7.615e-5, c ≈ 0.017453, so d ≈ 111.19 km.
        val R = 6371;
        var dLat = deg2rad(lat2-lat1);
        var dLon = deg2rad(lon2-lon1);
        var a =
            Math.sin(dLat/2) * Math.sin(dLat/2) +
                    Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *
                    Math.sin(dLon/2) * Math.sin(dLon/2)
        ;
        // Taking atan2 of the two square roots keeps c in range even when a rounds to exactly 0 or
        // 1.
        var c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        var d = R * c;
        return d

    }
    private fun loadPosterImage(imageView: ImageView, poster: ImageStation?) {
        imageView.loadImage("https://api.stationhub.example/" + poster?.img_path)
    }
    // Shows a static snapshot of the map, then drops the live map fragment
    val snapshotReadyCallback =  GoogleMap.SnapshotReadyCallback { snapshot ->
        requireView().findViewById<ImageView>(R.id.imgMap).setImageBitmap(snapshot)
        removeMapFragment()
    }
    /**
     * Fires once tiles are drawn, so the snapshot does not capture an empty map.
     */
    val onMapLoadedCallback = GoogleMap.OnMapLoadedCallback {
        mGoogleMap?.snapshot(snapshotReadyCallback)
    }

    /**
     * Each login-gated action resumes only on RESULT_OK: FAV_CODE re-queries the favourite state,
     * REVIEW_CODE opens the review form, and UPDATE_STATION_CODE opens the station editor.
     * Cancelled logins do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.showLogError("requestCode","$requestCode")
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                Constant.FAV_CODE -> {
                    mainViewmodel.checkFavorit(stationItem.st_id)

                }
                Constant.REVIEW_CODE -> {
                    startActivity(
                        Intent(
                            requireContext(), PostReviewActivity::class.java
                        ).putExtra("st_id", stationItem.st_id)
                    )
                }
                Constant.UPDATE_STATION_CODE -> {
                    startActivity(
                        Intent(
                            requireContext(), StationActivity::class.java
                        ).putExtra("id", stationItem.st_id)
                    )
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun loadPosterImageReview(imageView: ImageView, poster: ReviewImg?) {
        imageView.loadImage("https://api.stationhub.example/" + poster?.img_path)
    }
    private fun removeMapFragment() {
        // The fragment is removed only while it is visible, so a repeat call after it has already
        // gone commits nothing.
        if (mapFragment!!.isVisible) {
            childFragmentManager.beginTransaction().remove(mapFragment!!).commit()
        }
    }
}
