/*
 * Handles a single camera permission request: once it is granted, it starts a camera app that
 * saves its photo into a fragment file shared through a content URI. Denial and rationale
 * callbacks are empty.
 */
package com.raltedor.charge_loma.view.fragment

import android.content.Intent
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

class PostReviewFragmentCameraPermissionListener(private val fragment: PostReviewFragment) :
  PermissionListener {
  override fun onPermissionGranted(response: PermissionGrantedResponse) {
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    val photoFile = fragment.getPhotoFile("photo.jpg")
    // The camera app receives this content URI rather than the raw file path, and the fragment
    // keeps the URI in providerFile.
    fragment.providerFile = FileProvider.getUriForFile(
      fragment.requireContext(), "com.raltedor.charge_loma.provider", photoFile)
    intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.providerFile)
    // If no app can handle the capture intent, only a short toast appears and no activity starts.
    if (intent.resolveActivity(fragment.activity!!.packageManager) != null) {
      fragment.startActivityForResult(intent, fragment.REQUEST_CODE)
    } else {
      Toast.makeText(fragment.requireContext(), "Camera could not open", Toast.LENGTH_SHORT).show()
    }
  }
  override fun onPermissionDenied(response: PermissionDeniedResponse) {
  }
  override fun onPermissionRationaleShouldBeShown(
    permission: PermissionRequest?,
    token: PermissionToken?
  ) {
  }
}
