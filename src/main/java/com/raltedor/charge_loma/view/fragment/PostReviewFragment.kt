/*
 * Collects a charging-station review (whether charging worked, a reason, measured power, a
 * comment, a plug type and photos) and passes it to ReviewViewModel when the button is pressed.
 * Photos come from the camera or gallery through a bottom sheet. Each one is compressed,
 * re-encoded as a JPEG Base64 string and added to the ImageB64Adapter grid. The plug type comes
 * from the view model's stationPlugReview LiveData, which sets plugID. The radio listener and that
 * observer write isChoose, plugID and statusReview, and submit reads them. Submitting shows a
 * progress dialog; the addreview_state observer hides it and finishes the activity on success.
 */
package com.raltedor.charge_loma.view.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.karumi.dexter.Dexter
import com.lantenex.tmssale.view.customview.ItemOffsetDecoration
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.ImageAdd
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.util.FileUtil
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.view.adapter.ImageB64Adapter
import com.raltedor.charge_loma.viewmodel.ReviewViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment

import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_review.*
import kotlinx.android.synthetic.main.fragment_review.view.*
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PostReviewFragment : BaseFragment(), AdapterView.OnItemSelectedListener {

    /**
     * Koin's sharedViewModel scopes the instance to the host activity, so the plug selection
     * screen reached from boxPluge and this fragment observe the same LiveData.
     */
    private val reviewViewModel by sharedViewModel<ReviewViewModel>()
    private lateinit var adapters: ImageB64Adapter

    /**
     * Stays null until any radio button is checked; while null, submit stops with a toast.
     */
    var isChoose: Boolean?= null
    /**
     * Filled only by the stationPlugReview observer; submit sends 1 when it is still null.
     */
    var plugID: Int?= null
    /**
     * True for the charge option, false for notCharge and null for any other checked id; it is
     * passed as isCharge.
     */
    var statusReview: Boolean?= null
    var data: CallbackRespone<ReviewStation>? = null
    var reason: String = ""

    val PICK_IMAGE_REQUEST = 1002
    /**
     * The camera branch of onActivityResult reads the image from this Uri, not from the result
     * Intent, so it must be non-null when REQUEST_CODE returns, or the outer catch shows the
     * failure toast.
     */
    internal var providerFile: Uri? = null
    val REQUEST_CODE = 1001
    private var actualImage: File? = null
    private var compressedImage: File? = null

    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LayoutInflater.from(context).inflate(R.layout.fragment_review, parent, false)

    @SuppressLint("SetTextI18n") override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // Reuses the existing adapter when the view is rebuilt, for example after returning from
        // the plug screen, so photos already added are kept.
        if (!::adapters.isInitialized) adapters = ImageB64Adapter(requireContext())
        var linearLayoutManager = GridLayoutManager(requireContext(), 4)

        requireView().cvlist.apply {
            layoutManager = linearLayoutManager
            isNestedScrollingEnabled = false
            adapter = adapters
        }
        // Adds a 12 offset around each grid cell.
        requireView().cvlist.addItemDecoration(ItemOffsetDecoration(12))
        adapters.onClickListenerAdd = { bottomsheet() }
        // Removes by position only; the item value passed in is ignored.
        adapters.onClickListenerCancel = { data, position -> adapters.removeItem(position) }
        adapters.onClickListener = PostReviewFragmentImageClickListener

        ArrayAdapter.createFromResource(
            requireContext(),
            R.array.reason_array,
            R.layout.custom_spinner_dropdown_item
        ).also { adapter ->
            adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item)
            requireView().reasonSP.adapter = adapter
        }
        // Selection callbacks are empty; the reason is read from selectedItem at submit instead.
        requireView().reasonSP.onItemSelectedListener = this

        requireView().radioGroup.setOnCheckedChangeListener { radioGroup, selectedRid ->


            statusReview = when (selectedRid) {
                // Not charging: shows the charge and reason boxes and hides the power box.
                R.id.notCharge -> {
                    isChoose = true
                    requireView().boxChagre.visibility=View.VISIBLE
                    requireView().boxPower.visibility=View.GONE
                    requireView().boxReason.visibility=View.VISIBLE
                    false
                }
                R.id.charge -> {
                    isChoose = true
                    requireView().boxChagre.visibility=View.VISIBLE
                    requireView().boxPower.visibility=View.VISIBLE
                    requireView().boxReason.visibility=View.GONE
                    true
                }
                else -> {
                    isChoose = true
                    requireView().boxChagre.visibility=View.GONE
                    null
                }

            }

        }

        // Validation order: with no option chosen, submit stops first. With charge or notCharge
        // chosen but no plug picked, it stops with choose_plug. With statusReview null, a missing
        // plug is allowed and type_id falls back to 1.
        button.setOnClickListener {

            val data = adapters.items
            // The spinner value is sent even when the reason box is hidden.
            var reasonString = requireView().reasonSP.selectedItem.toString()
            var commentString = ""
            var powerDouble = 0.0

            if (isChoose == null) {
                showToast(getString(R.string.choose_plug_review))
                return@setOnClickListener
            }else if (plugID == null && statusReview != null) {
                showToast(getString(R.string.choose_plug))
                return@setOnClickListener
            }

            // The progress dialog is hidden only by the addreview_state observer.
            showProgressDialog()

            if(requireView().powerET.text.toString().length > 0){
                // An unparsable entry becomes 0.0; for example "7.5" gives 7.5 and "abc" gives
                // 0.0.
                powerDouble = (requireView().powerET.text.toString()).toDoubleOrNull() ?: 0.0
            }

            if(!requireView().commentET.text.toString().isNullOrEmpty()) {
                commentString = requireView().commentET.text.toString()
            }

            // The Base64 image list goes as img and the spinner text as carserv.
            reviewViewModel.setStationID(
                isCharge = statusReview,
                comment = commentString,
                carserv = reasonString,
                power= powerDouble,
                img = data!!,
                type_id = plugID ?: 1
            )

        }

        requireView().boxPluge.setOnClickListener {
            findNavController().navigate(R.id.action_postReviewFragment_to_plugStationReviewFragment)
        }

        initObserv()

    }

    @SuppressLint("SetTextI18n") private fun initObserv() {
        // Switches the header from the plug spinner to the chosen-plug box and records the plug id
        // that submit sends.
        reviewViewModel.stationPlugReview.observe(this, Observer {
            requireView().plugeSP.visibility = View.GONE
            requireView().boxPlugeS.visibility = View.VISIBLE
            plugID = it.plug_type?.p_type_id
            requireView().nameTV.text = it.plug_type?.p_title.toString()
            // For example, a power of 22.0 is shown as "22.0 kW".
            requireView().textView10.text = it.power.toString() + " kW"
            Glide
                .with(requireContext())
                .load(it.plug_type?.p_icon.toString())
                .into(requireView().avatarIM)
        })
        // Hides the dialog on every emitted state, but closes the activity only when isSuccess is
        // true.
        reviewViewModel.addreview_state.observe(this, Observer { state ->
            hideDialog()
            if (state?.isSuccess == true) {
                activity?.finish()
            }
        })
    }

    /**
     * The outer catch turns any exception, including a null providerFile, into the same failure
     * toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try{
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CODE) {
                    try {
                        Log.e("ss",data?.data.toString())
                        // FileUtil.from copies the content Uri into a File that Compressor can
                        // read.
                        val file = FileUtil.from(requireContext(), providerFile!!)
                        if (file != null) {
                            // Compressor.compress is a suspend function, so each image is
                            // processed in a coroutine tied to the fragment lifecycle and added to
                            // the adapter when it finishes.
                            lifecycleScope.launch {
                                compressedImage = Compressor.compress(requireContext(), file)
                                compressedImage?.let {
                                    val bitmap = BitmapFactory.decodeFile(it.absolutePath)
                                    var encodeImage = convertImage(bitmap)
                                    adapters.setItem(ImageAdd("", encodeImage, providerFile, 0))
                                }
                            }

                        }
                        actualImage = file
                    } catch (e: IOException) {
                        showToast("Failed to read picture data!")
                        e.printStackTrace()
                    }
                }
                if (requestCode == PICK_IMAGE_REQUEST) {
                    // A multi-select result carries its Uris in clipData; a single pick uses
                    // data.data; with neither, the list is empty and the loop does nothing.
                    for (uri in data?.clipData?.let { c -> List(c.itemCount) { c.getItemAt(it).uri } } ?: listOfNotNull(data?.data)) try {
                        val file = FileUtil.from(requireContext(), uri)
                        if (file != null) {


                            lifecycleScope.launch {
                                compressedImage = Compressor.compress(requireContext(), file)
                                compressedImage?.let {
                                    val bitmap = BitmapFactory.decodeFile(it.absolutePath)
                                    var encodeImage = convertImage(bitmap)
                                    adapters.setItem(ImageAdd("", encodeImage, uri, 0))
                                }
                            }

                        }

                        actualImage = file
                    } catch (e: IOException) {
                        showToast("Failed to read picture data!")
                        e.printStackTrace()
                    }
                }

            }
        }catch (e : Exception){
            showToast("Failed to read picture data!")
        }
    }

    /**
     * Compresses at JPEG quality 80. Base64.DEFAULT output contains line breaks, and the string
     * goes into ImageAdd as it is.
     */
    fun convertImage(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Builds the photo-source sheet whose camera and gallery rows each close the sheet and then
     * run a Dexter permission check.
     */
    fun bottomsheet() {
        val view: View = layoutInflater.inflate(R.layout.bottom_sheet_layout_photo, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)
        dialog.show()

        // The inflated layout's parent is the sheet container inside BottomSheetDialog, which is
        // the view BottomSheetBehavior.from expects; that is why this runs after show().
        val parent = view.parent as View
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)

        val cameraText: TextView = view.findViewById<TextView>(R.id.cameraText)
        val galleryText: TextView = view.findViewById<TextView>(R.id.galleryText)

        //Camera
        cameraText.setOnClickListener {

            dialog.dismiss()

            // Dexter requests the camera permission if needed and reports the outcome to the
            // listener, which receives this fragment.
            Dexter.withContext(requireContext())
                .withPermission(Manifest.permission.CAMERA)
                .withListener(PostReviewFragmentCameraPermissionListener(this))
                .check()
        }
        // Gallery
        galleryText.setOnClickListener {

            LogUtil.showLogError("imgMenu","imgMenu")
            dialog.dismiss()
            // Same flow for gallery access, checking READ_EXTERNAL_STORAGE.
            Dexter.withContext(requireContext())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(PostReviewFragmentGalleryPermissionListener(this))
                .check()
        }


        dialog.setOnShowListener { }
        requireContext()
        dialog.setOnDismissListener { }
    }

    fun openGallery(){
        showToast("dlld")

        // ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE lets the picker return several images
        // through clipData, all handled under PICK_IMAGE_REQUEST.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)

        startActivityForResult(intent, PICK_IMAGE_REQUEST)
    }

    /**
     * createTempFile puts random characters between fileName and ".jpg" and throws if fileName is
     * shorter than three characters. If the app's external pictures directory is null, the system
     * temp directory is used.
     */
    fun getPhotoFile(fileName: String): File {
        val directory = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(fileName, ".jpg", directory)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

    override fun onNothingSelected(parent: AdapterView<*>?) {}

}
