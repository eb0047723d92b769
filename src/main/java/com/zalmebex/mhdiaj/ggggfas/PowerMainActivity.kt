package com.zalmebex.mhdiaj.ggggfas

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity

/**
 * Result page of the app scan. `from_statu` 1 means it was opened by the scan (or by a scan less
 * than 15 minutes ago).
 */
class PowerMainActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_power_main

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_power_result).text =
            if (intent.getIntExtra("from_statu", 0) == 1) "耗电应用已关闭，手机续航已优化" else "手机续航状态良好"
    }
}
