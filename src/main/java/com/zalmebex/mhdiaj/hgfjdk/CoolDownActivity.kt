/*
 * Animates a random phone temperature, and when that number animation ends shows a status text and
 * starts a four-second timer. When the timer finishes it stops the Lottie scan animation and shows
 * a banner ad; the ad callback records start_cooling_time and opens CoolingResultActivity.
 * initView compares that stored time against a thirty-minute window and opens the result screen at
 * once when it is inside it. onResume sets up the animation each time the screen returns, and
 * onDestroy cancels any pending timer.
 */
package com.zalmebex.mhdiaj.hgfjdk

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.jj.power.kyushu.R
import com.utidj.woaksj.AnimatedNumberView
import java.math.BigDecimal
import java.util.Date
import kotlin.random.Random
import common.util.core.TitleBarHelper
import common.core.util.ClickBinder
import common.util.core.Preferences
import common.ads.core.BannerAds
import u3092u3bbu3092u3bbu3048.u42fu3bbu3092u42fu3bbu42fu42fu42f.u42fu3bbu3092u42fu3bbu42fu42fu42f.u42fu42fu42fu3bbu3092.u42fu3bbu3092u42fu3bbu42fu42fu42f

class CoolDownActivity : BaseActivity() {
    /**
     * Holds the running countdown so it can be cancelled on restart or in onDestroy; it is null
     * until the number animation first ends.
     */
    private var coolingTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_cool_down
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Animates from 1.00 to a random temperature between 33.0 and 45.0
        findViewById<AnimatedNumberView>(R.id.tv_phone_cool_temperature).setNumberString(
            "1.00",
            BigDecimal(Random.nextInt(330, 451)).multiply(BigDecimal("0.1")).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
                .toString()
        )
        // The target comes from nextInt(330, 451), whose upper bound is exclusive, so a draw of
        // 417 becomes 41.7; the count-up runs for 2000 ms with " °C" appended.
        findViewById<AnimatedNumberView>(R.id.tv_phone_cool_temperature).setDuration(2000)
        findViewById<AnimatedNumberView>(R.id.tv_phone_cool_temperature).setPostfixString(" °C")
        // The end of the number animation is what triggers the status text and the countdown.
        findViewById<AnimatedNumberView>(R.id.tv_phone_cool_temperature).setOnEndListener {
            showCoolingMessage()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        coolingTimer?.cancel()
    }

    private fun showCoolingMessage() {
        findViewById<TextView>(R.id.tv_phone_cool_state).text = "正在冷却下来…"
        startCountdown()
    }

    private fun startCountdown() {
        // Cancelling first keeps only one timer alive when showCoolingMessage runs again, such as
        // after onResume restarts the animation.
        coolingTimer?.cancel()
        coolingTimer = object : CountDownTimer(4000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                findViewById<LottieAnimationView>(R.id.lav_scan).cancelAnimation()
                BannerAds.show(this@CoolDownActivity
                ) {
                    // The time is stored only inside the ad callback, so the thirty-minute
                    // shortcut in initView counts from this moment.
                    Preferences.put("start_cooling_time",
                        System.currentTimeMillis()
                    )

                    u42fu3bbu3092u42fu3bbu42fu42fu42f.Яをλえ(
                        this@CoolDownActivity,
                        CoolingResultActivity::class.java,
                        emptyArray()
                    )

                    finish()
                }
            }
        }.start()
    }

    override fun initView(savedInstanceState: Bundle?) {
        Preferences.put("isFirst", true)
        Preferences.put("isFirst1", true)
        // Cooled within the last 30 minutes: go straight to the result
        if (Date().time - Preferences.getLong("start_cooling_time")< 30 * 60 * 1000) {
            u42fu3bbu3092u42fu3bbu42fu42fu42f.Яをλえ(this, CoolingResultActivity::class.java, emptyArray())
            finish()
        }
        var top: RelativeLayout = findViewById(R.id.rl_cool_top)
        TitleBarHelper.adjustTopLayout(this, top)
        TitleBarHelper.setDarkStatusBar(this, false)

        var iv_back:ImageView = findViewById(R.id.iv_back)
        // The back icon only closes this screen.
        ClickBinder.setOnClick(iv_back,object :ClickBinder.ClickAction{
            override fun onClick() {
                finish()
            }

        })
    }
}
