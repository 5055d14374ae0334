/*
 * Feeds a ViewPager three pages whose count and tab labels both come from one titles array, so the
 * two stay in step. A new fragment is built on each request, and only the visible page is resumed.
 */
package com.e.dreamstarline2.Adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.e.dreamstarline2.Fragment.AllFragment
import com.e.dreamstarline2.Fragment.InFragment
import com.e.dreamstarline2.Fragment.OutFragment

/** The wallet's All / In / Out transaction tabs. */
class TrasactionslistAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val titles = arrayOf("All", "In", "Out")

    override fun getCount(): Int = titles.size

    /**
     * Positions 0 and 1 get their own fragments, and any other position gets OutFragment.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> AllFragment()
        1 -> InFragment()
        else -> OutFragment()
    }

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
