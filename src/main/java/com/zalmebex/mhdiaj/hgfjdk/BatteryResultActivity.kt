package com.zalmebex.mhdiaj.hgfjdk

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import core.battery.common.BatteryInfo
import common.util.core.Preferences

/**
 * The battery-time check's result: the estimated usable time, headed as a fresh result
 * ("type" 1) or the one of a check in the last 15 minutes ("type" 0).
 */
class BatteryResultActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_battery_result

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val earlier = intent.getIntExtra("type", 1) == 0
        findViewById<TextView>(R.id.tv_result_title).text =
            if (earlier) "15分钟内已检测，上次结果：预计可用" else "检测完成，预计可用"
        val hours = BatteryInfo.getInstance().getAvailableHours()
        val hour = hours.toInt()
        findViewById<TextView>(R.id.tv_available_time).text =
            if (earlier) Preferences.getString("battery_result")
            else "${hour}h${((hours - hour) * 60).toInt()}m".also { Preferences.put("battery_result", it) }
    }
}
