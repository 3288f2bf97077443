/*
 * Holds a static factory for the gallery's one outgoing navigation action; the private constructor
 * keeps the class from ever being instantiated.
 */
package com.raltedor.charge_loma.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.raltedor.charge_loma.R;

public class GalleryFragmentDirections {
  private GalleryFragmentDirections() {
  }

  public static NavDirections actionGalleryFragment2ToImageViewerFragment2() {
    return new ActionOnlyNavDirections(R.id.action_galleryFragment2_to_imageViewerFragment2);
  }
}
