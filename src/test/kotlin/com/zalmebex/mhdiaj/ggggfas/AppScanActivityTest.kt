/*
 * Tests the installed-app scan screen. Two packages are installed through the package manager
 * shadow, one of them flagged as a system app. After three seconds of main-looper time the law
 * view must be gone and the list must hold one row per non-system package. Three seconds later the
 * screen must start PowerMainActivity with from_statu 1 and finish, and a second launch must go
 * straight there.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jj.power.kyushu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppScanActivityTest {
    /**
     * Advances the paused main looper's clock, running delayed work that falls due within that
     * span.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun scansTheInstalledAppsThenOpensTheResult() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for (name in listOf("com.example.user", "com.example.system")) {
            pm.installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply {
                    packageName = name
                    // Only the package ending in "system" gets FLAG_SYSTEM, so only the other one
                    // counts as a user app.
                    flags = if (name.endsWith("system")) ApplicationInfo.FLAG_SYSTEM else 0
                }
            })
        }
        val activity = Robolectric.buildActivity(AppScanActivity::class.java).setup().get()
        idle(3)
        val list = activity.findViewById<RecyclerView>(R.id.ry_app)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.law).visibility)
        assertEquals(View.VISIBLE, list.visibility)
        // Counted from the package manager rather than fixed, so packages that were present before
        // the two installed here are counted too.
        val userApps = activity.packageManager.getInstalledPackages(0)
            .count { it.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
        assertEquals(userApps, list.adapter!!.itemCount)
        idle(3)
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(PowerMainActivity::class.java.name, result.component!!.className)
        assertEquals(1, result.getIntExtra("from_statu", 0))
        assertTrue(activity.isFinishing)

        val again = Robolectric.buildActivity(AppScanActivity::class.java).setup().get()
        // The second launch starts the result screen straight away, with no idling needed first.
        assertEquals(PowerMainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}
