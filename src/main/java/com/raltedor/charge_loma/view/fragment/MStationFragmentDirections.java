/*
 * Offers three argument-free navigation actions, one per target destination; each factory call
 * builds a fresh ActionOnlyNavDirections around a generated R.id action id.
 */
package com.raltedor.charge_loma.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.raltedor.charge_loma.R;

public class MStationFragmentDirections {
  private MStationFragmentDirections() {
  }

  /**
   * NavController.navigate throws if this action id cannot be resolved from the current
   * destination.
   */
  public static NavDirections actionMStationFragmentToPlugFragment() {
    return new ActionOnlyNavDirections(R.id.action_MStationFragment_to_plugFragment);
  }

  public static NavDirections actionMStationFragmentToProviderFragment() {
    return new ActionOnlyNavDirections(R.id.action_MStationFragment_to_providerFragment);
  }

  public static NavDirections actionMStationFragmentToMapselectFragment() {
    return new ActionOnlyNavDirections(R.id.action_MStationFragment_to_mapselectFragment);
  }
}
