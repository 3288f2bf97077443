/*
 * Exposes one static factory returning directions for the action toward the station review
 * destination, typed as NavDirections, which NavController.navigate accepts.
 */
package com.raltedor.charge_loma.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.raltedor.charge_loma.R;

public class PostReviewFragmentDirections {
  private PostReviewFragmentDirections() {
  }

  public static NavDirections actionPostReviewFragmentToPlugStationReviewFragment() {
    return new ActionOnlyNavDirections(R.id.action_postReviewFragment_to_plugStationReviewFragment);
  }
}
