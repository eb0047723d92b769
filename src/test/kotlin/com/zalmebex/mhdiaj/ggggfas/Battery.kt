/*
 * Test helper that initialises the app's SDK holder with the Robolectric application and sends
 * battery-changed broadcasts. send builds a sticky ACTION_BATTERY_CHANGED intent with scale 100,
 * so the level is also the percent. Voltage is fixed at 4180 and temperature at 312, and plugged
 * maps to AC or 0.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import com.sdk.init.SdkHolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test support: the app context, and battery broadcasts sent the way the system sends them. */
object Battery {
    fun init() = SdkHolder.getInstance().init(RuntimeEnvironment.getApplication())

    fun send(level: Int, plugged: Boolean, health: Int = BatteryManager.BATTERY_HEALTH_GOOD) {
        @Suppress("DEPRECATION")
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, if (plugged) BatteryManager.BATTERY_PLUGGED_AC else 0)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4180)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
        )
        // Idling delivers the broadcast to registered receivers before send returns. Because it is
        // sticky, receivers registered later also get the last value.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
