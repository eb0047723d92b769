/*
 * Robolectric tests of the cooling screen. Its countdown runs on the main looper and, within eight
 * seconds, stores "start_cooling_time", opens CoolingResultActivity and finishes. A launch soon
 * after that skips the countdown. Restarting mid-countdown must not add a second result, and
 * leaving early starts none and stores nothing.
 */
package com.zalmebex.mhdiaj.hgfjdk

import android.os.Looper
import android.widget.TextView
import com.jj.power.kyushu.R
import common.util.core.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoolDownActivityTest {
    /**
     * Moves the paused main looper's clock forward and runs every delayed message that falls due.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun coolsThenShowsTheResultAndSkipsStraightThereWithinHalfAnHour() {
        val activity = Robolectric.buildActivity(CoolDownActivity::class.java).setup().get()
        idle(3)
        assertEquals("正在冷却下来…", activity.findViewById<TextView>(R.id.tv_phone_cool_state).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.tv_phone_cool_temperature).text.endsWith(" °C"))
        idle(5)
        assertEquals(CoolingResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // A positive stored time is what lets the next launch skip straight to the result.
        assertTrue(Preferences.getLong("start_cooling_time") > 0)

        // The relaunch opens the result without any idle, because the stored time is recent.
        val again = Robolectric.buildActivity(CoolDownActivity::class.java).setup().get()
        assertEquals(CoolingResultActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun returningDuringTheCountdownOpensTheResultOnce() {
        val controller = Robolectric.buildActivity(CoolDownActivity::class.java).setup()
        idle(1)
        // The two checks that follow show that exactly one activity was started, so resuming must
        // not schedule a second result.
        controller.pause().resume()
        idle(8)
        assertNotNull(shadowOf(controller.get()).nextStartedActivity)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun leavingDuringTheCountdownOpensNoResult() {
        val controller = Robolectric.buildActivity(CoolDownActivity::class.java).setup()
        idle(3)
        // Back is pressed at three seconds and the activity is torn down. The rest of the
        // countdown must start nothing and leave the stored time at 0.
        controller.get().findViewById<android.view.View>(R.id.iv_back).performClick()
        controller.pause().stop().destroy()
        idle(5)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        assertEquals(0L, Preferences.getLong("start_cooling_time"))
    }
}
