/*
 * Robolectric tests of the main screen's bottom tabs and of the back key. The first test clicks
 * tabs two, three and four in turn and then tab one. After each click only the clicked tab's
 * fragment may be visible in the content container, while the tabs already visited stay attached
 * but hidden. The second test recreates the activity after a tab switch and expects it to come
 * back on tab one. The third checks the two-press exit.
 */
package com.app.main

import android.view.View
import androidx.fragment.app.Fragment
import com.app.main.tabthree.TabThreeFragment
import com.app.main.tabtwo.TabTwoFragment
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.ggggfas.HomeFragment
import com.zalmebex.mhdiaj.statistics.BillHomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun eachTabShowsItsFragmentAndKeepsTheOthers() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fm = main.supportFragmentManager
        // ImmersionBar keeps a fragment of its own; the tabs are the ones in fl_content
        fun tabs(): List<Fragment> = fm.fragments.filter { it.id == R.id.fl_content }
        // The visible tab fragments; inside the loop, single() throws if a previous tab was left
        // visible too.
        fun shown(): List<Fragment> = tabs().filter { !it.isHidden }
        val home = tabs().single()
        assertTrue(home is HomeFragment)
        for ((tab, type) in listOf(R.id.ll_two to TabTwoFragment::class.java, R.id.ll_three to TabThreeFragment::class.java,
                R.id.ll_four to BillHomeFragment::class.java)) {
            main.findViewById<View>(tab).performClick()
            // The click's fragment transaction is committed later; running it now lets the
            // assertions below see the new hidden state.
            fm.executePendingTransactions()
            assertEquals(type, shown().single().javaClass)
            assertTrue(main.findViewById<View>(tab).isSelected)
        }
        main.findViewById<View>(R.id.ll_one).performClick()
        fm.executePendingTransactions()
        // assertSame, not a type check: tab one must show the very instance created at start. The
        // four kept fragments are home plus the three visited tabs.
        assertSame(home, shown().single())
        assertEquals(4, tabs().size)
        assertFalse(main.findViewById<View>(R.id.ll_four).isSelected)
    }

    @Test
    fun aRecreatedMainScreenShowsOnlyTabOne() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.ll_two).performClick()
        controller.get().supportFragmentManager.executePendingTransactions()
        // recreate() destroys and rebuilds the activity from its saved state, yet the rebuilt
        // screen must show HomeFragment alone with ll_one selected.
        val main = controller.recreate().get()
        val shown = main.supportFragmentManager.fragments.filter { it.id == R.id.fl_content && !it.isHidden }
        assertTrue(shown.single() is HomeFragment)
        assertTrue(main.findViewById<View>(R.id.ll_one).isSelected)
    }

    @Test
    fun backTwiceExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first press only shows the hint toast and the activity stays open; only the second
        // press finishes it.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
