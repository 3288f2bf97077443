/*
 * Gives BaseFragment a view inflated from the window_info layout without attaching it to the
 * parent, and adds no other behaviour.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltedor.charge_loma.R
import com.selrodex.ketotime.BaseClass.BaseFragment

class FormFragment : BaseFragment() {
    override fun provideFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.window_info, parent, false)
    }
}
