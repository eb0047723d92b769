package com.app.main.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

/**
 * Activity base with a view model: sets layoutId, creates the view model, then calls
 * initView(savedInstanceState), initData() and observeViewModel().
 */
abstract class BaseVmActivity<VM : ViewModel> : AppCompatActivity() {

    abstract val layoutId: Int

    lateinit var viewModel: VM

    abstract fun createViewModel(): VM

    open fun initView(savedInstanceState: Bundle?) {}
    open fun initData() {}
    open fun observeViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        viewModel = createViewModel()
        initView(savedInstanceState)
        initData()
        observeViewModel()
    }
}
