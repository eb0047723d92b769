/*
 * Robolectric tests of the two checks started from TabTwoFragment. The health check goes through
 * HealthCheckActivity to BatteryHealthActivity. The time check shows an estimate and, after three
 * seconds, opens BatteryResultActivity. The import alias is needed because this package has its
 * own BatteryCheckActivity, which the time check uses. Each test starts from Battery.init followed
 * by a level of 60 with no charger.
 */
package com.zalmebex.mhdiaj.hgfjdk

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.app.main.tabtwo.TabTwoFragment
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.ggggfas.Battery
import com.zalmebex.mhdiaj.ggggfas.BatteryHealthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.zalmebex.mhdiaj.ggggfas.BatteryCheckActivity as HealthCheckActivity

@RunWith(RobolectricTestRunner::class)
class BatteryChecksTest {
    /**
     * A bare activity hosts the fragment, so the tab's clicks start activities through it.
     */
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        Battery.init()
        Battery.send(60, plugged = false)
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its views exist before the first lookup.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, TabTwoFragment()).commitNow()
    }

    /**
     * Returns the intent the click started, or null if it started none.
     */
    private fun clickTab(id: Int) = host.findViewById<TextView>(id).performClick().let { shadowOf(host).nextStartedActivity }

    @Test
    fun healthCheckOpensHealthScreen() {
        val intent = clickTab(R.id.tv_health_check)
        assertEquals(HealthCheckActivity::class.java.name, intent.component!!.className)
        val check = Robolectric.buildActivity(HealthCheckActivity::class.java, intent).setup().get()
        check.findViewById<TextView>(R.id.tv_jiance).performClick()
        assertEquals(BatteryHealthActivity::class.java.name, shadowOf(check).nextStartedActivity.component!!.className)
        assertTrue(check.isFinishing)
    }

    @Test
    fun timeCheckShowsFreshResultThenReusesItWithin15Minutes() {
        val intent = clickTab(R.id.tv_time_check)
        assertEquals(BatteryCheckActivity::class.java.name, intent.component!!.className)
        val check = Robolectric.buildActivity(BatteryCheckActivity::class.java, intent).setup().get()
        // At level 60 unplugged the estimate already reads 10h0m before the check ends.
        assertEquals("10h0m", check.findViewById<TextView>(R.id.tv_available_time).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val fresh = shadowOf(check).nextStartedActivity
        assertEquals(BatteryResultActivity::class.java.name, fresh.component!!.className)
        // Type 1 marks a freshly measured result.
        assertEquals(1, fresh.getIntExtra("type", -1))
        val result = Robolectric.buildActivity(BatteryResultActivity::class.java, fresh).setup().get()
        assertEquals("检测完成，预计可用", result.findViewById<TextView>(R.id.tv_result_title).text.toString())
        assertEquals("10h0m", result.findViewById<TextView>(R.id.tv_available_time).text.toString())

        // A second check right after the first does not measure. It finishes at once and starts
        // the result screen with type 0.
        val again = Robolectric.buildActivity(BatteryCheckActivity::class.java).setup().get()
        assertTrue(again.isFinishing)
        val earlier = shadowOf(again).nextStartedActivity
        assertEquals(0, earlier.getIntExtra("type", -1))
        // The level moves to 90 before the result screen opens, yet 10h0m still shows. So type 0
        // displays the stored estimate rather than a new one.
        Battery.send(90, plugged = false)
        val shown = Robolectric.buildActivity(BatteryResultActivity::class.java, earlier).setup().get()
        assertEquals("10h0m", shown.findViewById<TextView>(R.id.tv_available_time).text.toString())
    }
}
