package com.ndjas.rifkas

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Shared base of the list adapters (rows inflated from [layoutResId], bound in convert).
 * Яををえをλえ gives the adapter its rows, kept by reference; λλええЯЯ registers the row click.
 */
abstract class BaseListAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {

    fun Яををえをλえ(list: MutableList<T>) {
        setNewInstance(list)
    }

    fun λλええЯЯ(listener: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit) {
        setOnItemClickListener { adapter, view, position -> listener(adapter, view, position) }
    }
}
