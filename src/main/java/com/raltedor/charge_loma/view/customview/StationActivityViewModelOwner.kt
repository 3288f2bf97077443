package com.raltedor.charge_loma.view.customview

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class StationActivityViewModelOwner(private val fragment: Fragment): () -> ViewModelOwner {
    /**
     * Invokes the function.
     *
     * @return the return value of the function invocation.
     */
    override fun invoke(): ViewModelOwner {
        // Scopes the view model to the host activity, so its fragments share one instance; throws
        // if the fragment is not attached.
        return ViewModelOwner.from(fragment.requireActivity())
    }

}
