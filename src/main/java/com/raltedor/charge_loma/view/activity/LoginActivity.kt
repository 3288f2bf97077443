/*
 * Provides the login screen, whose layout comes from BaseActivity. Its onViewReady adds nothing to
 * the base behavior. An AuthViewModel and the Firebase, Google and Facebook sign-in members are
 * declared but never read or assigned here.
 */
package com.raltedor.charge_loma.view.activity

import android.content.Intent
import android.os.Bundle
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.FirebaseAuth
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.baseclass.BaseActivity
import com.raltedor.charge_loma.viewmodel.AuthViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity() {
    val TAG = "LoginActivity"
    /**
     * Koin resolves it lazily on first access.
     */
    private val authViewModel: AuthViewModel by viewModel()
    /**
     * These lateinit members must be assigned before they are read, or the read throws.
     */
    private lateinit var auth: FirebaseAuth
    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var callbackManager: CallbackManager

    override fun getContentView(): Int = R.layout.activity_login

    override fun onViewReady(savedInstanceState: Bundle?, intent: Intent?) {
        super.onViewReady(savedInstanceState, intent)

    }

}
