/*
 * Builds the profile screen. It shows the user's name and avatar from the view model, and it
 * switches between a signed-in and a signed-out layout based on Firebase's current user.
 * onViewReady wires the click listeners and the profile observer. onResume then asks for a fresh
 * profile through getProfile_2 and picks the layout, and the observer fills in the data when it
 * arrives. Every action row goes through one onClick, which navigates, opens login, signs out,
 * sends a password reset, or opens the language sheet. A language pick changes the resource
 * configuration, saves the choice, and redraws the labels and flags through initLang.
 */
package com.raltedor.charge_loma.view.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.stfalcon.imageviewer.StfalconImageViewer
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.common.extensions.loadImage
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.raltedor.charge_loma.view.activity.LoginActivity
import com.raltedor.charge_loma.view.customview.CustomBottomSheetAction
import com.raltedor.charge_loma.view.customview.CustomTextView
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import de.hdodenhof.circleimageview.CircleImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

/**
 * The fragment is its own click listener for every action row, so each row registered in
 * onViewReady needs a matching branch in onClick; a click on an id without a branch does nothing.
 */
class ProfileFragment : BaseFragment(),View.OnClickListener {
    /**
     * Assigned in onViewReady and read in onResume, so it must be set before the first onResume;
     * reading a lateinit property before that throws.
     */
    private lateinit var auth: FirebaseAuth
    private val mainViewmodel: MainViewModel by viewModel()
    /**
     * Holds the email from the latest profile emission. It stays empty until the profile arrives,
     * and resetPassAction sends whatever value it holds at click time.
     */
    var email: String = ""
    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false, so the layout is only built here and not added to parent; the
        // returned view is attached by the fragment machinery.
        val view=LayoutInflater.from(context)
            .inflate(R.layout.fragment_profile,parent,false)
        return view
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        auth = Firebase.auth
        // The toolbar belongs to the host activity. The safe calls make both lines do nothing if
        // the activity or the toolbar is missing, and the back arrow defers to the activity's own
        // back handling.
        getActivity()?.findViewById<Toolbar>(R.id.toolbar_main2)?.setTitle(getString(R.string.profile))
        getActivity()?.findViewById<Toolbar>(R.id.toolbar_main2)?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        // The flag follows the current configuration's language: "en" shows the kingdom flag, and
        // any other code, such as "th" or "fr", shows the Thailand flag. Only flag is set here;
        // flag2 is set in initLang.
        if(this.resources?.getConfiguration()?.locale?.language=="en"){
            requireView().findViewById<ImageView>(R.id.flag).setImageResource(R.drawable.ic_flag_kingdom)
        }else{
            requireView().findViewById<ImageView>(R.id.flag).setImageResource(R.drawable.ic_flag_thailand)
        }
        requireView().findViewById<CustomTextView>(R.id.langAction).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.logoutAction).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.loginAction).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.about2Action).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.aboutAction).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.actionPop2).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.actionPop).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.profileAction).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.forYouAction).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.lang2Action).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(R.id.resetPassAction).setOnClickListener(this)

        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed. Each emission
        // rewrites the name, the cached email, the avatar image and the avatar's tap handler.
        mainViewmodel.profile.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<CustomTextView>(R.id.textView48).setText(it.display_name.toString())
            LogUtil.showLogError("ddd",it.avatar.toString())
            email=it.email
            // Short avatar values are server-relative paths, longer ones are full URLs
            if(it.avatar.length<40){
                // For example, a 25-character avatar value is appended to the fixed host prefix,
                // while a value of 40 or more characters goes to Glide unchanged.
                Glide.with(requireContext())
                    .load("https://api.plugspot.example/" + it.avatar)
                    .into(requireView().findViewById<CircleImageView>(R.id.avatarIM))
            }else{
                Glide.with(requireContext())
                    .load(it.avatar.toString())
                    .into(requireView().findViewById<CircleImageView>(R.id.avatarIM))
            }


            // The viewer gets a one-item list holding the avatar string exactly as stored, opens
            // at position 0, and loads each image through loadPosterImageReview.
            requireView().findViewById<CircleImageView>(R.id.avatarIM).setOnClickListener { _ ->

                    val pictures = arrayListOf<String>(it.avatar.toString())
                    viewer = StfalconImageViewer.Builder<String>(requireContext(), pictures) { view, image ->
                        loadPosterImageReview(view, image)
                    }
                        .withStartPosition(0)
                        .withTransitionFrom(null)
                        .withImageChangeListener { /* Do nothing */ }
                        .show()

            }



        })


    }
    /**
     * Assigned only when the avatar is tapped; reading it before the first tap throws.
     */
    lateinit var viewer: StfalconImageViewer<String>
    /**
     * Serves as the viewer's per-image loader callback and hands the URL to the loadImage
     * extension.
     */
    private fun loadPosterImageReview(imageView: ImageView, url: String) {
        imageView.loadImage(url)

    }

    /**
     * Runs on every resume, so returning from another screen such as LoginActivity reloads the
     * profile and checks the signed-in state again.
     */
    override fun onResume() {
        super.onResume()
        val currentUser = auth.currentUser
        mainViewmodel.getProfile_2()
        LogUtil.showLogError("lang", currentUser.toString())
        if (currentUser != null) {
            updateUI(currentUser)
        } else {
            updateUINoneLogin()
        }
    }

    /**
     * Only toggles the two containers; the name and avatar come from the profile observer.
     */
    fun updateUI(firebaseUser: FirebaseUser) {
        requireView().findViewById<LinearLayout>(R.id.textView58).visibility=View.GONE
        requireView().findViewById<LinearLayout>(R.id.textView54).visibility=View.VISIBLE
    }

    /**
     * Signed-out state: swaps the containers and replaces the name, subtitle and avatar with fixed
     * text and the app logo. A later profile emission writes over textView48 and the avatar again.
     */
    fun updateUINoneLogin() {
        requireView().findViewById<LinearLayout>(R.id.textView58).visibility=View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.textView54).visibility=View.GONE
        requireView().findViewById<CustomTextView>(R.id.textView50).setText("join me")
        requireView().findViewById<CustomTextView>(R.id.textView48).setText("Plug Spot")
        Glide.with(requireContext())
            .load(R.drawable.logo_app)
            .into(requireView().findViewById<CircleImageView>(R.id.avatarIM))

    }


    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.loginAction->{
                startActivity(Intent(requireContext(),LoginActivity::class.java))
            }
            R.id.logoutAction->{
                // Logout needs confirmation: only the positive button calls signOut, and the
                // negative button just closes the dialog.
                AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.confirm_logout_title))
                    .setMessage(getString(R.string.comfirm_logout))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(getString(R.string.confirm), DialogInterface.OnClickListener { dialog, which ->
                        signOut() }).setNegativeButton(getString(R.string.cancle), null).show()
            }
            R.id.actionPop->{
                findNavController().navigate(R.id.action_profileFragment_to_popularReviewFragment)
            }
            R.id.profileAction->{
                findNavController().navigate(R.id.action_profileFragment_to_myProfileFragment)
            }
            R.id.langAction->{
                // The sheet returns the chosen code through onClickListener. The order matters:
                // the configuration changes first, then the choice is saved, and then initLang
                // runs. Because initLang runs last, its getString calls resolve in the new
                // language.
                val customBottomSheetAction: CustomBottomSheetAction = CustomBottomSheetAction()
                customBottomSheetAction.onClickListener = {
                    changeLocale(it.toString())
                    LogUtil.showLogError("lang",it.toString())
                    SharedPreferenceUtil.updateLANG(requireContext(),it)
                    initLang()
                }


                customBottomSheetAction.show(childFragmentManager,"lang")
            }

            R.id.aboutAction->{
                findNavController().navigate(R.id.action_profileFragment_to_aboutFragment)
            }
            R.id.lang2Action->{
                // Behaves the same as the langAction branch; only the log tag differs.
                val customBottomSheetAction: CustomBottomSheetAction = CustomBottomSheetAction()
                customBottomSheetAction.onClickListener = {
                    changeLocale(it.toString())
                    LogUtil.showLogError("lang1",it.toString())
                    SharedPreferenceUtil.updateLANG(requireContext(),it)
                    initLang()
                }
                customBottomSheetAction.show(childFragmentManager,"lang")
            }
            R.id.forYouAction->{
                findNavController().navigate(R.id.action_profileFragment_to_favoritStationFragment2)
            }
            R.id.resetPassAction->{
                // Sends the reset to the email cached by the profile observer. The result arrives
                // asynchronously and is reported only as a toast.
                Firebase.auth
                    .sendPasswordResetEmail(email)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                          showToast(getString(R.string.plas_recheckEmail))
                        } else {
                         showToast(getString(R.string.not_send))
                        }
                    }
            }
            R.id.actionPop2->{
                findNavController().navigate(R.id.action_profileFragment_to_popularReviewFragment)
            }
            R.id.about2Action->{
                findNavController().navigate(R.id.action_profileFragment_to_aboutFragment)
            }
        }
    }
    private var mCurrentLocale: Locale? = null
    /**
     * Ends the Firebase session, stores an empty token, and switches to the signed-out layout
     * right away instead of waiting for the next onResume.
     */
    fun signOut() {
       Firebase.auth.signOut()
        SharedPreferenceUtil.updateTokenPref(requireContext(),"")
        updateUINoneLogin()
    }
    /**
     * Sets the JVM default locale and updates this fragment's resources in place, so later
     * getString calls here return text for the new language. For example, "th" becomes
     * Locale("th").
     */
    fun changeLocale(language: String) {
        val conf = resources.configuration
        val locale=Locale(language)
        Locale.setDefault(locale)
        // setLocale is used from API 17 and up; older versions assign the locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale)
        } else {
            conf.locale = locale
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity?.createConfigurationContext(conf)
        }
        resources.updateConfiguration(conf, resources.displayMetrics)
    }

    /**
     * Re-reads each listed label from resources after a locale change. It then picks both flag
     * images using the same rule as onViewReady: "en" gets the kingdom flag, and anything else
     * gets the Thailand flag.
     */
    fun initLang(){
        requireView().findViewById<CustomTextView>(R.id.langAction).setText(getString(R.string.language))
        requireView().findViewById<CustomTextView>(R.id.logoutAction).setText(getString(R.string.logout))
        requireView().findViewById<CustomTextView>(R.id.loginAction).setText(getString(R.string.login))
        requireView().findViewById<CustomTextView>(R.id.about2Action).setText(getString(R.string.about))
        requireView().findViewById<CustomTextView>(R.id.aboutAction).setText(getString(R.string.about))
        requireView().findViewById<CustomTextView>(R.id.actionPop2).setText(getString(R.string.popular))
        requireView().findViewById<CustomTextView>(R.id.actionPop).setText(getString(R.string.popular))
        requireView().findViewById<CustomTextView>(R.id.profileAction).setText(getString(R.string.profile))
        requireView().findViewById<CustomTextView>(R.id.forYouAction).setText(getString(R.string.favorit))
        requireView().findViewById<CustomTextView>(R.id.lang2Action).setText(getString(R.string.language))
        val lang=resources.getConfiguration()?.locale?.language
        LogUtil.showLogError("lang init",(lang=="en").toString())
        if(lang=="en"){
            requireView().findViewById<ImageView>(R.id.flag).setImageResource(R.drawable.ic_flag_kingdom)
            requireView().findViewById<ImageView>(R.id.flag2).setImageResource(R.drawable.ic_flag_kingdom)
        }else{
            requireView().findViewById<ImageView>(R.id.flag).setImageResource(R.drawable.ic_flag_thailand)
            requireView().findViewById<ImageView>(R.id.flag2).setImageResource(R.drawable.ic_flag_thailand)

        }

    }


}
