/*
 * Provides two argument-free actions, toward the gallery and the image viewer, each wrapped in
 * ActionOnlyNavDirections.
 */
package com.raltedor.charge_loma.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.raltedor.charge_loma.R;

public class StationDescFragmentDirections {
  private StationDescFragmentDirections() {
  }

  /**
   * Its getArguments yields an empty bundle, so nothing reaches the gallery through this action.
   */
  public static NavDirections actionStationDescFragmentToGalleryFragment() {
    return new ActionOnlyNavDirections(R.id.action_stationDescFragment_to_galleryFragment);
  }

  public static NavDirections actionStationDescFragmentToImageViewerFragment() {
    return new ActionOnlyNavDirections(R.id.action_stationDescFragment_to_imageViewerFragment);
  }
}
