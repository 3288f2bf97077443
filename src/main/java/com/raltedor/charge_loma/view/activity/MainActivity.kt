/*
 * Hosts the app's main screen: a bottom navigation bar swaps tab fragments into the content
 * container, while the add item opens station creation, going through login first when no Firebase
 * user is signed in. The language read from SharedPreferenceUtil in onViewReady is kept in lang
 * and compared on every resume, and the activity restarts when it differs. Location permission
 * results are passed to the shared MainViewModel, and the back button asks for confirmation before
 * finishing.
 */
package com.raltedor.charge_loma.view.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.raltedor.charge_loma.view.baseclass.BaseActivity
import com.raltedor.charge_loma.view.fragment.DestinationFragment
import com.raltedor.charge_loma.view.fragment.MainForYouFragment
import com.raltedor.charge_loma.view.fragment.MainFragment
import com.raltedor.charge_loma.view.fragment.MyProfileFragment
import com.raltedor.charge_loma.viewmodel.MainViewModel
import com.selrodex.ketotime.util.Constant
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity() {

    /**
     * Tab fragments are created once with the activity and reused, so switching back to a tab puts
     * the same instance back rather than building a new one.
     */
    val fragment1: Fragment = MainFragment()
    val fragment2: Fragment = DestinationFragment()
    val fragment3: Fragment = MainForYouFragment()

    val fragment5: Fragment = MyProfileFragment()

    /**
     * Cached signed-in user, read again from auth each time the add item is chosen, since sign-in
     * can change while this activity lives.
     */
    private var user: FirebaseUser? = null
    private lateinit var auth: FirebaseAuth
    private val mainViewmodel: MainViewModel by viewModel()
    /**
     * Language captured at setup as the baseline for onResume; it must be assigned before onResume
     * reads it, or the lateinit access throws.
     */
    lateinit var lang: String
    override fun onResume() {
        super.onResume()

        // Restart when the stored language changed since this activity was set up
        if (lang != SharedPreferenceUtil.getLANG(this)!!) {
            restartActivity()
        }
    }

    /**
     * Relaunches with the same intent that started this activity; finishing and starting again
     * rebuilds the screen, so onViewReady runs again and reads the new language.
     */
    private fun restartActivity() {
        val intent = intent
        finish()
        startActivity(intent)
    }

    override fun onViewReady(savedInstanceState: Bundle?, intent: Intent?) {
        super.onViewReady(savedInstanceState, intent)
        auth = Firebase.auth
        user = auth.currentUser

        // The !! throws if no language is stored.
        lang = SharedPreferenceUtil.getLANG(this)!!
        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener(
            mOnNavigationItemSelectedListener
        )

        // Shows the map tab's fragment as the first content.
        replaceFragment(fragment1)


    }

    override fun getContentView(): Int {
        return R.layout.activity_main
    }

    /**
     * No back-stack entry is added; back presses go to onBackPressed, which never calls super, so
     * they never step back through tabs.
     */
    fun replaceFragment(fragment: Fragment) {
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.content,fragment)
        fragmentTransaction.commit()
    }

    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.action_map -> {
                    replaceFragment(fragment1)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.action_go -> {
                    replaceFragment(fragment2)
                    return@OnNavigationItemSelectedListener true
                }
                // A signed-in user goes straight to StationActivity; otherwise LoginActivity
                // starts for a result, and onActivityResult continues to StationActivity. It
                // returns true, so the item shows as selected while the displayed fragment stays
                // the same.
                R.id.action_add -> {

                    user = auth.currentUser
                    if (user != null) {
                        startActivity(Intent(this, StationActivity::class.java))
                    } else {
                        startActivityForResult(Intent(this, LoginActivity::class.java),Constant.ADD_STATION_CODE)
                    }
                    return@OnNavigationItemSelectedListener true
                }
                R.id.action_fav -> {
                    replaceFragment(fragment3)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.action_me -> {
                    replaceFragment(fragment5)
                    return@OnNavigationItemSelectedListener true
                }

            }
            false
        }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // If request is cancelled, the result arrays are empty.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mainViewmodel.setlocationPermisstion(true)
            } else {
                mainViewmodel.setlocationPermisstion(false)

            }

        }
        LogUtil.showLogError("dkw", "wpwp")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both RESULT_OK and ADD_STATION_CODE must match, so a cancelled login leaves the user on
        // this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.ADD_STATION_CODE) {
            startActivity(Intent(this, StationActivity::class.java))

        }
    }

    override fun onBackPressed() {

        // The app closes only when the positive button finishes this activity; cancel just
        // dismisses the dialog.
        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.confirmCloseApp))
            .setMessage(getString(R.string.closeapp_msg))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(getString(R.string.confirm)) { A, B ->
                finish()

            }
            .setNegativeButton(getString(R.string.cancle), null).show()

        // These lookups run after show(), once the dialog's views exist; the !! calls below throw
        // if either view is missing.
        val textView = dialog.findViewById<TextView>(R.id.alertTitle)
        val textMessage = dialog.findViewById<TextView>(android.R.id.message)
        val typeface = Typeface.createFromAsset(assets, "Kanit-Regular.ttf")
        textMessage!!.setTypeface(typeface)
        textView!!.setTypeface(typeface)

    }


}
