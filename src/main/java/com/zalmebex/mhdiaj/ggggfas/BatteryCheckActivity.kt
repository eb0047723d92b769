/*
 * Shows the battery-check entry screen, which fits the title bar to the status bar, sets two
 * preference flags, shows a banner ad, and lets the user either close the screen or go on to the
 * battery health screen once an ad has run.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.jj.power.kyushu.R

import common.ads.core.BannerAds
import common.util.core.TitleBarHelper
import common.core.util.ClickBinder
import common.util.core.Preferences

/**
 * 功能简介:电量检测
 */
class BatteryCheckActivity : BaseActivity() {
    override fun getLayoutId(): Int =
        R.layout.activity_battery_check

    override fun initView() {}
    override fun initData(savedInstanceState: Bundle?) {
        TitleBarHelper.fitTitleBar(this, findViewById<ConstraintLayout>(R.id.rl_top))
        TitleBarHelper.applyStatusBar(this)
        // Both flags are written as true every time this screen initialises, not only on its first
        // opening.
        Preferences.put("isFirst1", true)
        Preferences.put("isFirst",true)


        BannerAds.showBanner(this,findViewById<FrameLayout>(R.id.fl_a_conta))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener {
            finish()
        })

        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_jiance),object: ClickBinder.ClickAction {
            override fun onClick() {
                // The jump waits for the ad callback; finish() then drops this screen, so going
                // back from the health screen skips it.
                BannerAds.runAfterAd(this@BatteryCheckActivity) {
                    startActivity(Intent(this@BatteryCheckActivity,BatteryHealthActivity::class.java))
                    finish()

                }
            }
        })

    }


}
