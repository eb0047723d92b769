/*
 * Runs a fixed seven-step "power saving" sequence, one step every 800 ms, and each step updates a
 * status text. The first three steps write system settings and some steps also store preference
 * flags. The last step opens BatteryMenuActivity after an ad and closes this screen. The back key
 * is swallowed for the whole run, and the timer subscription is disposed in onDestroy so no step
 * runs after the screen is gone.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView

import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.jj.power.kyushu.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import common.ads.core.BannerAds
import common.util.core.Preferences

/**
 * 省电页
 */
class PowerSaveActivity : BaseActivity() {

    override fun setupStatusBar() {
        super.setupStatusBar()
        // statusBarDarkFont(false) keeps the status bar text and icons light, applied after the
        // base setup so it takes effect over it.
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    override fun getLayoutId(): Int =
        R.layout.activity_power_save

    private var stepsDisposable: Disposable? = null

    override fun initView() {}
    override fun initData(savedInstanceState: Bundle?) {
        Preferences.put("isFirst1",true)
        // intervalRange(0, 7, 0, 800 ms) emits 0 through 6 with no initial delay, so step 6 fires
        // at 6 × 800 = 4800 ms; results are observed on the main thread because each step touches
        // views.
        stepsDisposable = Observable.intervalRange(0, 7, 0, 800, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                Log.e("123:","=="+it)
                when(it){
                    0L->{
                        findViewById<TextView>(R.id.tv_content).text="调节息屏时间中…"
                        // 15000 ms sets the screen-off timeout to 15 seconds.
                        Settings.System.putInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000)
                    }
                    1L->{
                        findViewById<TextView>(R.id.tv_content).text="调节亮度模式中…"
                        // Brightness mode is set to manual first so that the fixed brightness
                        // value written next is actually applied.
                        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 63)
                        Preferences.put("light_level",0)
                    }
                    2L->{
                        findViewById<TextView>(R.id.tv_content).text="关闭屏幕旋转中…"
                        Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                        Preferences.put("screen_rotation",false)
                    }
                    3L->{
                        // Steps 3 to 5 only update the status text and store a preference flag;
                        // they write no system setting here.
                        findViewById<TextView>(R.id.tv_content).text="关闭自动同步中…"
                        Preferences.put("synchro",false)
                    }
                    4L->{
                        findViewById<TextView>(R.id.tv_content).text="关闭触控震动中…"
                        Preferences.put("shock",false)
                    }
                    5L->{
                        findViewById<TextView>(R.id.tv_content).text="关闭蓝牙中…"
                        Preferences.put("bluetooth",false)
                    }
                    6L->{
                        // Reached after 4800 ms, once the text for step 5 has been shown for one
                        // period.
                        launchResultPage()
                    }
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops any remaining ticks, so no step touches views or settings after
        // destruction.
        stepsDisposable?.dispose()
    }

    /**
     * 拦截返回键
     */
    override fun onBackPressed() {
        return
    }

    /**
     * 拦截虚拟按键
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The back key is consumed here before it reaches onBackPressed, so both overrides keep
        // the user on this screen until the sequence ends.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) true else super.dispatchKeyEvent(
            event
        )
    }

    /**
     * 跳转结果页 并关闭当前页
     */
    private fun launchResultPage() {
        // Skips the ad and the navigation if the screen is already closing, so the result page is
        // not opened twice.
        if (isFinishing) return
        BannerAds.runAfterAd(this
        ) {
            startActivity(Intent(this, BatteryMenuActivity::class.java))
            // finish() runs after startActivity, so going back from the result page does not
            // return here.
            finish()

        }
    }
}
