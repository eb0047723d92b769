/*
 * Shows a two-phase timed scan screen, unless a scan started within the last 15 minutes, in which
 * case it forwards straight to PowerMainActivity. Each phase lasts one run of scanTimer. When the
 * first run finishes, it hides the law view and fills ry_app with up to 24 icons of non-system
 * apps, then restarts the timer. When the second run finishes, it shows an ad and then opens
 * PowerMainActivity. The layout's view ids, the adapter and the timer are shared by all these
 * methods.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.jj.power.kyushu.R
import com.ndjas.rifkas.AppListAdapter

import java.util.Date

import common.ads.core.BannerAds
import common.util.core.TitleBarHelper
import common.util.core.Preferences

import kotlinx.android.synthetic.main.activity_app_scan.*

class AppScanActivity : BaseActivity() {

    private val appIcons = arrayListOf<Drawable>()

    override fun getLayoutId(): Int {
        return R.layout.activity_app_scan
    }

    override fun initViews() {
    }

    // Back is swallowed and super is not called, so the screen can only be left through the timer
    // flow.
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending onFinish from starting loadInstalledApps or navigation after
        // the activity is gone.
        scanTimer.cancel()
    }

    override fun onPause() {
        super.onPause()
        Preferences.put("isFirst", true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        Preferences.put("isFirst1", true)
        BannerAds.loadBanner(
            this, fy_power
        )
        val current = Date().time
        // Skip the scan when the last one started less than 15 minutes ago
        if (current - Preferences.getLong("start_detection_time") < 15 * 60 * 1000) {
            val intent = Intent(this, PowerMainActivity::class.java)
            intent.putExtra("from_statu", 1)
            startActivity(intent)
            finish()
        } else {
            TitleBarHelper.setupTitleBar(this, rl_battery)
            Preferences.put("start_detection_time", Date().time)
            scanTimer.start()
        }
        // This runs on both branches, including the one that has just called finish.
        nat_progress.setDuration(2000)
        nat_progress.setRange("0", "100")
        nat_progress.setPostfixString("%")

    }

    private fun loadInstalledApps() {
        // The first read of adapter here creates it lazily.
        ry_app.adapter = adapter
        adapter.setIcons(appIcons)
        val packages = packageManager.getInstalledPackages(0)
        for (packageInfo in packages) {
            val applicationInfo = packageInfo.applicationInfo
            if ((applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                val icon = applicationInfo.loadIcon(packageManager)
                // The size check comes before add, so the list stops at exactly 24 icons even when
                // more apps qualify.
                if (appIcons.size == 24) break
                appIcons.add(icon)
                adapter.notifyDataSetChanged()
            }
        }
        nat_progress.setDuration(2000)
        nat_progress.setRange("0", appIcons.size.toString())
        nat_progress.setPostfixString("/${appIcons.size}")
        // Cancel then start restarts the 3000 ms countdown for the second phase.
        scanTimer.cancel()
        scanTimer.start()
    }

    private val adapter: AppListAdapter by lazy {
        AppListAdapter(this)
    }

    // Only onFinish matters: 3000 ms total with empty 1000 ms ticks.
    private val scanTimer = object : CountDownTimer(3000, 1000) {
        override fun onFinish() {
            if (isFinishing) {
                return
            }
            // The visibility of law tells which phase finished: visible means the first run, gone
            // means the second.
            if (law.visibility == View.VISIBLE) {
                law.visibility = View.GONE
                ry_app.visibility = View.VISIBLE
                tv_available_time.text = "正在关闭耗电应用..."
                loadInstalledApps()
            } else {
                BannerAds.show(this@AppScanActivity) {
                    val intent = Intent(this@AppScanActivity, PowerMainActivity::class.java)
                    intent.putExtra("from_statu", 1)
                    startActivity(intent)
                    finish()
                }

            }
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }
}
