/*
 * Email and password sign-in. Firebase Auth signs the user in, then AuthViewModel.register is
 * called with the email and the Firebase uid. A successful stateLogin stores its msg as the token,
 * sets RESULT_OK and finishes the activity. The progress dialog is shown before sign-in and is
 * hidden on sign-in failure or on any non-null stateLogin value. The register link navigates to
 * the register screen.
 */
package com.raltedor.charge_loma.view.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.raltedor.charge_loma.view.customview.CustomButton
import com.raltedor.charge_loma.view.customview.CustomEditText
import com.raltedor.charge_loma.view.customview.CustomTextView
import com.raltedor.charge_loma.viewmodel.AuthViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LoginFragment : BaseFragment() {

    /**
     * Scoped to the host activity rather than this fragment, so it outlives view recreation.
     */
    private val authViewModel: AuthViewModel by sharedViewModel()

    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_login, parent, false)
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        requireView().findViewById<CustomButton>(R.id.loginAction).setOnClickListener {
            val email = requireView().findViewById<CustomEditText>(R.id.emailET).text.toString()
            val password = requireView().findViewById<CustomEditText>(R.id.passwordET).text.toString()
            // Only emptiness is checked, and an empty password shows the same invalid-email text;
            // other bad input is left to Firebase's own error below.
            if (email.isEmpty() || password.isEmpty()) {
                showToast(getString(R.string.Invalid_Email))
                return@setOnClickListener
            }
            showProgressDialog()
            val auth = Firebase.auth
            // Bound to the activity: the listener is removed when the activity stops, so a result
            // that arrives later updates nothing.
            auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(requireActivity()) { task ->
                val user = auth.currentUser
                if (task.isSuccessful && user != null) {
                    // Only the email and uid carry values; the other arguments are blank or null.
                    // The dialog stays up until stateLogin answers.
                    authViewModel.register("", email, user.uid, "", null, "")
                } else {
                    hideDialog()
                    showToast(task.exception?.localizedMessage ?: getString(R.string.error_during))
                }
            }
        }
        requireView().findViewById<CustomTextView>(R.id.registerAction).setOnClickListener {
            findNavController().navigate(LoginFragmentDirections.actionLoginFragmentToRegisterFragment())
        }
        authViewModel.stateLogin.observe(viewLifecycleOwner) {
            if (it != null) {
                hideDialog()
                if (it.isSuccess) {
                    SharedPreferenceUtil.updateTokenPref(requireContext(), it.msg)
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                } else {
                    showToast(getString(R.string.error_during))
                }
            }
        }
    }
}
