/*
 * Shows the live battery level while charging, with an icon bucket, a gauge value and an estimated
 * time to full. Data arrives through BatteryViewModel LiveData registered in initData. Each
 * battery update feeds onBatteryUpdate, and each state change feeds onConnectionChanged.
 * Unplugging, the back icon and the back key all finish with result code 401. Every battery update
 * is also recorded to CalendarData with the current time.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.erywua.nvbcza.BatteryInfo
import com.erywua.nvbcza.ChargeState
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.jj.power.kyushu.R
import com.yytushf.eepsod.BatteryViewModel

import common.charge.core.ChargeLog
import common.ads.core.BannerAds
import common.util.core.TitleBarHelper
import common.util.core.CalendarData
import common.util.core.Preferences

import kotlinx.android.synthetic.main.activity_charging_detail.*

import kotlin.math.abs

class ChargingDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_charging_detail
    }

    override fun initViews() {
    }

    fun onBackClick(view: View) {
        setResult(401, Intent())
        finish()
    }

    /**
     * The activity closes itself as soon as the ViewModel reports that the charger is no longer
     * connected.
     */
    fun onConnectionChanged(chargeState: ChargeState) {
        if (!chargeState.isConnected) {
            setResult(401, Intent())
            finish()
        }
    }

    fun onBatteryUpdate(batteryInfo: BatteryInfo) {
        val percent = batteryInfo.percent
        tv_electricity.text = batteryInfo.percent.toString() + "%"
        main_wp.value = batteryInfo.percent
        main_wp.maxValue = 100F
        // The buckets run 0–4, 5–20, 21–50, 51–95 and above 95; a negative percent leaves the icon
        // unchanged.
        if (percent in 0..4) {
            iv_electricity.setImageResource(R.mipmap.empty)
        } else if (percent in 5..20) {
            iv_electricity.setImageResource(R.mipmap.quarter)
        } else if (percent in 21..50) {
            iv_electricity.setImageResource(R.mipmap.half)
        } else if (percent in 51..95) {
            iv_electricity.setImageResource(R.mipmap.three)
        } else if (percent > 95) {
            iv_electricity.setImageResource(R.mipmap.full)
        }
        if (percent != 100) {
            // The estimate assumes 10 minutes per missing percent; for example, 91% gives 9*10/60
            // = 1.5 hours, which becomes "1小时30分钟".
            val text = formatDuration((100 - percent) * 10F / 60F, 0)
            val msp = SpannableString(text)
            // The spans shrink the unit words "小时" (hours) and "分钟" (minutes) to 14dp.
            // formatDuration always emits both, so indexOf never returns -1 here.
            msp.setSpan(
                AbsoluteSizeSpan(14, true),
                msp.indexOf("小"),
                msp.indexOf("时") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            msp.setSpan(
                AbsoluteSizeSpan(14, true),
                msp.indexOf("分"),
                msp.indexOf("钟") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_available_time.text = msp
            tv_available_time.visibility = View.VISIBLE
            tv_tip.text = "充电预估"
        } else {
            tv_available_time.visibility = View.GONE
            tv_tip.text = "已充满"
        }
        // Recording runs on every update, including the fully charged case.
        CalendarData.record(System.currentTimeMillis(), percent)
    }

    override fun onBackPressed() {
        setResult(401, Intent())
        finish()
        // finish has already been called, so super is invoked on an activity that is already
        // finishing.
        super.onBackPressed()
    }

    fun formatDuration(hours: Float, logFlag: Int): String {
        val h = hours.toInt()
        // Both parts truncate toward zero: 2.99 hours gives h=2 and min=59.
        val min = ((hours - h) * 60).toInt()
        if (logFlag == 1) {
            // Logging only happens when logFlag is 1; onBatteryUpdate passes 0.
            ChargeLog.getInstance().record(hours)
        }

        // abs strips the sign from both parts, so the string has no minus sign even when hours is
        // negative.
        return "${abs(h)}小时${abs(min)}分钟"
    }

    override fun initData(savedInstanceState: Bundle?) {
        Preferences.put("isFirst1", true)
        iv_back.setOnClickListener { onBackClick(it) }
        TitleBarHelper.setupTitleBar(this, rl_battery)
        // The counter is incremented each time initData runs.
        Preferences.put("open_power_charging_count", Preferences.getInt("open_power_charging_count") + 1)
        val model = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        // Because the activity is the lifecycle owner, the observers fire only while it is active
        // and are removed on destroy.
        model.chargeState.observe(this, Observer { onConnectionChanged(it) })
        model.batteryInfo.observe(this, Observer { onBatteryUpdate(it) })
        BannerAds.loadBanner(
            this,
            fl_a_cont
        )
    }
}
