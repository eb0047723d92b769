/*
 * Shows battery health, charge state, voltage, temperature, current and a stored charge count,
 * filled in from two LiveData streams of BatteryViewModel. The charge-state observer and the
 * battery-info observer share the percent and charging fields, and each redraws part of the
 * screen. The battery-info observer redraws only when the percentage changes, and the charge-state
 * text reuses whatever percentage was stored last. The back button closes the screen and a banner
 * ad is shown under the content.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.erywua.nvbcza.BatteryInfo
import com.erywua.nvbcza.ChargeState
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.jj.power.kyushu.R
import com.yytushf.eepsod.BatteryViewModel

import common.ads.core.BannerAds
import common.util.core.TitleBarHelper
import common.util.core.Preferences

import kotlin.math.abs

/**
 * 功能简介:电量健康
 */
class BatteryHealthActivity : BaseActivity() {
    override fun getLayoutId(): Int =
        R.layout.activity_battery_health

    override fun initView() {}
    override fun initData(savedInstanceState: Bundle?) {
        TitleBarHelper.fitTitleBar(this, findViewById<ConstraintLayout>(R.id.rl_top))
        TitleBarHelper.applyStatusBar(this)

        //创建ViewModel

        val batteryViewModel =
            ViewModelProviders.of(this).get(BatteryViewModel::class.java)

        //通知电量状态，是否插入了充电，放电
        batteryViewModel.getChargeState().observe(this,
            Observer { chargeState: ChargeState ->
                charging =chargeState.isConnected
                // The percentage comes from the other observer; if a charge state arrives before
                // any battery info, the text reads "-1%" until the next charge-state update.
                if (charging) {
                    findViewById<TextView>(R.id.tv_percent).text="正在充电："+percent+"%"
                    findViewById<TextView>(R.id.tv_charging_way).text="充电中"
                } else {
                    findViewById<TextView>(R.id.tv_percent).text="正在放电："+percent+"%"
                    findViewById<TextView>(R.id.tv_charging_way).text="放电中"
                }
            })

        //通知电量信息
        batteryViewModel.getBatteryInfo().observe(this,
            Observer { batteryInfo: BatteryInfo ->
                if (percent != batteryInfo.percent) {
                    percent = batteryInfo.percent
                    //更新UI

                    if (batteryInfo.batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                        findViewById<TextView>(R.id.tv_health).text = "优秀"
                        findViewById<TextView>(R.id.tv_healthy_state).text="优秀"
                        findViewById<LinearLayout>(R.id.ll_health).setBackgroundResource(R.drawable.shape_battery_health1)
                        findViewById<ImageView>(R.id.iv_healthy).setImageResource(R.mipmap.battery_ic_healthy_stat1)
                    } else if (batteryInfo.batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                        findViewById<TextView>(R.id.tv_health).text = "良好"
                        findViewById<TextView>(R.id.tv_healthy_state).text="良好"
                        findViewById<LinearLayout>(R.id.ll_health).setBackgroundResource(R.drawable.shape_battery_health1)
                        findViewById<ImageView>(R.id.iv_healthy).setImageResource(R.mipmap.battery_ic_healthy_stat1)
                    } else {
                        findViewById<TextView>(R.id.tv_health).text = "较差"
                        findViewById<TextView>(R.id.tv_healthy_state).text="较差"
                        findViewById<LinearLayout>(R.id.ll_health).setBackgroundResource(R.drawable.shape_battery_health2)
                        findViewById<ImageView>(R.id.iv_healthy).setImageResource(R.mipmap.battery_ic_healthy_stat2)
                    }
                    //更新UI
                    findViewById<TextView>(R.id.tv_charging_count).text="${Preferences.getInt("open_power_charging_count")}次"
                    findViewById<TextView>(R.id.tv_voltage).text=batteryInfo.batteryVoltage
                    findViewById<TextView>(R.id.tv_temp).text=batteryInfo.batteryTem+"°C"

                    // The current property needs Lollipop or later, so on older versions the
                    // current text stays as laid out.
                    val batteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // 当前电流为微安，换算成毫安显示
                        val current = batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                        // The value is read in microamps, divided by 1000 with integer truncation,
                        // and abs drops the sign, so -1234567 µA shows as "1234mA" whichever way
                        // the current flows.
                        findViewById<TextView>(R.id.tv_electricity).text= abs(current/1000).toString() +"mA"
                    }
                }
            })

        BannerAds.showBanner(this,findViewById<FrameLayout>(R.id.fl_a_conta))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }
    }


    /**
     * -1 can never equal a real percentage, so the first battery info always triggers a full
     * redraw.
     */
    var percent = -1
    /**
     * Set only by the charge-state observer; it decides whether the percentage text is labelled as
     * charging or discharging.
     */
    var charging = false
}
