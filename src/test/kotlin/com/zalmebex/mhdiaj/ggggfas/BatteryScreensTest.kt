/*
 * Tests the charging, battery status and battery health screens, driven by broadcasts from
 * Battery.send after Battery.init in setUp. The charging test also covers state kept across
 * screens. Unplugging closes the charging screen, and the status screen built afterwards shows the
 * recorded day selected in its calendar grid.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.app.Activity
import android.os.BatteryManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jj.power.kyushu.R
import com.utidj.woaksj.BatteryProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class BatteryScreensTest {
    @Before
    fun setUp() = Battery.init()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun chargingScreenShowsLevelRecordsTheDayAndClosesOnUnplug() {
        Battery.send(40, plugged = true)
        val charging = Robolectric.buildActivity(ChargingDetailActivity::class.java).setup().get()
        assertEquals("40%", charging.text(R.id.tv_electricity))
        // The expected times fit ten minutes per percent. Charging at 40% leaves 60 percent to
        // fill, which is 600 minutes or 10 hours; the status screen later shows 30% discharging as
        // 300 minutes or 5 hours.
        assertEquals("10小时0分钟", charging.text(R.id.tv_available_time))
        assertEquals("充电预估", charging.text(R.id.tv_tip))
        assertEquals(R.mipmap.half, shadowOf(charging.findViewById<ImageView>(R.id.iv_electricity).drawable).createdFromResId)

        // The unplugged broadcast must finish the open charging screen with result code 401.
        Battery.send(30, plugged = false)
        assertTrue(charging.isFinishing)
        assertEquals(401, shadowOf(charging).resultCode)

        // The history calendar shows the recorded day.
        val status = Robolectric.buildActivity(BatteryStatusActivity::class.java).setup().get()
        // Calendar months start at zero, hence the plus one.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        assertEquals("${month}月健康充电1天", status.text(R.id.tv_month))
        assertEquals("30%", status.text(R.id.tv_percent))
        assertEquals("预计可用5小时0分钟", status.text(R.id.tv_time))
        assertEquals(30, status.findViewById<BatteryProgressView>(R.id.battery3).getProgress())
        val grid = status.findViewById<RecyclerView>(R.id.recycle_view)
        // A RecyclerView creates its child views only once laid out, so measuring and laying it
        // out by hand gives it cells to inspect.
        grid.measure(0, 0)
        grid.layout(0, 0, 700, 2000)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
        val cells = (0 until grid.childCount).map { grid.getChildAt(it) as TextView }
        assertTrue(cells.single { it.text == today }.isSelected)
        // Exactly one cell is selected, and it is today's.
        assertEquals(1, cells.count { it.isSelected })
    }

    @Test
    fun healthScreenShowsTheReading() {
        Battery.send(55, plugged = true)
        val health = Robolectric.buildActivity(BatteryHealthActivity::class.java).setup().get()
        assertEquals("正在充电：55%", health.text(R.id.tv_percent))
        assertEquals("优秀", health.text(R.id.tv_health))
        // BATTERY_HEALTH_GOOD, the default in Battery.send, gives the top health text, and 4180
        // millivolts reads as 4.18V.
        assertEquals("4.18V", health.text(R.id.tv_voltage))
        assertEquals("31.2°C", health.text(R.id.tv_temp))
        // No charge has been counted yet in this run.
        assertEquals("0次", health.text(R.id.tv_charging_count))
    }

    @Test
    fun overheatedBatteryShowsPoorHealth() {
        // An overheat reading switches both the health text and the background drawable of
        // ll_health.
        Battery.send(55, plugged = false, health = BatteryManager.BATTERY_HEALTH_OVERHEAT)
        val health = Robolectric.buildActivity(BatteryHealthActivity::class.java).setup().get()
        assertEquals("正在放电：55%", health.text(R.id.tv_percent))
        assertEquals("较差", health.text(R.id.tv_healthy_state))
        assertEquals(R.drawable.shape_battery_health2,
            shadowOf(health.findViewById<LinearLayout>(R.id.ll_health).background).createdFromResId)
    }
}
