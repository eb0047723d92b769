package core.battery.common

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.sdk.init.SdkHolder

/**
 * Estimated usable hours left, computed from the current (sticky) battery broadcast with the
 * rule the other battery screens use: about 10 minutes per percent.
 */
class BatteryInfo private constructor() {

    /** 0 when no battery reading is available. */
    fun getAvailableHours(): Float {
        val intent = SdkHolder.getContext().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?: return 0f
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        if (level < 0 || scale <= 0) return 0f
        return level * 100f / scale * 10f / 60f
    }

    companion object {
        private val instance = BatteryInfo()

        @JvmStatic
        fun getInstance(): BatteryInfo = instance
    }
}
