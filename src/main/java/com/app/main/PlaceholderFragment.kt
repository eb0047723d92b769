package com.app.main

import android.os.Bundle

import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity

/**
 * Extends BaseActivity. It only supplies a layout and does no view or data setup.
 */
class PlaceholderFragment : BaseActivity() {
    override fun getLayoutId() = 2131493031

    override fun initViews() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
