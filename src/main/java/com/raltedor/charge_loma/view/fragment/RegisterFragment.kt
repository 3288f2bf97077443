/*
 * Runs the sign-up screen: the user may pick an avatar, fills in the fields, and ends up in
 * MainActivity once the account exists. The register button only hands the input to the shared
 * AuthViewModel. The actual Firebase account is created later, when the view model's UI-state flow
 * emits Loading. After Firebase succeeds, the profile is sent to the view model. A successful
 * stateLogin then stores the returned token and restarts the app at MainActivity.
 */
package com.raltedor.charge_loma.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.asLiveData
import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseAuthWeakPasswordException
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.raltedor.charge_loma.view.activity.MainActivity
import com.raltedor.charge_loma.view.customview.CustomButton
import com.raltedor.charge_loma.view.customview.CustomEditText
import com.raltedor.charge_loma.view.customview.ImageChoosBottomSheetAction
import com.raltedor.charge_loma.viewmodel.AuthViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import de.hdodenhof.circleimageview.CircleImageView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RegisterFragment : BaseFragment() {


    /**
     * The Koin sharedViewModel is scoped to the hosting activity, so this state is shared with
     * other fragments of the same activity.
     */
    private val authViewModel: AuthViewModel by sharedViewModel()
    /**
     * Holds the picked avatar as base64 and stays null until the picker completes. It is passed to
     * registerFirebase as is and, forced non-null, to register in createAccount.
     */
    var img_base64: String? = null

    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return LayoutInflater.from(context).inflate(R.layout.fragment_register, parent, false)
    }



    override fun onViewReady(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewReady(view, savedInstanceState)
        val toolbar = activity?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = getString(R.string.register)
        toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<FrameLayout>(R.id.actionImage).setOnClickListener {
            val modal = ImageChoosBottomSheetAction()
            modal.show(childFragmentManager, "")
            // The picker returns both forms of the image: the uri is shown at once through Glide,
            // while the base64 is kept for upload.
            modal.setOnComplete { base64,uri ->
                Glide
                    .with(requireContext())
                    .load(uri)
                    .into(requireView().findViewById<CircleImageView>(R.id.avatarIM))

                // If the picker reports a null base64, the `!!` throws here and img_base64 is left
                // unchanged.
                img_base64 = base64!!
            }
        }
        requireView().findViewById<CustomButton>(R.id.actionRegister).setOnClickListener {
            // This call only validates and reports through the view model's state. No Firebase
            // account is created on this click.
            authViewModel.registerFirebase(
                img_base64,
                requireView().findViewById<CustomEditText>(R.id.emailET).text.toString(),
                requireView().findViewById<CustomEditText>(R.id.passwordET).text.toString(),
                requireView().findViewById<CustomEditText>(R.id.confirmPasswordET).text.toString(),
            )
        }
        initObserv()
    }


    private fun initObserv() {
        // stateLogin carries the result of authViewModel.register. On success its msg is saved as
        // the token before leaving this screen.
        authViewModel.stateLogin.observe(this@RegisterFragment) {
            if (it != null) {
                hideDialog()
                if (it.isSuccess) {
                    SharedPreferenceUtil.updateTokenPref(
                        requireContext(), it.msg
                    )
                    val intent = Intent(requireContext(), MainActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                    // MainActivity cannot return to registration.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    activity?.finish()
                } else {
                    // Any unsuccessful register result shows this one fixed toast, whatever the
                    // cause.
                    showToast("เกิดข้อผิดพลาด2")
                }
            }
        }

        // The flow is turned into LiveData so it is collected only while this fragment's lifecycle
        // is active.
        authViewModel.onLoginUiState().asLiveData()
            .observe(this@RegisterFragment) { onLoginUiState ->
                if (onLoginUiState != null) {
                    renderOnLoginUiState(onLoginUiState)
                }
            }
    }

    private fun renderOnLoginUiState(onLoginUiState: AuthViewModel.LoginUiState) {
        when (onLoginUiState) {
            is AuthViewModel.LoginUiState.Loading -> {
                showProgressDialog()
                // Every Loading emission starts one createUserWithEmailAndPassword call. It reads
                // email and password from the fields as they are at that moment, not as they were
                // at the click.
                createAccount()
            }
            is AuthViewModel.LoginUiState.Success -> {
                hideDialog()
            }
            is AuthViewModel.LoginUiState.Error -> {
                showToast(onLoginUiState.error.localizedMessage)
                hideDialog()
            }
            is AuthViewModel.LoginUiState.InvalidInput -> {
                showToast(onLoginUiState.message)
                hideDialog()
            }
            is AuthViewModel.LoginUiState.Empty -> {}
        }
        // setDefault runs after every state, Empty included, once that state has been handled.
        authViewModel.setDefault()
    }


    fun createAccount() {
        val auth = Firebase.auth
        auth.createUserWithEmailAndPassword(
            requireView().findViewById<CustomEditText>(R.id.emailET).text.toString(),
            requireView().findViewById<CustomEditText>(R.id.passwordET).text.toString()
        ).addOnCompleteListener(requireActivity()) { task ->
            hideDialog()
            if (task.isSuccessful) { // Account created, register the user's profile
                val user = auth.currentUser
                user?.let {
                    // The email and tel are read again from the fields. The `!!` on img_base64
                    // means this step throws if no avatar was picked, even though Firebase has
                    // already created the account.
                    authViewModel.register(requireView().findViewById<CustomEditText>(R.id.nameET).text.toString(),
                        requireView().findViewById<CustomEditText>(R.id.emailET).text.toString() , user.uid, img_base64!!,"",requireView().findViewById<CustomEditText>(R.id.telET).text.toString())
                }
            } else {
                // The weak password check comes first, as it is a subtype of the invalid credentials exception
                when (task.exception) {
                    is FirebaseAuthUserCollisionException -> {
                        showToast(getString(R.string.email_is_use))
                    }
                    is FirebaseAuthWeakPasswordException -> {
                        showToast(getString(R.string.passwordmax8))
                    }
                    is FirebaseAuthInvalidCredentialsException -> {
                        showToast(getString(R.string.Invalid_Email))
                    }
                    else -> {
                        showToast(getString(R.string.error_during))
                    }
                }
            }
        }
    }

}
