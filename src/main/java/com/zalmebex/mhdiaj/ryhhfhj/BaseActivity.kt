package com.zalmebex.mhdiaj.ryhhfhj

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.main.ProgressDialogFragment
import com.jj.power.kyushu.R

/**
 * The base of every screen: sets the content view, then calls the hooks below in this order.
 * Only getLayoutId is required; every hook is empty until a screen overrides it.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialogFragment? = null

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupStatusBar()
        setupImmersionBar()
        initImmersionBar()
        initView()
        initViews()
        initView(savedInstanceState)
        onPrepareViews(savedInstanceState)
        initData()
        initData(savedInstanceState)
        onLoadData()
        initListener()
    }

    open fun setupStatusBar() {}
    open fun setupImmersionBar() {}
    open fun initImmersionBar() {}
    open fun initView() {}
    open fun initViews() {}
    open fun initView(savedInstanceState: Bundle?) {}
    open fun onPrepareViews(savedInstanceState: Bundle?) {}
    open fun initData() {}
    open fun initData(savedInstanceState: Bundle?) {}
    open fun onLoadData() {}
    open fun initListener() {}

    /** Shows the progress dialog with the given text (default: R.string.loading); not cancelable. */
    fun showLoading(resId: Int = R.string.loading) {
        dismissLoading()
        progressDialog = ProgressDialogFragment.createInstance().also {
            it.showProgress(supportFragmentManager, resId, false)
        }
    }

    fun dismissLoading() {
        progressDialog?.dismissAllowingStateLoss()
        progressDialog = null
    }
}
