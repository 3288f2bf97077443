/*
 * Shows a bottom-sheet dialog for one charging station, with a map marker, photos, plugs, reviews,
 * distance from the user, and share, directions and favorite actions. onCreateDialog inflates the
 * layout, wires the views and click listeners, and subscribes to the image, review and favorite
 * LiveData of the activity-shared MainViewModel. The station details come later: the host
 * activity's map fragment calls onMapReady, which starts observing stationData, and each station
 * received is drawn by initView. The signed-in FirebaseAuth user decides whether the favorite and
 * review actions run directly or open LoginActivity first; onActivityResult continues the review
 * flow after login.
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
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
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
import com.raltedor.charge_loma.common.extensions.loadImage
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.ImageStation
import com.raltedor.charge_loma.data.IsFav
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.data.Station
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.helper.ImageProvider
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.view.activity.LoginActivity
import com.raltedor.charge_loma.view.activity.PostReviewActivity
import com.raltedor.charge_loma.view.activity.ReviewActivity
import com.raltedor.charge_loma.view.activity.StationGalleryActivity
import com.raltedor.charge_loma.view.adapter.PlugAdapter
import com.raltedor.charge_loma.view.adapter.ReviewAdapter
import com.raltedor.charge_loma.viewmodel.MainViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import java.text.DecimalFormat
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Takes the tapped stationItem, whose st_id keys every view-model request and whose lat/lng feed
 * the distance text. It also takes the user's position, which may be null; in that case the sheet
 * shows the not-found distance text and the directions button shows a toast.
 */
