/*
 * Fragment base: onCreateView returns provideFragmentView, and onViewCreated hands the view to
 * onViewReady, where subclasses wire listeners and observers. It also offers a short toast and one
 * reused progress dialog.
 */
package com.selrodex.ketotime.BaseClass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raltedor.charge_loma.view.ProgressDialog;

public abstract class BaseFragment extends Fragment {
    private ProgressDialog progressDialog;

    public abstract View provideFragmentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return provideFragmentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view, savedInstanceState);
    }

    public void onViewReady(View view, Bundle savedInstanceState) {
    }

    public void showToast(String message) {
        // requireContext throws IllegalStateException once the fragment is detached, so a late
        // callback that calls this crashes.
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        // Built on first show and reused afterwards; hideDialog before any show does nothing.
        if (progressDialog == null) progressDialog = new ProgressDialog(getContext());
        progressDialog.show();
    }

    public void hideDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }
}
