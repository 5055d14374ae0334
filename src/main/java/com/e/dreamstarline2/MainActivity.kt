/*
 * Shows a two-page pager with Login at position 0 and Sign Up at any other position, and binds the
 * tab strip to it so the tabs take their labels from getPageTitle.
 */
package com.e.dreamstarline2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.e.dreamstarline2.Fragment.LoginFragment
import com.e.dreamstarline2.Fragment.SignupFragment
import com.google.android.material.tabs.TabLayout

/** The start for a signed-out user: Login and Sign Up tabs. */
class MainActivity : BaseActivity() {
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewPager = findViewById(R.id.viewPager)
        tabLayout = findViewById(R.id.tabs)
        // Only the visible page is resumed, and getItem builds a new fragment each time the pager
        // asks for one.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = 2
            override fun getItem(position: Int): Fragment = if (position == 0) LoginFragment() else SignupFragment()
            override fun getPageTitle(position: Int): CharSequence = if (position == 0) "Login" else "Sign Up"
        }
        tabLayout.setupWithViewPager(viewPager)
    }
}
