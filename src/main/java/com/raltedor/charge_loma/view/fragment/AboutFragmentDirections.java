/*
 * Supplies one argument-free NavDirections that wraps the action id toward the policy destination,
 * for a NavController to navigate with.
 */
package com.raltedor.charge_loma.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.raltedor.charge_loma.R;

public class AboutFragmentDirections {
  private AboutFragmentDirections() {
  }

  public static NavDirections actionAboutFragmentToPolicyFragment() {
    return new ActionOnlyNavDirections(R.id.action_aboutFragment_to_policyFragment);
  }
}
