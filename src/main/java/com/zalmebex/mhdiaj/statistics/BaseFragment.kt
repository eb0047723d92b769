package com.zalmebex.mhdiaj.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.main.ProgressDialogFragment
import com.daltavo.ui.statistics.GetTokenBlock
import com.jj.power.kyushu.R
import common.util.core.Preferences
import common.util.core.ToastUtils
import common.utils.tools.DeviceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Base of the bill tab: inflates getLayoutId(), caches looked-up views, shows the loading dialog
 * and handles an expired login. The scope's jobs end with the fragment.
 */
abstract class BaseFragment : Fragment() {

    protected val scope: CoroutineScope = MainScope()
    private val viewCache = HashMap<Int, View>()
    private var loading: ProgressDialogFragment? = null

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun dp(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    fun showLoading() {
        hideLoading()
        loading = ProgressDialogFragment.createInstance().also { it.showProgress(childFragmentManager, R.string.loading, true) }
    }

    fun hideLoading() {
        loading?.dismissAllowingStateLoss()
        loading = null
    }

    /**
     * Clears the login values, tells the user, and asks the server for a fresh anonymous token.
     */
    open fun handleLoginExpired() {
        hideLoading()
        Preferences.put("login_token", "")
        Preferences.put("is_login", false)
        Preferences.put("login_phone", "")
        ToastUtils.showToast("登录失效，请重新登录")
        val body = linkedMapOf<String, Any>("appSource" to "jzdczs", "reqimei" to DeviceUtils.getUniqueDeviceId())
        scope.launch { GetTokenBlock(body).run() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideLoading()
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
