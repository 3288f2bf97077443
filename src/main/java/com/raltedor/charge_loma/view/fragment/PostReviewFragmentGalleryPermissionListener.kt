/*
 * Handles a single permission request by calling the fragment's openGallery once permission is
 * granted. Denial and rationale callbacks are empty, so in those cases nothing happens and the
 * user gets no feedback.
 */
package com.raltedor.charge_loma.view.fragment

import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

class PostReviewFragmentGalleryPermissionListener(private val fragment:PostReviewFragment ) :
    PermissionListener {
  override fun onPermissionGranted(response: PermissionGrantedResponse) {
    //gallery intent
    fragment.openGallery()
  }
  override fun onPermissionDenied(response: PermissionDeniedResponse) {
  }
  override fun onPermissionRationaleShouldBeShown(
    permission: PermissionRequest?,
    token: PermissionToken?
  ) {
  }
}
