package app.base.common

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/**
 * app.base.main.BaseBottomDialog with the hooks initViews()/initView() (both called, in that
 * order), an optional header and footer around the layout, and a width ratio (centred when < 1).
 */
abstract class BaseBottomDialog(activity: Activity) : app.base.main.BaseBottomDialog(activity) {

    open fun initViews() {}
    open fun initView() {}
    open fun getWidthRatio(): Float = 1f
    open fun getHeaderView(): View? = null
    open fun getFooterView(): View? = null

    final override fun onInitView() {
        initViews()
        initView()
    }

    override fun getWidthFraction(): Float = getWidthRatio()

    override fun getGravity(): Int = if (getWidthRatio() < 1f) Gravity.CENTER else Gravity.BOTTOM

    override fun createContentView(): View {
        val content = super.createContentView()
        val header = getHeaderView()
        val footer = getFooterView()
        if (header == null && footer == null) return content
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            header?.let { addView(it) }
            addView(content)
            footer?.let { addView(it) }
        }
    }
}
