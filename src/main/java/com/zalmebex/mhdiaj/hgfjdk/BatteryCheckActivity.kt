/*
 * Shows an estimated remaining battery time as hours and minutes, then after a three-second timer
 * shows a banner ad and opens BatteryResultActivity with type 1. If a check was stored less than
 * fifteen minutes ago, initView skips all of this and opens the result with type 0 instead. The
 * time of each full check is written to Preferences before the timer starts, so a relaunch inside
 * the window takes that shortcut. onDestroy cancels the timer so a destroyed screen cannot
 * navigate.
 */
package com.zalmebex.mhdiaj.hgfjdk

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.jj.power.kyushu.R
import java.util.Date
import kotlin.math.absoluteValue
import common.util.core.TitleBarHelper
import common.util.core.Preferences
import common.ads.core.BannerAds
import core.battery.common.BatteryInfo

class BatteryCheckActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_battery_detect
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        Preferences.put("isFirst", true)
        // Checked within the last 15 minutes: go straight to the result
        if (Date().time - Preferences.getLong("start_detection_time") < 15 * 60 * 1000) {
            startActivity(Intent(this, BatteryResultActivity::class.java).putExtra("type", 0))
            finish()
            return
        }
        TitleBarHelper.adjustHeaderLayout(this, findViewById(R.id.rl_battery))
        BatteryInfo.getInstance().getAvailableHours()
        if (BatteryInfo.getInstance().getAvailableHours() > 0f) {
            val hour = BatteryInfo.getInstance().getAvailableHours().toInt()
            // The minute value is the fractional part of getAvailableHours times 60, truncated;
            // for 2.75 hours, hour is 2 and minute is 45, giving "2h45m".
            var minute: Int = ((BatteryInfo.getInstance().getAvailableHours() - hour) * 60).toInt()

            val spannableString =
                SpannableString(hour.absoluteValue.toString() + "h" + minute.absoluteValue.toString() + "m")
            // Each span sizes only the single unit letter to 16 dip, where true means
            // density-independent pixels; indexOf finds the letter because only digits come before
            // it.
            spannableString.setSpan(
                AbsoluteSizeSpan(16,true),
                spannableString.indexOf("h"),
                spannableString.indexOf("h") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableString.setSpan(
                AbsoluteSizeSpan(16,true),
                spannableString.indexOf("m"),
                spannableString.indexOf("m") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tv_available_time).text = spannableString
        }
        // This is saved only after the fifteen-minute check has passed, so the window counts from
        // the last full check.
        Preferences.put("start_detection_time", Date().time)
        autoNavigateTimer.start()
    }

    /**
     * The body is empty and super is not called, so back does nothing on this screen.
     */
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        autoNavigateTimer.cancel()
    }

    /**
     * The timer runs three seconds; ticks are ignored and only onFinish acts.
     */
    private val autoNavigateTimer = object : CountDownTimer(
        3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }
        override fun onFinish() {
            // This skips the ad and navigation when the activity is already finishing.
            if (isFinishing) return
            BannerAds.show(this@BatteryCheckActivity
            ) {
                startActivity(
                    Intent(
                        this@BatteryCheckActivity, // 当前Activity
                        BatteryResultActivity::class.java // 目标页面
                    ).putExtra("type", 1)
                )
                finish() // 关闭当前加载页
            }

        }
    }
}
