/*
 * Shows a menu screen with two entries and a back icon. Each entry opens another screen and then
 * finishes this one, so this menu is not left on the back stack. The back icon only finishes.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.jj.power.kyushu.R
import com.app.main.ui.PhoneDetailActivity as DeviceInfoActivity
import common.core.util.ClickBinder
import common.util.core.TitleBarHelper

class BatteryMenuActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun setupImmersionBar() {
        super.setupImmersionBar()
        // Runs after the base setup, so light status bar icons (dark font off) are the final
        // setting.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleBar: RelativeLayout = findViewById(R.id.rl_com_title)
        TitleBarHelper.initTitleBar(this, titleBar)
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener { v ->
            onBackClicked(v)
        }

        val tvHistory = findViewById<TextView>(R.id.tv_history)
        // Opening the status screen and then finishing replaces this menu rather than stacking on
        // top of it.
        ClickBinder.bindClick(tvHistory, object : ClickBinder.ClickListener() {
            override fun onClick() {
                startActivity(Intent(this@BatteryMenuActivity, BatteryStatusActivity::class.java))
                finish()

            }
        })

        val tvDetail = findViewById<TextView>(R.id.tv_detail)
        ClickBinder.bindClick(tvDetail, object : ClickBinder.ClickListener() {
            override fun onClick() {
                startActivity(Intent(this@BatteryMenuActivity, DeviceInfoActivity::class.java))
                finish()

            }
        })

    }

    /**
     * The clicked view is ignored; every caller simply closes this screen.
     */
    private fun onBackClicked(v: View?) {
        finish()
    }

}
