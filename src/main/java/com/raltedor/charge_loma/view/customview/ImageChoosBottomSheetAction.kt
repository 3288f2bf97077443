/*
 * Three activity-result launchers are registered as fields, before the fragment is created, as the
 * result API requires. The camera path asks for permission, then takePhoto makes an empty file
 * with a content uri and launches TakePicture. The gallery path launches GetContent for any image
 * type. Both paths end in complete, which compresses in a coroutine, calls the setOnComplete
 * callback and closes the sheet.
 */
package com.raltedor.charge_loma.view.customview

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.util.FileUtil
import id.zelory.compressor.Compressor
import kotlinx.coroutines.launch
import java.io.File

// Picks a photo from the camera or the gallery and hands it on compressed, as Base64, with its uri.
class ImageChoosBottomSheetAction : BottomSheetDialogFragment() {

    private var onComplete: ((String?, Uri?) -> Unit)? = null
    /**
     * Kept in saved state because TakePicture reports only success, so the uri must outlive a
     * recreation while the camera is open.
     */
    private var photoUri: Uri? = null

    private val camera = registerForActivityResult(ActivityResultContracts.TakePicture()) { ok -> if (ok) complete(photoUri!!) }
    private val gallery = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) complete(uri) }
    /**
     * A refused permission does nothing and the sheet stays open.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted) takePhoto() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoUri = savedInstanceState?.getParcelable("photoUri")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("photoUri", photoUri)
    }

    fun setOnComplete(onComplete: (base64: String?, uri: Uri?) -> Unit) {
        this.onComplete = onComplete
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_layout_photo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.cameraText).setOnClickListener { cameraPermission.launch(Manifest.permission.CAMERA) }
        view.findViewById<TextView>(R.id.galleryText).setOnClickListener { gallery.launch("image/*") }
    }

    private fun takePhoto() {
        val file = File.createTempFile("photo", ".jpg", requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        // getUriForFile throws unless a FileProvider with this authority covers the pictures
        // directory.
        val uri = FileProvider.getUriForFile(requireContext(), "com.raltedor.charge_loma.provider", file)
        photoUri = uri
        camera.launch(uri)
    }

    private fun complete(uri: Uri) {
        lifecycleScope.launch {
            // FileUtil.from copies the uri's content into a cache file for Compressor, whose
            // compress suspends, hence the coroutine; the !! throws if the uri cannot be opened.
            val file = Compressor.compress(requireContext(), FileUtil.from(requireContext(), uri)!!)
            onComplete?.invoke(Base64.encodeToString(file.readBytes(), Base64.DEFAULT), uri)
            dismiss()
        }
    }
}
