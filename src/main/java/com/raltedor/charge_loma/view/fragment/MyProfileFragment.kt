/*
 * Shows the signed-in user's profile, or a login prompt when nobody is signed in. On each resume
 * it reads the Firebase current user, toggles the noneLogin layout and, for a signed-in user, asks
 * the activity-shared MainViewModel to fetch the profile. The profile observer fills the avatar
 * and text fields and lets a tap on the avatar open a full-screen viewer. onResume reads auth,
 * which onViewReady assigns, so onViewReady must have run first.
 */
package com.raltedor.charge_loma.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.stfalcon.imageviewer.StfalconImageViewer
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.common.extensions.loadImage
import com.raltedor.charge_loma.view.activity.LoginActivity
import com.raltedor.charge_loma.view.activity.MProfileActivity
import com.raltedor.charge_loma.view.customview.CustomButton
import com.raltedor.charge_loma.view.customview.CustomTextView
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import de.hdodenhof.circleimageview.CircleImageView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MyProfileFragment : BaseFragment() {
    /**
     * Koin's sharedViewModel takes the instance from the host activity, so other fragments of that
     * activity see the same profile data.
     */
    private val mainViewmodel: MainViewModel by sharedViewModel()
    private lateinit var auth: FirebaseAuth
    /**
     * Refreshed on every onResume, so it reflects a login made in LoginActivity once the user
     * returns here.
     */
    private var user : FirebaseUser?=null
    /**
     * Built anew on each avatar tap; reading it before the first tap would throw, since it is
     * lateinit.
     */
    lateinit var viewer: StfalconImageViewer<String>

    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        LayoutInflater.from(context).inflate(R.layout.fragment_profile_desc, parent, false)

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        val activity = activity
        // toolbar configuration
        val toolbar = activity?.findViewById<Toolbar>(R.id.mainToolbar)
        // Blanks the shared toolbar's title, and its navigation button behaves like the back
        // button.
        toolbar?.title = ""
        toolbar?.setNavigationOnClickListener {
            this@MyProfileFragment.activity?.onBackPressed()
        }
        // Must be set here because onResume reads it to decide which layout to show.
        auth = Firebase.auth

        requireView().findViewById<FrameLayout>(R.id.actionProfile).setOnClickListener {
            startActivity(Intent(requireContext(), MProfileActivity::class.java))
        }
        requireView().findViewById<CustomButton>(R.id.actionLogin).setOnClickListener {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        }
        // Registers the profile observer once per view setup; the data itself arrives after
        // onResume calls getProfile_2.
        initObserv()

    }

    private fun initObserv() {
        mainViewmodel.profile.observe(this) {
            // short avatar values are paths that need the server base URL
            if (it.avatar.length<40){
                // An avatar of 39 characters or fewer gets the fixed prefix; at 40 or more it is
                // loaded unchanged.
                Glide.with(requireContext()).load("https://api.charging-app.example/"+it.avatar).into(requireView().findViewById<CircleImageView>(R.id.avatarIM))
            }else{
                Glide.with(requireContext()).load(it.avatar).into(requireView().findViewById<CircleImageView>(R.id.avatarIM))
            }

            requireView().findViewById<CustomTextView>(R.id.nameTV).text =
                it.display_name.toString()
            requireView().findViewById<CustomTextView>(R.id.telTV).text =
                it.tel.toString()
            requireView().findViewById<CustomTextView>(R.id.emailTV).text =
                it.email.toString()
            requireView().findViewById<CustomTextView>(R.id.carTV).text =
                it.car ?: "-"


            // The listener is replaced on each emission, so a tap always shows the latest avatar
            // value as a single image starting at position 0.
            requireView().findViewById<CircleImageView>(R.id.avatarIM).setOnClickListener { _ ->
                val images:MutableList<String> = ArrayList<String>()
                images.add(it.avatar)
                viewer = StfalconImageViewer.Builder<String>(
                    requireContext(),
                    images
                ) { view, image ->
                    loadPosterImageReview(view, image)
                }.withStartPosition(0)
                    .withTransitionFrom(null)
                    .withImageChangeListener { pos ->
                    }.show()
            }
        }


    }

    /**
     * Per-image loader callback for the viewer, delegating to the loadImage extension.
     */
    private fun loadPosterImageReview(imageView: ImageView, imagePath: String) {
        imageView.loadImage(imagePath)
    }
    override fun onResume() {
        super.onResume()

        user = auth.currentUser
        if (user!=null){
            requireView().findViewById<ConstraintLayout>(R.id.noneLogin).visibility = View.GONE
            // Only triggers the fetch; the result reaches the screen through the profile observer
            // set in initObserv.
            mainViewmodel.getProfile_2()
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.noneLogin).visibility = View.VISIBLE
        }
    }
}
