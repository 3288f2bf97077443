/*
 * Builds the single navigation step toward user reviews; no arguments travel with it, so the
 * returned directions carry an empty argument bundle.
 */
package com.raltedor.charge_loma.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.raltedor.charge_loma.R;

public class PopularReviewFragmentDirections {
  private PopularReviewFragmentDirections() {
  }

  public static NavDirections actionPopularReviewFragmentToUserReviewFragment() {
    return new ActionOnlyNavDirections(R.id.action_popularReviewFragment_to_userReviewFragment);
  }
}
