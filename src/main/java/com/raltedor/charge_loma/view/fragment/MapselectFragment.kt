/*
 * Lets the user pick a point on a Google map and hands its address and coordinates back through
 * the activity-scoped StationViewModel. View setup wires a back-press confirmation, gets the map
 * asynchronously and hooks a search field whose edits restart a search timer. PlaceViewmodel
 * results fill PlaceAdapter, and tapping a suggestion looks up that place id so the placeResult
 * observer recenters the camera. When the map is ready it centers on an earlier selection, the
 * last device location, or a fixed fallback while asking for permission. The editLocation button
 * reverse-geocodes the map's visible center off the main thread, calls setAddr, then pops the back
 * stack.
 */
package com.raltedor.charge_loma.view.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.location.Geocoder
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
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
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.helper.Permission
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.view.adapter.PlaceAdapter
import com.raltedor.charge_loma.view.customview.CustomButton
import com.raltedor.charge_loma.view.customview.CustomEditText
import com.raltedor.charge_loma.viewmodel.PlaceViewmodel
import com.raltedor.charge_loma.viewmodel.StationViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MapselectFragment : BaseFragment(),OnMapReadyCallback {
    /**
     * Null until onMapReady runs, so the button handler and the placeResult observer use safe
     * calls and do nothing with the map before then.
     */
    private  var mGoogleMap: GoogleMap? = null
    /**
     * Activity-scoped, so the address stored by setAddr is still there for the screen reached
     * after popBackStack.
     */
    private val stationViewmodel: StationViewModel by sharedViewModel()
    private lateinit var permission: Permission
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    internal val placeViewmodel: PlaceViewmodel by viewModel()
    var mapFragment: SupportMapFragment? = null
    private lateinit var adapters: PlaceAdapter
    private lateinit var imm: InputMethodManager
    /**
     * Created once by initMarker and moved on every later call.
     */
    var startMarker: Marker? = null
    override fun provideFragmentView(inflater: LayoutInflater?, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_maps, parent, false);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)

        val callback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {

                    AlertDialog.Builder(requireContext())
                        .setTitle("เพิ่มสถานที่")
                        .setMessage("คุณต้องการออกจากฟอร์มการเพิ่มข้อมูลใช่หรือไม่?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("ออกจากฟอร์ม") { _, _ ->
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            Navigation.findNavController(requireView()).popBackStack()
                        }
                        .setNegativeButton("เพิ่มข้อมูลต่อ", null)

                        .show().also {
                            // The dialog's title and message views exist only after show(), so the
                            // Kanit typeface is applied in this block.
                            val textView =
                                it.findViewById<TextView>(R.id.alertTitle)
                            val textView2 =
                                it.findViewById<TextView>(android.R.id.message)
                            val typeface = Typeface.createFromAsset(activity!!.assets, "Kanit-Regular.ttf")
                            textView2!!.typeface = typeface
                            textView!!.typeface = typeface
                        }

            }
        }
        // Bound to the view lifecycle, so the dialog stops intercepting back presses once this
        // view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        val activity = activity
        val toolbar = activity?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = getString(R.string.stationLocation)
        // Routing through the activity's onBackPressed reaches the callback above, so the toolbar
        // arrow shows the same confirmation dialog.
        toolbar?.setNavigationOnClickListener { this@MapselectFragment.activity?.onBackPressed() }
        val fm = requireActivity().supportFragmentManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The map lives in the activity's fragment manager, not a child manager; it must exist
        // there, because a null result makes this cast throw.
        val fragmentById = fm.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment = fragmentById
        // onMapReady is called later with the map; nothing before that may assume mGoogleMap is
        // set.
        fragmentById.getMapAsync(this)
        permission = Permission()

        adapters = PlaceAdapter(requireContext())
        val rv = requireView().findViewById<RecyclerView>(R.id.cvPlace)

        rv.apply {
            layoutManager = LinearLayoutManager(context)
            setNestedScrollingEnabled(false)
            adapter = adapters
        }
        // A tap fills the field, requests details whose answer arrives in the placeResult
        // observer, empties the list and hides the keyboard. setText also fires the TextWatcher
        // below, which starts a new search timer.
        adapters.onClickListener = { place_id: String, place: String ->
            requireView().findViewById<CustomEditText>(R.id.textView).setText(place)
            placeViewmodel.searchPlaceID(place_id)
            adapters.clear()
            closeK()
        }
        val et = requireView().findViewById<CustomEditText>(R.id.textView)
        et.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            // Held in the watcher, so each edit cancels the pending timer before starting a new
            // one and only the latest text has one running.
            var timer: CountDownTimer? = null

            override fun afterTextChanged(s: Editable?) {
                timer?.cancel()
                timer = MapselectFragmentSearchTimer(this@MapselectFragment, s).start()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }
        })
        // Must follow the adapter setup, because the place observer writes into adapters.
        initObbserv()
        requireView().findViewById<CustomButton>(R.id.editLocation).setOnClickListener { view ->
            val loca = mGoogleMap?.projection?.visibleRegion?.latLngBounds?.center
            loca?.apply {
                viewLifecycleOwner.lifecycleScope.launch {
                    // Geocoder lookups block, so they run on the IO dispatcher. The coroutine
                    // belongs to the view lifecycle and is cancelled if the view goes away before
                    // it finishes.
                    val city = withContext(Dispatchers.IO) { getCompleteAddressString(loca.latitude,loca.longitude) }
                    stationViewmodel.setAddr(city,loca)
                    Navigation.findNavController(requireView()).popBackStack()
                }
            }
            LogUtil.showLogError("location","${loca?.latitude},${loca?.longitude}")
        }
    }

    /**
     * Joins the first match's address lines, each followed by a newline, so lines "A" and "B" give
     * "A\nB\n". With no lines, maxAddressLineIndex is -1 and the loop yields "". A null result or
     * any exception also leaves "".
     */
    private fun getCompleteAddressString(LATITUDE: Double, LONGITUDE: Double): String {
        var strAdd = ""
        val geocoder = Geocoder(requireContext(), java.util.Locale.getDefault())
        try {
            val addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1)
            if (addresses != null) {
                val returnedAddress = addresses[0]
                val strReturnedAddress = StringBuilder("")
                for (i in 0..returnedAddress.maxAddressLineIndex) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n")
                }
                strAdd = strReturnedAddress.toString()
                LogUtil.showLogError("My Current loction address", "" + strReturnedAddress.toString())
            } else {
                LogUtil.showLogError("My Current loction address", "No Address returned!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.showLogError("My Current loction address", "Canont get Address!")
        }
        return strAdd
    }
    fun initObbserv(){
        // Registered with an empty body, so place_state changes have no effect here.
        placeViewmodel.place_state.observe(this, Observer<ResponseData>{ })
        placeViewmodel.place.observe(this, Observer {
            it.apply {
                adapters.setItem(this)
            }
        })
        // moveCamera first jumps to the place, then animateCamera zooms to 17 around it.
        placeViewmodel.placeResult.observe(this, Observer{
                lng ->
                mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(lng.geometry.location.lat,lng.geometry.location.lng)))
                mGoogleMap?.animateCamera(CameraUpdateFactory.zoomTo(17f))
        })
        stationViewmodel.stationAddr.observe(this, Observer{
            street ->

            requireView().findViewById<CustomEditText>(R.id.addrET).setText(street)
        })
        // On success it shows a toast and finishes the whole activity, not just this fragment;
        // otherwise it shows an error toast.
        stationViewmodel.station_state.observe(this, Observer{
            it?.apply {
               LogUtil.showLogError("dd","${it.msg}")
               if (it.isSuccess) {
                   showToast("บันทึกข้อมูลเรียบร้อย")
                   activity?.finish()
               }else
                   showToast("เกิดข้อผิดพลาด")
            }
        })

    }
    override fun onMapReady(googleMap: GoogleMap?) {
        mGoogleMap = googleMap
        mGoogleMap?.apply {
            // The toolbar, my-location button and compass are turned off, leaving plain map
            // gestures.
            mapType = GoogleMap.MAP_TYPE_NORMAL
            uiSettings.isMapToolbarEnabled = false
            uiSettings.setMyLocationButtonEnabled(false)
            uiSettings.isCompassEnabled = false
        }
        // Only when no location was chosen earlier. Otherwise the observer at the end of this
        // method receives the stored value and centers on it.
        if(stationViewmodel.stationlocationSelect.value == null){
            if (foregroundPermissionApproved()){
                // lastLocation can be null when the device has no cached fix, and the camera then
                // stays where it is.
                fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                    if (location == null) return@addOnSuccessListener
                    mGoogleMap!!.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(location.latitude, location.longitude),
                            12f
                        )
                    )
                }
            }else{
                // Without permission the camera starts at this fixed point at zoom 6, any progress
                // dialog is hidden and the permission request is shown.
                val seoul = LatLng(14.636114017884227, 100.45672297538438)
                mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(seoul, 6f))

                hideDialog()
                permission.askLocationPermission(requireActivity())
            }
        }
        // Each new stationlocationSelect value recenters the map at zoom 12. It runs after
        // mGoogleMap is assigned, so the !! holds here.
        stationViewmodel.stationlocationSelect.observe(this, Observer { loc -> mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 12f)) })

    }
    /**
     * The first call builds the marker with the ic_pin_cr icon and moves the camera at zoom 12.
     * Later calls only move the existing marker and leave the camera alone.
     */
    fun initMarker(latlng: LatLng) {
        if (startMarker != null) {
            startMarker!!.position = LatLng(latlng.latitude,latlng.longitude)
        } else {
            val opt = MarkerOptions()
            opt.position(LatLng(latlng.latitude,latlng.longitude))
            opt.icon(bitmapDescriptorFromVector(requireContext(),R.drawable.ic_pin_cr))
            this.startMarker = mGoogleMap!!.addMarker(opt)
            mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12f))
        }

    }
    /**
     * Only ACCESS_FINE_LOCATION is checked; coarse permission alone counts as not approved.
     */
    private fun foregroundPermissionApproved(): Boolean {
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun closeK(){
        imm.hideSoftInputFromWindow(view?.windowToken, 0)

    }
    /**
     * Draws a vector drawable into a bitmap at its intrinsic size. A 48x48 drawable gets bounds
     * 0,0,48,48 and a 48x48 ARGB_8888 bitmap. The result is null if the resource has no drawable.
     */
    private fun bitmapDescriptorFromVector(context: Context, @DrawableRes vectorResId: Int): BitmapDescriptor? {
        val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)

        return vectorDrawable?.let {
            it.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
            val bitmap = Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            it.draw(canvas)
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()

        try {
            // The map fragment was found in the activity's manager, so it is removed there on view
            // destruction rather than left attached to the activity.
            val mapFragment = requireActivity().supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
            mapFragment?.let {
                requireActivity().supportFragmentManager.beginTransaction().remove(it).commit()
            }
        } catch (e: IllegalStateException) {
            // Ignored.
        }

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The save item only shows the progress dialog and consumes the event; any other item goes
        // to the default handling.
        if (item.itemId == R.id.save) {
          showProgressDialog()

            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
