/*
 * Turns no-argument callbacks into View click listeners: each bind form sets a listener on the
 * view that ignores the clicked View and calls the callback's single method. The bindClick and
 * setOnClick forms that take a ClickAction only delegate to bind.
 */
package common.core.util

import android.view.View

/** Click listeners whose callbacks take no arguments. */
object ClickBinder {
    interface ClickAction { fun onClick() }
    abstract class ClickListener { abstract fun onClick() }
    interface OnClickListener { fun onClick() }
    interface OnViewClick { fun onViewClick() }

    fun bind(view: View, action: ClickAction) = view.setOnClickListener { action.onClick() }
    fun bind(view: View, listener: OnClickListener) = view.setOnClickListener { listener.onClick() }
    fun bind(view: View, listener: OnViewClick) = view.setOnClickListener { listener.onViewClick() }
    fun bindClick(view: View, action: ClickAction) = bind(view, action)
    /**
     * ClickListener is an abstract class rather than an interface, so it needs its own overload.
     */
    fun bindClick(view: View, listener: ClickListener) = view.setOnClickListener { listener.onClick() }
    fun setOnClick(view: View, action: ClickAction) = bind(view, action)
}
