/*
 * Lets the user view and edit their profile: name, email, phone, car and avatar. The view model is
 * shared with the host activity. Its profile data fills the form and sets the stored avatar value.
 * Saving builds a User from the form and that avatar value, shows a progress dialog and calls
 * updateProfile. The update-status observer then closes the dialog and either finishes the
 * activity or shows an error toast.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.User
import com.raltedor.charge_loma.view.customview.CustomButton
import com.raltedor.charge_loma.view.customview.CustomEditText
import com.raltedor.charge_loma.view.customview.ImageChoosBottomSheetAction
import com.raltedor.charge_loma.viewmodel.ProfileViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import de.hdodenhof.circleimageview.CircleImageView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MProfileFragment : BaseFragment() {
    /**
     * Resolved through Koin's sharedViewModel, so this is the host activity's ProfileViewModel
     * instance, not one scoped to this fragment.
     */
    private val profileViewModel: ProfileViewModel by sharedViewModel()
    /**
     * Avatar value sent on save. It is set either by the image picker callback or by each profile
     * emission, and saving does nothing until one of them has run.
     */
    lateinit var img_base64:String
    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(
            R.layout.fragment_m_profile,
            parent,
            false
        )
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        val toolbar = activity?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = getString(R.string.profile)
        toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<FrameLayout>(R.id.actionImage).setOnClickListener {
            val sheet = ImageChoosBottomSheetAction()
            sheet.show(childFragmentManager, "")
            // The sheet hands back an encoded string and a Uri; the Uri is only used to preview
            // the picked image, while the string is what gets saved.
            sheet.setOnComplete { str, uri ->
                Glide.with(requireContext()).load(uri).into(requireView().findViewById<CircleImageView>(R.id.avatarIM))
                img_base64  = str!!
            }
        }
        requireView().findViewById<CustomButton>(R.id.actionSave).setOnClickListener {
            // A display name is required. An empty name shows a toast and stops before any request
            // or dialog.
            if (requireView().findViewById<CustomEditText>(R.id.nameET).text!!.isEmpty()){
                showToast("ระบุชื่อที่แสดง")
                return@setOnClickListener
            }
            if (!::img_base64.isInitialized) return@setOnClickListener


                val name_display = requireView().findViewById<CustomEditText>(R.id.nameET).text.toString()
                val email = requireView().findViewById<CustomEditText>(R.id.emailET).text.toString()
                val tel = requireView().findViewById<CustomEditText>(R.id.telET).text.toString()
                val cars = requireView().findViewById<CustomEditText>(R.id.carET).text.toString()

                val user = User(img_base64,name_display,email,tel,null,cars)

            // The dialog stays open until responeUpdateStatus emits a non-null result.
            showProgressDialog()
            profileViewModel.updateProfile(user)
        }
        initObserv()
    }

    private fun initObserv() {
        // Every profile emission overwrites all four text fields and the avatar, so anything typed
        // before it arrives is replaced. A null car becomes an empty field.
        profileViewModel.profile.observe(this, Observer<User> { d->
            val user = d
            img_base64 = user.avatar.toString()
            requireView().findViewById<CustomEditText>(R.id.nameET).setText(user.display_name.toString())
            requireView().findViewById<CustomEditText>(R.id.telET).setText(user.tel.toString())
            requireView().findViewById<CustomEditText>(R.id.emailET).setText(user.email.toString())
            requireView().findViewById<CustomEditText>(R.id.carET).setText(user.car ?: "")

            // Short avatar values are server-relative paths; longer ones are loaded as they are
            if (user.avatar.length < 40) {
                Glide.with(requireContext()).load("https://api.station-service.example/" + user.avatar)
                    .into(requireView().findViewById<CircleImageView>(R.id.avatarIM))
            } else {
                Glide.with(requireContext()).load(user.avatar.toString())
                    .into(requireView().findViewById<CircleImageView>(R.id.avatarIM))
            }
        })

        // Null emissions are ignored and leave the progress dialog showing. A successful result
        // closes the whole host activity, and any other result keeps the user on the form.
        profileViewModel.responeUpdateStatus.observe(this, Observer {d->
            if (d!=null){
                hideDialog()
                if (d?.isSuccess == true ){
                    showToast("บันทึกข้อมูลเรียบร้อย")
                    activity?.finish()
                }else{
                    showToast("เกิดข้อผิดพลาด")
                }
            }
        })
    }
}
