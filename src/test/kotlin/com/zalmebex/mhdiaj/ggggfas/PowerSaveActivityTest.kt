/*
 * Robolectric tests of the timed power-saving steps and the battery menu that follows them. The
 * steps run on RxJava's computation scheduler, which setup replaces with a TestScheduler so that
 * each test moves time by hand. Work those timers post to the main looper needs an idle call
 * before it runs. At the end the activity is expected to have written display settings, set
 * "bluetooth" to false, opened BatteryMenuActivity and finished.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.app.main.ui.PhoneDetailActivity
import com.jj.power.kyushu.R
import common.util.core.Preferences
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PowerSaveActivityTest {
    /**
     * Nothing on the computation scheduler runs until advanceTimeBy moves this clock.
     */
    private val clock = TestScheduler()

    @Before
    fun rx() {
        // Must be in place before the activity is built, so that its timers land on the test
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    @Test
    fun stepsWriteTheSettingsThenOpenTheBatteryMenu() {
        val activity = Robolectric.buildActivity(PowerSaveActivity::class.java).setup().get()
        val resolver = activity.contentResolver
        // After 800 ms the first step's text shows and the activity is still running.
        clock.advanceTimeBy(800, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("调节亮度模式中…", activity.findViewById<TextView>(R.id.tv_content).text.toString())
        assertFalse(activity.isFinishing)

        // Four more seconds finish every step: a 15000 ms screen timeout, manual brightness 63 and
        // rotation off.
        clock.advanceTimeBy(4, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(63, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION))
        assertFalse(Preferences.getBoolean("bluetooth"))
        assertEquals(BatteryMenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun batteryMenuOpensHistoryAndDeviceInfo() {
        val menu = Robolectric.buildActivity(BatteryMenuActivity::class.java).setup().get()
        menu.findViewById<TextView>(R.id.tv_history).performClick()
        assertEquals(BatteryStatusActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        // The detail entry also finishes the menu.
        menu.findViewById<TextView>(R.id.tv_detail).performClick()
        assertEquals(PhoneDetailActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        assertTrue(menu.isFinishing)
    }
}
