/*
 * Shows three child fragments as swipeable tabs: favourites, recently reviewed and information.
 * The fragments are created once with this fragment, and each time the view is ready they are
 * registered in a TabAdapter in that order. The adapter backs the ViewPager, and the TabLayout is
 * then bound to the pager so the tabs track the pages.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.view.adapter.TabAdapter
import com.selrodex.ketotime.BaseClass.BaseFragment

class MainForYouFragment : BaseFragment() {
    private lateinit var adapters: TabAdapter
    val favoritStationFragment = FavoritStationFragment()
    val recently = RecentlyReviewFragment()
    val informationFragment = InformationFragment()
    override fun provideFragmentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(
            R.layout.fragment_main_foryou,
            parent,
            false
        )
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        // The adapter uses childFragmentManager, so the page fragments are owned by this fragment
        // rather than the activity.
        adapters = TabAdapter(childFragmentManager)
        adapters.addFragment(favoritStationFragment, getString(R.string.fav_menu))
        adapters.addFragment(recently, getString(R.string.recently))
        adapters.addFragment(informationFragment, getString(R.string.information))

        requireView().findViewById<ViewPager>(R.id.viewPagers).adapter = adapters
        // With exactly three pages, a limit of 3 keeps every page alive, so switching tabs never
        // recreates their views.
        requireView().findViewById<ViewPager>(R.id.viewPagers).offscreenPageLimit=3
        // Binding must come after the adapter is set; the tab order follows the addFragment order
        // above.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPagers))

    }
}