class CustomBottomSheetTest constructor(val stationItem: StationItem, val location: LatLng?) :
    BottomSheetDialogFragment(), View.OnClickListener, OnMapReadyCallback {

    /**
     * Koin scopes this view model to the host activity, so stationData and the other LiveData are
     * shared with that activity instead of belonging to this sheet.
     */
    private val mainViewmodel: MainViewModel by sharedViewModel()
    lateinit var actionGallery: LinearLayout
    private lateinit var auth: FirebaseAuth
    lateinit var imageStationIM: ImageView
    lateinit var readMoreAction: CustomTextView
    /**
     * Cached signed-in user, re-read in onCreateDialog and onResume; the review click listener
     * checks it when clicked, not when it is registered.
     */
    private var user: FirebaseUser? = null
    lateinit var name: CustomTextView
    lateinit var addrTV: CustomTextView
    lateinit var desc: CustomTextView
    lateinit var rateService: CustomTextView
    lateinit var timeService: CustomTextView
    lateinit var ratingTV: CustomTextView
    lateinit var providerIM: ImageView
    lateinit var numberTV: CustomTextView
    lateinit var views: View
    /**
     * Stays null until onMapReady, so the marker and camera calls in initView use safe calls.
     */
    private var mGoogleMap: GoogleMap? = null
    private lateinit var mapFragment: SupportMapFragment
    /**
     * Filled by the stationData observer; createMarker dereferences it with !!, which holds
     * because initView calls createMarker only inside station?.let.
     */
    var station: Station? = null
    lateinit var distance: CustomTextView
    private lateinit var fragment: SupportMapFragment
    lateinit var fav_ckBox: CheckBox
    lateinit var fav_action: View
    var fineData: Boolean = false
    var isFav: IsFav? = null
    var review: CallbackRespone<ReviewStation>? = null
    lateinit var adaptersReview: ReviewAdapter
    /**
     * Assigned with the result of show(); the image-change listener reads it on later swipes,
     * after that assignment has happened.
     */
    lateinit var viewer: StfalconImageViewer<ImageStation>

    /**
     * Taken from the wrapper the dialog puts around views, so it can exist only after
     * setContentView.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    lateinit var adapters: PlugAdapter

    /**
     * Re-reads the user so that a login finished in LoginActivity takes effect on return. When
     * someone is signed in, it asks for the favorite state, which arrives through ckFav_state, and
     * hides the sign-in overlay.
     */
    override fun onResume() {
        super.onResume()
        user = auth.currentUser
        if (user != null) {
            mainViewmodel.checkFavorit(stationItem.st_id)
            fav_action.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // auth must be set here, since onResume reads it and runs after the dialog is created.
        auth = Firebase.auth
        user = auth.currentUser
        LogUtil.showLogError("ss", user.toString())
        setHasOptionsMenu(true)

        // Inflated without a parent; the transparent background plus a zero dim amount leave the
        // screen behind the sheet visible and undimmed.
        views = View.inflate(context, R.layout.bottom_sheet_test, null)
        views.setBackgroundResource(android.R.color.transparent)
        dialog.window?.setDimAmount(0f)

        adapters = PlugAdapter(requireContext())
        adaptersReview = ReviewAdapter(requireContext())
        // setContentView must come before BottomSheetBehavior.from, because the behavior is looked
        // up on the parent that this call attaches views to.
        dialog.setContentView(views)
        bottomSheetBehavior = BottomSheetBehavior.from(views.parent as View)
        val placeholder = views.findViewById<View>(R.id.gd)
        val review = views.findViewById<RecyclerView>(R.id.recycle_review)
        val recyclerView = views.findViewById<RecyclerView>(R.id.recycle)
        val backdrop = views.findViewById<FrameLayout>(R.id.backdrop)
        val container = views.findViewById<LinearLayout>(R.id.container)
        val shadow_v = views.findViewById<NestedScrollView>(R.id.shadow_v)
        val action_review = views.findViewById<LinearLayout>(R.id.action_review)
        name = views.findViewById(R.id.nameTV)
        addrTV = views.findViewById(R.id.addrTV)
        distance = views.findViewById(R.id.textView6)
        timeService = views.findViewById(R.id.textView8)
        rateService = views.findViewById(R.id.serviceRateTV)
        ratingTV = views.findViewById(R.id.ratingTV)
        desc = views.findViewById(R.id.descTV)
        providerIM = views.findViewById(R.id.providerIMG)
        imageStationIM = views.findViewById(R.id.imgTV)
        readMoreAction = views.findViewById(R.id.readMoreAction)
        numberTV = views.findViewById(R.id.numberTV)
        actionGallery = views.findViewById(R.id.actionGallery)
        val action_close = views.findViewById<ImageView>(R.id.action_close)
        val send_share = views.findViewById<ImageView>(R.id.send_share)
        val dir = views.findViewById<View>(R.id.dir)
        val direc = views.findViewById<ImageView>(R.id.direc)
        fav_ckBox = views.findViewById(R.id.fav_ic)
        fav_action = views.findViewById(R.id.fav_action)
        // The map fragment is looked up in the activity's fragment manager, not in this sheet's
        // layout, and the cast throws if R.id.map1 is missing. getMapAsync leads to onMapReady,
        // which starts the whole station-data path.
        mapFragment =
            requireActivity().supportFragmentManager.findFragmentById(R.id.map1) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Shares a plain-text map-query link built from the station's lat and lng.
        send_share.setOnClickListener { v: View? ->
            val a = "http://maps.google.com/maps?q=" + station?.lat + "," + station?.lng

            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "Here is my location")
                putExtra(Intent.EXTRA_TEXT, a)
            }

            val shareIntent = Intent.createChooser(sendIntent, "Share via")
            startActivity(shareIntent)
        }
        dir.setOnClickListener { v: View? ->
            val a = "http://maps.google.com/maps?q=" + station?.lat + "," + station?.lng
            val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(a))
            startActivity(myIntent)
        }
        // Builds a route link from the user's position to the station; with no position it shows a
        // toast instead.
        direc.setOnClickListener { v: View? ->
            location?.let {
                val a = "http://maps.google.com/maps?saddr=" + it.latitude + "," + it.longitude + "&daddr=" +
                        station?.lat + "," + station?.lng
                val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(a))
                startActivity(myIntent)
            } ?: run {
                Toast.makeText(
                    requireContext(),
                    "\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e1e\u0e2d\u0e01\u0e31\u0e14",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        action_close.setOnClickListener { v: View? -> dismiss() }
        review.setLayoutManager(LinearLayoutManager(review.context))
        review.setNestedScrollingEnabled(false)
        review.setAdapter(adaptersReview)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setAdapter(adapters)
        // Signed-out users see the overlay over the favorite box, and tapping it opens
        // LoginActivity; onResume hides it once a user exists.
        if (user == null) {
            fav_action.visibility = View.VISIBLE
        }
        fav_action.setOnClickListener(View.OnClickListener {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        })

        // When totalItems is above 0, the first image is loaded and tapping it opens a full-screen
        // viewer at position 0. Indexing list[0] relies on data being non-empty whenever
        // totalItems is above 0. The count text is set even when the total is 0.
        mainViewmodel.imageStation.observe(this
        ) { imageStation ->
            val list = imageStation.data
            val total = imageStation.meta.totalItems
            if (total > 0) {
                Glide.with(requireContext()).load(list[0]?.img_path.toString())
                    .into(imageStationIM)
                imageStationIM.setOnClickListener { v ->
                    viewer = StfalconImageViewer.Builder(requireContext(), list) { view, image ->
                        loadPosterImage(
                            view,
                            image
                        )
                    }
                        .withStartPosition(0)
                        .withTransitionFrom(imageStationIM)
                        .withImageChangeListener { position: Int ->
                            viewer.updateTransitionImage(imageStationIM)
                        }
                        .show()
                }

            }
            numberTV.text = total.toString()
            Log.e("d", imageStation.meta.totalItems.toString())
        }

        mainViewmodel.reviewData.observe(this) { reviewStation ->
            this.review = reviewStation
            adaptersReview.setItem(reviewStation.data)
            // Shows the read-more action only for more than five reviews: a total of 6 shows it, a
            // total of 5 hides it.
            if (reviewStation.meta.totalItems > 5) {
                readMoreAction.visibility = View.VISIBLE
            } else {
                readMoreAction.visibility = View.GONE
            }
        }
        mainViewmodel.fav_state.observe(this) { }
        // Null emissions are ignored. The listener is removed before isChecked is set so that
        // showing the stored state does not send favorit or un_favorit. It is then reattached, so
        // only user toggles send requests.
        mainViewmodel.ckFav_state.observe(this) { fav ->
            if (fav != null) {
                isFav = fav
                fav_ckBox.setOnCheckedChangeListener(null)
                fav_ckBox.isChecked = fav.isFavorite
                fav_ckBox.setOnCheckedChangeListener { _, b ->
                    LogUtil.showLogError("s", "we")
                    if (b) {
                        mainViewmodel.favorit(stationItem.st_id)
                    } else {
                        mainViewmodel.un_favorit(stationItem.st_id)
                    }
                }
            }
        }

        location?.let {
            // The pattern keeps at most two fraction digits, for example 3.14159 becomes "3.14"
            // and 7.0 becomes "7". Minutes are km divided by 10, so 25 km is shown as "25 km. (2.5
            // …)".
            val format = DecimalFormat("###.##")
            val distances = distance(
                it.latitude, it.longitude,
                stationItem.lat, stationItem.lng
            )

            val minutes = format.format(distances.toFloat() / 10)
            distance.text =
                format.format(distances).toString() + " km. (" + minutes + " " + getString(R.string.min) + ")"

        } ?: kotlin.run {
            distance.text = getString(R.string.notfinelocation)
        }

        // Posting a review needs a signed-in user, which is checked at click time.
        action_review.setOnClickListener {
            if (user != null) {
                startActivity(
                    Intent(
                        requireContext(),
                        PostReviewActivity::class.java
                    ).putExtra("st_id", stationItem.st_id)
                )
            } else {
                // Login first; the review screen is opened from onActivityResult
                startActivityForResult(
                    Intent(
                        requireContext(),
                        LoginActivity::class.java
                    ).putExtra("st_id",
                        stationItem.st_id), Constant.REVIEW_CODE)
            }
        }

        val layoutContainer = views.findViewById<LinearLayout>(R.id.container)
        // The listener removes itself on its first call, so the peek height is set once to the
        // container's laid-out height and the collapsed sheet shows exactly that block. Without
        // the removal, it would reset on every layout pass.
        layoutContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                layoutContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                bottomSheetBehavior.peekHeight = layoutContainer.height
            }
        })
        val animation1: Animation = AlphaAnimation(0.0f, 1.0f)
        animation1.interpolator = DecelerateInterpolator()
        val view2 = views.findViewById<FrameLayout>(R.id.frag)
        // Only logs the scroll fraction, for example scrollY 300 over a child height of 1200 gives
        // 0.25.
        shadow_v.viewTreeObserver.addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener {
            val totalHeight = container.getChildAt(0).height
            val currentScrollPosition = shadow_v.scrollY
            Log.e(
                "position",
                "totalHeight=$totalHeight, $currentScrollPosition = ${currentScrollPosition.toDouble() / totalHeight}"
            )
        })
        backdrop.alpha = 0f
        backdrop.visibility = View.VISIBLE

        backdrop.animate()
            .alpha(0f)
            .setListener(null)

        readMoreAction.setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    ReviewActivity::class.java
                ).putExtra("st_id", stationItem.st_id)
            )
        }

        // Set BottomSheetCallback
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Dragging the sheet fully down dismisses the whole dialog rather than leaving an
            // empty one.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            // The backdrop fades with the slide: offset 0 at the collapsed position gives alpha 0,
            // and 1 when fully expanded gives full opacity.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                backdrop.alpha = slideOffset
            }
        })


        return dialog
    }

    /**
     * Requests the first image page, places a custom-bitmap marker at the station, zooms the
     * camera there to level 17, and fills the text, plug list and provider icon. It is called on
     * each stationData emission, so the views follow the latest station.
     */
    private fun initView() {
        mainViewmodel.getImageStation(1)
        station?.let { set ->
            val markerOpts = MarkerOptions().position(LatLng(set.lat, set.lng))
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        createMarker(
                            requireContext()
                        )
                    )
                )

            mGoogleMap?.addMarker(markerOpts)
            mGoogleMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        set.lat,
                        set.lng), 17f)
            )


            val p = set.provider
            adapters.setItem(set.PlugMapping)
            name.text = set.station_name.toString()
            desc.text = set.station_desc.toString()
            rateService.text = set.service_rate.toString() + " บาท"
            timeService.text = set.servicetime_open.toString()
            ratingTV.text = set.rating.toString()
            addrTV.text = set.addr.toString()

            Glide.with(requireContext()).load(p.icon.toString())
                .into(providerIM)
            actionGallery.setOnClickListener {
                startActivity(
                    Intent(
                        requireContext(),
                        StationGalleryActivity::class.java
                    )
                        .putExtra("id", set.st_id))
            }
        }
    }

    /**
     * Used by the image viewer to load each ImageStation path into the viewer's page; a null
     * poster passes a null path.
     */
    private fun loadPosterImage(imageView: ImageView, poster: ImageStation?) {
        imageView.loadImage(poster?.img_path)
    }

    override fun onClick(view: View?) {}
    /**
     * Registered only from onMapReady, so mGoogleMap is already set when initView draws the
     * marker. Null stations are skipped.
     */
    private fun initObserv() {
        mainViewmodel.stationData.observe(this) { stations ->
            if (stations != null) {
                mainViewmodel.getImageStation(1)
                station = stations
                initView()
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        mGoogleMap = googleMap
        initObserv()
    }

    /**
     * Turns the marker layout into a bitmap. It sets the provider logo from logo_label through
     * ImageProvider and the power text, then measures and lays out the view against the screen
     * size and draws it onto an ARGB_8888 bitmap of the measured size. It requires station and its
     * logo_label to be non-null, and context must be an Activity because of the cast.
     */
    fun createMarker(context: Context): Bitmap {
        val customMarkerView: View =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.marker_povider,
                null
            )
        val token_img = customMarkerView.findViewById<ImageView>(R.id.token_img)
        val token = customMarkerView.findViewById<CustomTextView>(R.id.token)
        token_img.setImageBitmap(ImageProvider.convertBitmap(station!!.provider.logo_label!!))
        token.text = station!!.power.toString() + ""
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The marker layout is given a fixed width of 52 and a wrap-content height before
        // measuring.
        customMarkerView.layoutParams = ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT)
        customMarkerView.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        customMarkerView.layout(
            0,
            0,
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
        customMarkerView.buildDrawingCache()
        val returnedBitmap = Bitmap.createBitmap(
            customMarkerView.measuredWidth, customMarkerView.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(returnedBitmap)
        customMarkerView.draw(canvas)
        return returnedBitmap
    }

    /**
     * Removes the activity's map fragment when the sheet is destroyed so that it does not stay in
     * the activity. An IllegalStateException from the commit, such as one raised after the
     * activity has saved its state, is swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            val fragment = activity?.supportFragmentManager?.findFragmentById(R.id.map1) as SupportMapFragment?
            fragment?.let {
                activity?.supportFragmentManager!!.beginTransaction().remove(it).commit()
            }
        } catch (e: IllegalStateException) {

        }
    }

    /**
     * Haversine great-circle distance between two lat/lng points in degrees. With a radius of
     * 6371, the result is in kilometres: two points one degree of latitude apart on the same
     * meridian give about 111.19.
     */
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val R = 6371 // Radius of the earth
        val latDistance = deg2rad(lat2 - lat1)
        val lonDistance = deg2rad(lon2 - lon1)
        val a = sin(latDistance / 2) * sin(latDistance / 2) +
                cos(deg2rad(lat1)) * cos(deg2rad(lat2)) *
                sin(lonDistance / 2) * sin(lonDistance / 2)
        // c is the central angle in radians; a stays between 0 and 1, so both square roots are
        // defined.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c
    }

    /**
     * Converts degrees to radians, for example 180 becomes π and 90 becomes π/2.
     */
    fun deg2rad(deg: Double): Double {
        return deg * (Math.PI / 180)
    }

    /**
     * REVIEW_CODE returns here from the login started by the review action, and only RESULT_OK
     * goes on to open the review form. FAV_CODE re-requests the favorite state. Every code is
     * still passed on to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            Constant.REVIEW_CODE -> if (resultCode == Activity.RESULT_OK) {

                startActivity(
                    Intent(
                        requireContext(),
                        PostReviewActivity::class.java
                    ).putExtra("st_id", stationItem.st_id)
                )

            }
            Constant.FAV_CODE ->{
                mainViewmodel.checkFavorit(stationItem.st_id)
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
