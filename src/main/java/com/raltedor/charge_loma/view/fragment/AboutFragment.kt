/*
 * Shows the about screen: inflates its layout, retitles the host activity's toolbar and gives it a
 * back action, fills in the version and contact texts, and opens the policy screen when the policy
 * view is tapped.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.customview.CustomTextView
import com.selrodex.ketotime.BaseClass.BaseFragment

class AboutFragment : BaseFragment() {
    override fun provideFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_about, parent, false)
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)

        // The toolbar belongs to the host activity, so these changes apply to that shared toolbar;
        // if the activity or toolbar is missing, the block is skipped.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.run {
            setTitle(getString(R.string.about))
            setNavigationOnClickListener { activity?.onBackPressed() }
        }
        requireView().findViewById<CustomTextView>(R.id.versionTV).text =
            getString(R.string.app_verion)
        requireView().findViewById<CustomTextView>(R.id.contact2).text = "stationfinder.example"

        // Navigates by a graph action, which only resolves while this fragment is the current
        // destination.
        requireView().findViewById<CustomTextView>(R.id.actionPolicy).setOnClickListener {
            findNavController().navigate(R.id.action_aboutFragment_to_policyFragment)
        }
    }
}
