/*
 * Wraps the action id for moving to registration in an ActionOnlyNavDirections, which carries that
 * id and an empty argument bundle.
 */
package com.raltedor.charge_loma.view.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.raltedor.charge_loma.R;

public class LoginFragmentDirections {
  private LoginFragmentDirections() {
  }

  public static NavDirections actionLoginFragmentToRegisterFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_registerFragment);
  }
}
