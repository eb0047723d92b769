/*
 * Hosts a four-tab bottom bar and swaps the matching fragments inside the fl_content container.
 * Each tab's fragment is created the first time that tab is chosen and added to the container;
 * after that it is only hidden and shown, so it keeps its state while other tabs are visible. The
 * isSelected flag of each tab's LinearLayout is the record of the current tab: the selector
 * methods check it to ignore repeat taps, and reset all flags before marking the new tab. initData
 * clears restored fragments, creates and shows tab one, then wires the click listeners. Leaving
 * the screen takes two back presses.
 */
package com.app.main

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.app.main.tabthree.TabThreeFragment
import com.zalmebex.mhdiaj.ggggfas.HomeFragment
import com.app.main.tabtwo.TabTwoFragment
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.zalmebex.mhdiaj.statistics.BillHomeFragment
import com.gyf.immersionbar.ImmersionBar
import com.jj.power.kyushu.R
import com.umeng.analytics.MobclickAgent

class MainActivity : BaseActivity() {
    /**
     * Milliseconds of the last back press that showed the toast; starting at 0 makes the first
     * press always fall outside the two-second window.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Each field stays null until its tab is first selected, except tab one, which initData
     * creates; only the non-null fields are hidden by hideAllFragments.
     */
    private var fragmentOne: HomeFragment? = null
    private var fragmentTwo: TabTwoFragment? = null
    private var fragmentThree: TabThreeFragment? = null
    private var fragmentFour: BillHomeFragment? = null
    private val handler = Handler()

    override fun getLayoutId() = R.layout.activity_main

    override fun initViews() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Dark status-bar icons with the navigation bar tinted to the accent colour; the tab
        // selectors later re-apply only the dark font.
        ImmersionBar.with(this).statusBarDarkFont(true)
            .navigationBarColor(R.color.accent)
            .init()
        System.currentTimeMillis()

        // After a recreation the tab fragments come back without their fields; drop them so the
        // tabs start again from tab one instead of overlapping it.
        if (savedInstanceState != null) {
            val restored = supportFragmentManager.beginTransaction()
            // Only fragments sitting in fl_content are removed, so any others the manager holds
            // are untouched; commitNow finishes the removal at once, before setupDefaultTab queues
            // its add.
            supportFragmentManager.fragments.filter { it.id == R.id.fl_content }.forEach { restored.remove(it) }
            restored.commitNow()
        }

        if (fragmentOne == null) {
            fragmentOne = HomeFragment()
        }

        // Must run after fragmentOne is set, because setupDefaultTab dereferences it with !!.
        setupDefaultTab()

        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { selectTabOne(it) }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { selectTabTwo(it) }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { selectTabThree(it) }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener { selectTabFour(it) }
    }

    /**
     * Adds tab one without hiding anything, so it expects an empty container and no selected tab;
     * marking ll_one selected makes a later tap on tab one return early.
     */
    fun setupDefaultTab() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_content, fragmentOne!!).commit()

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.accent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_home_sel)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    private fun selectTabOne(view: View) {
        // Returning here keeps a repeated tap from hiding and re-showing the same fragment and
        // from re-running the restyle.
        if (findViewById<LinearLayout>(R.id.ll_one).isSelected) return

        val transaction = supportFragmentManager.beginTransaction()
        // Hide every existing fragment and clear all four styles first, then show or add the
        // chosen one and style it, so one tab ends up selected and visible within a single commit.
        hideAllFragments(transaction)
        resetTabStyles()
        // Among the four selectors, only tab one reports an analytics event.
        MobclickAgent.onEvent(this, "home")
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        // fragmentOne is normally set by initData, so the creation branch here runs only if it is
        // null.
        fragmentOne?.let { transaction.show(it) } ?: run {
            fragmentOne = HomeFragment()
            transaction.add(R.id.fl_content, fragmentOne!!)
        }

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.accent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_home_sel)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
        transaction.commit()
    }

    private fun selectTabTwo(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_two).isSelected) return

        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabStyles()
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        // Example: the first visit to tab two finds fragmentTwo null, creates it and adds it to
        // fl_content; after switching away it is only hidden, so the next visit takes the show
        // branch and keeps its views and state.
        fragmentTwo?.let { transaction.show(it) } ?: run {
            fragmentTwo = TabTwoFragment()
            transaction.add(R.id.fl_content, fragmentTwo!!)
        }

        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.accent))
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_check_sel)
        findViewById<LinearLayout>(R.id.ll_two).isSelected = true
        transaction.commit()
    }

    private fun selectTabThree(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_three).isSelected) return

        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabStyles()
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        fragmentThree?.let { transaction.show(it) } ?: run {
            fragmentThree = TabThreeFragment()
            transaction.add(R.id.fl_content, fragmentThree!!)
        }

        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.accent))
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_mine_sel)
        findViewById<LinearLayout>(R.id.ll_three).isSelected = true
        transaction.commit()
    }

    private fun selectTabFour(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_four).isSelected) return

        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabStyles()
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        fragmentFour?.let { transaction.show(it) } ?: run {
            fragmentFour = BillHomeFragment()
            transaction.add(R.id.fl_content, fragmentFour!!)
        }

        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.accent))
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_bill_sel)
        findViewById<LinearLayout>(R.id.ll_four).isSelected = true
        transaction.commit()
    }

    /**
     * Clears every isSelected flag and restores the unselected colour and icon on all four items;
     * callers then restyle only the chosen tab, so calling it alone leaves no tab selected and
     * lets any tab's next tap through.
     */
    fun resetTabStyles() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_unselected))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_unselected))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_unselected))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tab_unselected))

        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_home)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_check)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_mine)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_bill)
    }

    /**
     * Only queues hide operations on the caller's transaction; nothing takes effect until that
     * transaction is committed, and tabs never visited are skipped.
     */
    fun hideAllFragments(transaction: FragmentTransaction) {
        fragmentOne?.let { transaction.hide(it) }
        fragmentTwo?.let { transaction.hide(it) }
        fragmentThree?.let { transaction.hide(it) }
        fragmentFour?.let { transaction.hide(it) }
    }

    // A second back press within two seconds closes the activity
    override fun onBackPressed() {
        // Example: a first press at 10000 ms with lastBackPressTime 0 gives 10000 > 2000, so the
        // toast shows and 10000 is stored; a press at 11500 gives 1500 and finishes; a press at
        // exactly 12000 gives 2000, which also finishes because the test is strictly greater.
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }
}
