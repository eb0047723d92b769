/*
 * Shows the live battery percent, an estimate of charge time or remaining time, and a calendar
 * grid for the current month. initView gets BatteryViewModel and observes its battery info and
 * charge state with this activity as lifecycle owner, so onBatteryChanged and onChargeStateChanged
 * run only while the screen is active. Both callbacks share the connected and percent fields. The
 * same method also fills the month grid, shows a banner and wires up the back and device info
 * buttons.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.erywua.nvbcza.BatteryInfo
import com.erywua.nvbcza.ChargeState
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.jj.power.kyushu.R
import com.ndjas.rifkas.CalendarAdapter
import com.app.main.ui.PhoneDetailActivity as DeviceInfoActivity
import com.utidj.woaksj.BatteryProgressView
import com.yytushf.eepsod.BatteryViewModel
import common.ads.util.showBanner
import common.util.core.CalendarData
import common.core.util.ClickBinder
import common.util.core.Preferences
import common.util.core.TitleBarHelper
import java.util.Calendar
import java.util.Date

class BatteryStatusActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_status
    }

    override fun initData() {
    }

    var connected = false
    /**
     * -1 means no reading yet. It never equals a real percent, so the first reading always passes
     * the check in onBatteryChanged.
     */
    var percent = -1
    /**
     * The text uses whatever percent holds now; BatteryViewModel sends the state again after each
     * reading, so a state that arrives before the first reading is corrected then. Estimates assume
     * 10 minutes per percent: charging at 55% gives 45*10/60 = 7.5 hours.
     */
    fun onChargeStateChanged(chargeState: ChargeState){
        connected = chargeState.isConnected
        if (connected){
            if (percent == 100){
                findViewById<TextView>(R.id.tv_time).setText("已充满")
            }else{
                findViewById<TextView>(R.id.tv_time).setText("预计需要${formatDuration((100 - percent) * 10f / 60)}充满")
            }
        }else{
            if (percent == 100){
                findViewById<TextView>(R.id.tv_time).setText("已充满")
            }else {
                findViewById<TextView>(R.id.tv_time)
                    .setText("预计可用" + formatDuration(percent * 10f / 60))
            }
        }
    }
    fun onBatteryChanged(batteryInfo: BatteryInfo){
        // Skips the view updates when a reading repeats the last percent.
        if (percent != batteryInfo.percent){
            this.percent = batteryInfo.percent

            findViewById<TextView>(R.id.tv_percent).setText("$percent%")
            findViewById<BatteryProgressView>(R.id.battery3).setProgress(percent)
        }
    }

    private fun onBackClicked(v: View?) {
        finish()
    }

    fun formatDuration(time: Float): String {
        // 小时数取整数部分，余下的小数部分换算成分钟
        val hour = time.toInt()
        // Worked example: 7.5 gives hour 7 and (0.5 * 60) = 30, so the text is 7小时30分钟. The
        // minutes are truncated, and abs drops the sign of a negative input in both parts.
        return "${Math.abs(hour)}小时${Math.abs(((time - hour) * 60).toInt())}分钟"
    }



    override fun initView(savedInstanceState: Bundle?) {
        val titleBar: ConstraintLayout = findViewById(R.id.rl_top)
        TitleBarHelper.initTitleBar(this, titleBar)
        TitleBarHelper.applyTitleBar(this)
        // Both flags are written as true every time this screen is built.
        Preferences.put("isFirst1", true)
        Preferences.put("isFirst", true)

        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)

        viewModel.getChargeState().observe(this, Observer { onChargeStateChanged(it) })
        viewModel.getBatteryInfo().observe(this, Observer{ onBatteryChanged(it) })


        val ivPhoneInfo = findViewById<ImageView>(R.id.iv_phono_info)
        ClickBinder.bindClick(ivPhoneInfo, object : ClickBinder.ClickListener() {
            override fun onClick() {
                // Unlike the menu screen, this screen stays open underneath the device info
                // screen.
                startActivity(Intent(this@BatteryStatusActivity, DeviceInfoActivity::class.java))
            }
        })
        showBanner(findViewById<FrameLayout>(R.id.fl_a_conta))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClicked(it)
        }

        val recycleView = findViewById<RecyclerView>(R.id.recycle_view)
        recycleView.layoutManager = GridLayoutManager(this, 7)
        val adapter = CalendarAdapter()
        recycleView.adapter = adapter

        val calendar = Calendar.getInstance()
        calendar.time = Date()

        val month = calendar.get(Calendar.MONTH)
        // Calendar.MONTH is zero-based, so one is added for display.
        findViewById<TextView>(R.id.tv_month).setText("${month + 1}月健康充电${CalendarData.getDays().size}天")
        // 获取当前月的总天数
        val daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // 将日期设置为当前月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
        // 获取星期几, 1表示周日, 2表示周一, 以此类推
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val dayCells = mutableListOf<Int>()
        // Adds dayOfWeek - 1 blank cells (value -1), one for each weekday before the first of the
        // month in a Sunday-first grid of 7 columns. If the month starts on a Wednesday,
        // DAY_OF_WEEK is 4, which gives 3 blanks, so day 1 lands in the fourth column.
        for (i in 0..dayOfWeek - 1){
            if (i>0){
                dayCells.add(-1)
            }
        }
        for (i in 1..daysOfMonth){
            dayCells.add(i)
        }
        adapter.Яををえをλえ(dayCells)
    }


}
