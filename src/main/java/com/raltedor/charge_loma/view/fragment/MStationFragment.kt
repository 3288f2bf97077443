/*
 * Runs a form for creating or editing a charging station: it fills the fields from a station held
 * in a shared StationViewModel, validates what the user enters and submits one StationPost through
 * that view model. Data comes in through the observers registered in initObserv, which cover the
 * loaded station, the chosen provider, the plug list, the address and the save result. Data goes
 * out through the nextAction click handler. The view model is scoped to the activity, so the
 * provider, plug and map screens reached from here pass their selections back through it. A
 * successful save finishes the activity, and a failed one only hides the progress dialog.
 */
package com.raltedor.charge_loma.view.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.PlugMapping
import com.raltedor.charge_loma.data.PlugMappingPost
import com.raltedor.charge_loma.data.Provider
import com.raltedor.charge_loma.data.Station
import com.raltedor.charge_loma.data.StationPost
import com.raltedor.charge_loma.view.customview.ImageChoosBottomSheetAction
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.raltedor.charge_loma.view.adapter.MPlugAdapter
import com.raltedor.charge_loma.viewmodel.StationViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import kotlinx.android.synthetic.main.fragment_station.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MStationFragment : BaseFragment() {

    var toolbar: Toolbar? = null
    /**
     * Assigned in onViewReady before initView runs, and initView sets its listeners, so that order
     * must hold.
     */
    private lateinit var adapters: MPlugAdapter
    var mapFragment: SupportMapFragment? = null
    var provider: Provider? = null
    private val stationViewmodel by sharedViewModel<StationViewModel>()
    var type_service: String = "public"
    /**
     * Relative server path of the station image, set only when editing. onResume uses it when no
     * local Uri has been picked.
     */
    var imgPath:String? = null
    /**
     * Must be non-null to submit. When editing it holds the server image path copied from the
     * station, so a saved image passes the check without a new pick.
     */
    var img_base64:String? = null

    /**
     * Locally picked image. onResume prefers it over imgPath.
     */
    var img:Uri? = null
    /**
     * Null for a new station. initViewStation sets it, and it becomes the first field of the
     * request.
     */
    var stID:String? = null
    /**
     * Cached so later calls to provideFragmentView return the same inflated hierarchy instead of
     * inflating a fresh one.
     */
    var views:View? = null
    /**
     * Only 1, 2 or 3 are mapped to the status radio buttons, both when loading and when changed.
     */
    var status = 1
    /**
     * These four hold both languages. On submit only the current language's pair is overwritten.
     * The other pair keeps the loaded station's values, or stays "" for a new station.
     */
    var addressThTmp =""
    var addressEnTmp =""
    var nameThTmp =""
    var nameEnTmp =""

    /**
     * Saved plugs the user removed. They are sent again with the delete flag set.
     */
    val arrDel = ArrayList<PlugMapping>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

    }

    override fun provideFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if(views==null){
            views = inflater!!.inflate(R.layout.fragment_station, parent, false)
        }
         return views as View
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)


        toolbar = activity?.findViewById(R.id.toolbar)
        toolbar?.setTitle(getString(R.string.stationData))
        toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        adapters = MPlugAdapter(requireContext())
        cvPlug.layoutManager =  LinearLayoutManager(requireContext())
        cvPlug.isNestedScrollingEnabled = false
        cvPlug.adapter = adapters

        // The bottom sheet's result goes to MStationFragmentImageChosenListener, which is given
        // this fragment.
        chooseImg.setOnClickListener {
            val action = ImageChoosBottomSheetAction();
            action.show(childFragmentManager, "");
            action.setOnComplete(MStationFragmentImageChosenListener(this@MStationFragment))
        }


        // The map screen reports its pick through stationlocationSelect, which is read when the
        // user submits.
        updateLocationAction.setOnClickListener {
            findNavController().navigate(R.id.action_MStationFragment_to_mapselectFragment)
        }

        nextAction.setOnClickListener {

            // Read once, at click time. If nothing was picked it is null and the check below stops
            // the submit.
            val selectedLoc = stationViewmodel.stationlocationSelect.value

            // Checks run in order. The first failure shows a toast and returns, so nothing is
            // sent.
            if(img_base64==null){
                showToast("ีเลือกรูปสถานี")
                return@setOnClickListener
            }
            if (nameET.text!!.toString().isEmpty()) {
                showToast("ระบุข้อมูลชื่อสถานี")
                return@setOnClickListener
            }
            if (descET.text!!.isEmpty()) {
                showToast("ระบุข้อมูลรายละเอียด")
                return@setOnClickListener
            }
            // Opening time is required only when the 24-hour switch is off, and price only when
            // the service-charge switch is on.
            if (!switch1.isChecked) {
                if (timeET.text!!.isEmpty()) {
                    showToast("ระบุช่วงเวลาเปิด")
                    return@setOnClickListener
                }
            }

            if (switch2.isChecked) {
                if (priceET.text!!.isEmpty()) {
                    showToast("ระบุค่าบริการ")
                    return@setOnClickListener
                }
            }


            if(provider==null){
                showToast("เลือกผู้ให้บริการ")
                return@setOnClickListener
            }



            if(selectedLoc==null){
                showToast("เลือกพิกัด")
                return@setOnClickListener
            }



            // A 24-hour station sends fixed text instead of the time field.
            val opentime = if (!switch1.isChecked) timeET.text.toString() else "24 ชม"
            val priceServ = if (switch2.isChecked) priceET.text.toString().toDouble() else 0.0

            val plugList:ArrayList<PlugMappingPost> = ArrayList()

            // Current plugs go first with the delete flag false, then arrDel entries with it true.
            // For example, two current plugs and one removed saved plug give three entries, and
            // only the last is flagged. Each plug needs a plug type id, and the list value must
            // already be set.
            stationViewmodel.plugList.value!!.forEach {
                val plugTypeMaster = it.plugTypeMaster
                LogUtil.showLogError("plug",Gson().toJson(plugTypeMaster).toString())
                val p_type_id_req = plugTypeMaster.p_type_id!!
                plugList.add(PlugMappingPost(p_type_id_req,it.power,it.qty,it.p_mapping_id,false))
            }

            arrDel.forEach {
                val p_type_id_req = it.plugTypeMaster.p_type_id!!
                plugList.add(PlugMappingPost(p_type_id_req,it.power,it.qty,it.p_mapping_id,true))
            }

            // Each value gets a trailing space here. The names get a second one in the request, so
            // a name typed as "A" is sent as "A" followed by two spaces.
            if (SharedPreferenceUtil.getLANG(requireContext()) == "en") {
                addressEnTmp = addrTV.text!!.toString()+" "
                nameEnTmp = nameET.text!!.toString()+" "
            }else{
                addressThTmp = addrTV.text!!.toString()+" "
                nameThTmp = nameET.text!!.toString()+" "
            }




        LogUtil.showLogError("img",img_base64.toString())

            // Arguments are positional and must follow StationPost's constructor order. Power
            // falls back to 0.0 when the field is blank or not a number.
            val req = StationPost(
                stID,//st_id
                plugList,//plugMapping
                addressEnTmp,//addr_en
                addressThTmp,//addr_th
                switch1.isChecked,//is24hr
                switch2.isChecked,//is_service_charge
                selectedLoc.latitude,//lat
                selectedLoc.longitude,//lng
                anotherET.text.toString(),
                powerET.text.toString().toDoubleOrNull() ?: 0.0,//power
                provider!!.pv_id,//pv_id
                priceServ,//service_rate
                "",
                opentime,//servicetime_open
                descET.text!!.toString(),//station_desc
                img_base64 ?: "",
                nameEnTmp+" ",
                nameThTmp+" ",
                status,
                "W",
                "",
                type_service,
                telET.text.toString(),
                isCoffee.isChecked,
                isFood.isChecked,
                isOther.isChecked,
                isParking.isChecked,
                isRestArea.isChecked,
                isRestRoom.isChecked,
                isShopping.isChecked,
                isWifi.isChecked,
                )

            // The dialog stays up after a successful save, because the activity finishes. The
            // station_state observer hides it only on failure.
            showProgressDialog()
            stationViewmodel.station(req)
        }



        initView()
        initObserv()
    }


    override fun onResume() {
        super.onResume()

        // A local Uri wins. Otherwise the server path is joined to the base URL. If both are null
        // the image view is left as is.
        img?.let{
            Glide.with(requireContext())
                .load(it)
                .into(imgStation)
        }?: run{
            imgPath?.let{
                Glide.with(requireContext())
                    .load("https://api.evnetwork.example/"+it)
                    .into(imgStation)
            }
        }

    }

    private fun initObserv() {

        // A null station is ignored, so a new-station form stays empty.
        stationViewmodel.stationData.observe(viewLifecycleOwner, Observer {
            it?.let{
                initViewStation(it)
            }

        })

        // Once a provider is chosen, the picker is replaced by a summary of its name, icon and
        // short name, and it is stored for the submit check.
        stationViewmodel.providerSelection.observe(viewLifecycleOwner) {

            provider = it
            providerS.visibility = View.VISIBLE
            providerSP.visibility = View.GONE
            nameTV.text = it.name.toString()
            Glide.with(requireContext())
                .load("https://api.evnetwork.example/"+it.icon)
                .into(avatarIM)
            descTV.text = it.shortname.toString()


        }

        // The adapter's items are replaced by the whole list on each change.
        stationViewmodel.plugList.observe(viewLifecycleOwner) {
            adapters.setItem(it)
        }

        stationViewmodel.stationAddr.observe(viewLifecycleOwner) {
            addrTV.setText(it.toString())
        }

        // Only a non-null result is handled. Success closes the activity, and failure hides the
        // dialog and shows a toast.
        stationViewmodel.station_state.observe(viewLifecycleOwner) {
            it?.let { data ->

                LogUtil.showLogError("dd", data.msg.toString())
                if (data.isSuccess) {
                    showToast("บันทึกข้อมูลเรียบร้อย")
                    activity?.finish()
                }else{
                    hideDialog()
                    showToast("เกิดข้อผิดพลาด")
                }
            }
        }
    }


    /**
     * Fills the form for editing. The title changes, the current language's name and address go
     * into the fields, and both languages go into the temp fields so the other one survives a
     * submit. Setting the switches fires the listeners from initView, which runs first. For
     * example, turning switch1 off clears timeET, so the saved time is written afterwards.
     */
    fun initViewStation(station: Station) {

        toolbar?.setTitle(getString(R.string.stationEdit))
        stID = station.st_id
        descET.setText(station.station_desc.toString())
        telET.setText(station.tel?: "")
        if (SharedPreferenceUtil.getLANG(requireContext()) == "en") {
            nameET.setText(station.station_name_en.toString())
            addrTV.setText(station.addr_en.toString())
        }else{
            nameET.setText(station.station_name_th.toString())
            addrTV.setText(station.addr_th.toString())
        }

        addressEnTmp = station.addr_en.toString()
        nameEnTmp = station.station_name_en.toString()

        addressThTmp = station.addr_th.toString()
        nameThTmp = station.station_name_th.toString()
        status =  station.station_status


        imgPath = station.station_img
        img_base64 = station.station_img

        Glide
            .with(requireContext())
            .load("https://api.evnetwork.example/"+station.station_img)
            .into(imgStation)

        LogUtil.showLogError("ddd",station.st_id+","+station.is24hr)

        if(station.type_service=="private"){
            privateButton.isChecked = true
            type_service = "private"
        }else{
            publicButton.isChecked = true
            type_service = "public"
        }


        // Other status values leave every status button unchecked, but status still keeps the
        // loaded value.
        when(status){
            1 -> status1.isChecked = true
            2 -> status2.isChecked = true
            3 -> status3.isChecked = true
        }


        // Called twice, once with the address converted with toString and once with the raw value,
        // both with the same coordinates.
        stationViewmodel.setAddr(station.addr.toString(),LatLng(station.lat,station.lng))

        switch1.isChecked = station.is24hr
        if(!station.is24hr) timeET.setText(station.servicetime_open.toString())

        powerET.setText(station.power.toString())

        switch2.isChecked = station.is_service_charge
        if(station.is_service_charge) priceET.setText(station.service_rate.toString())

        stationViewmodel.selectProvider(station.provider)
        stationViewmodel.setAddr(station.addr,LatLng(station.lat,station.lng))
        // Fills plugList, and its observer then pushes the plugs into the adapter.
        stationViewmodel.initPlug(station.PlugMapping)


        isParking.isChecked = station.is_service_parking
        isFood.isChecked = station.is_service_food
        isCoffee.isChecked = station.is_service_coffee
        isRestRoom.isChecked = station.is_service_restroom
        isShopping.isChecked = station.is_service_shoping
        isRestArea.isChecked = station.is_service_restarea
        isWifi.isChecked = station.is_service_wifi
        isOther.isChecked = station.is_service_other

    }


    /**
     * Wires the adapter callbacks and the form controls. It must run after adapters is created,
     * and before initObserv so that loading a station triggers the switch listeners.
     */
    fun initView() {
        adapters.onClickListenerAdd = {
            findNavController().navigate(R.id.action_MStationFragment_to_plugFragment)
        }
        adapters.onClickListener = MStationFragmentPlugClickListener

        // Only plugs with a p_mapping_id, meaning ones already saved, are recorded for deletion.
        // New plugs that are removed are not sent at all.
        adapters.onClickListenerRemove = { it, position ->

            if(it.p_mapping_id != null){
              arrDel.add(it)
            }
            LogUtil.showLogError("ddk",it.p_mapping_id.toString()+" , "+it.plug_type?.p_type_id.toString()+" , "+it.plugTypeMaster.p_type_id.toString())
        }


        // The provider screen returns its choice through providerSelection.
        boxPluge.setOnClickListener {
            findNavController().navigate(R.id.action_MStationFragment_to_providerFragment)
        }

        // Turning 24-hour on hides the time field. Turning it off clears the field and shows it.
        switch1.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                timeET.visibility = View.GONE
            } else {
                timeET.setText("")
                timeET.visibility = View.VISIBLE
            }
        }

        // Turning the service charge off clears the price, so a stale value isn't shown later.
        switch2.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                priceET.setText("")
            }
        }


        // Keeps type_service in step with the radio group, using only "private" or "public".
        carType.setOnCheckedChangeListener { group, checkedId ->

            when (checkedId) {
                R.id.privateButton -> type_service = "private"
                R.id.publicButton -> type_service = "public"
            }
        }

        // Keeps status in step with the radio group, using 1, 2 or 3.
        statusRD.setOnCheckedChangeListener { group, checkedId ->

            when (checkedId) {
                R.id.status1 -> status = 1
                R.id.status2 -> status = 2
                R.id.status3 -> status = 3
            }
        }

    }


}
