/*
 * An activity that only returns activity_placeholder from getLayoutId and leaves both setup hooks
 * empty.
 */
package com.app.main

import android.os.Bundle

import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity

class PlaceholderFragment : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_placeholder

    override fun initViews() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
