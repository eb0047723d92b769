package com.zalmebex.mhdiaj.ryhhfhj

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * Fragment base: inflates getLayoutId(); once the view exists it creates the presenter, then
 * calls initView(), initData() and initObserver().
 */
abstract class BaseFragment<P : ViewModel> : Fragment() {

    lateinit var presenter: P

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P

    open fun initView() {}
    open fun initData() {}
    open fun initObserver() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = createPresenter()
        initView()
        initData()
        initObserver()
    }
}
