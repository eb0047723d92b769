package common.util.core

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status-bar fitting with ImmersionBar. The "title bar" forms make the status bar transparent and
 * pad the given top view by the status-bar height; the "status bar" forms set the icon colour.
 */
object TitleBarHelper {
    private fun fit(activity: Activity, view: View) =
        ImmersionBar.with(activity).transparentStatusBar().titleBar(view).init()

    private fun darkIcons(activity: Activity, dark: Boolean) =
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(dark).init()

    fun bind(activity: Activity, view: View) = fit(activity, view)
    fun setupTitleBar(activity: Activity, view: View) = fit(activity, view)
    fun fitTitleBar(activity: Activity, view: View) = fit(activity, view)
    fun initTitleBar(activity: Activity, view: View) = fit(activity, view)
    fun attach(activity: Activity, view: View) = fit(activity, view)
    fun setup(activity: Activity, view: View) = fit(activity, view)
    fun adjustHeaderLayout(activity: Activity, view: View) = fit(activity, view)
    fun adjustTopLayout(activity: Activity, view: View) = fit(activity, view)

    fun init(activity: Activity) = darkIcons(activity, true)
    fun applyStatusBar(activity: Activity) = darkIcons(activity, true)
    fun applyTitleBar(activity: Activity) = darkIcons(activity, true)
    fun bindActivity(activity: Activity) = darkIcons(activity, true)
    fun setLightStatusBar(activity: Activity, light: Boolean) = darkIcons(activity, light)
    fun setDarkStatusBar(activity: Activity, dark: Boolean) = darkIcons(activity, dark)
}
