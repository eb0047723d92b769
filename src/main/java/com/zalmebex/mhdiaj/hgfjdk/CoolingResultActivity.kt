package com.zalmebex.mhdiaj.hgfjdk

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity

/**
 * Result of the cooling: the battery temperature now (from the sticky battery broadcast).
 */
class CoolingResultActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_cooling_result

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val battery: Intent? = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val tenths = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) ?: -1
        findViewById<TextView>(R.id.tv_cool_result).text =
            if (tenths >= 0) "降温完成，电池温度 ${tenths / 10.0}°C" else "降温完成"
    }
}
