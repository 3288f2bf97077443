/*
 * Groups four argument-free navigation actions leading away from the profile destination; each
 * factory creates a new ActionOnlyNavDirections holding only its R.id action id.
 */
package com.raltedor.charge_loma.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.raltedor.charge_loma.R;

public class ProfileFragmentDirections {
  private ProfileFragmentDirections() {
  }

  /**
   * Nothing is cached, so each call allocates a new directions object; it is cheap because it
   * holds just one int.
   */
  public static NavDirections actionProfileFragmentToFavoritStationFragment2() {
    return new ActionOnlyNavDirections(R.id.action_profileFragment_to_favoritStationFragment2);
  }

  public static NavDirections actionProfileFragmentToPopularReviewFragment() {
    return new ActionOnlyNavDirections(R.id.action_profileFragment_to_popularReviewFragment);
  }

  public static NavDirections actionProfileFragmentToMyProfileFragment() {
    return new ActionOnlyNavDirections(R.id.action_profileFragment_to_myProfileFragment);
  }

  public static NavDirections actionProfileFragmentToAboutFragment() {
    return new ActionOnlyNavDirections(R.id.action_profileFragment_to_aboutFragment);
  }
}
