package com.host.module.statistics.adapter

import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.power.kyushu.R
import com.ndjas.rifkas.BaseListAdapter
import com.zalmebex.mhdiaj.statistics.bean.LabelItem

/** The saved tags offered by the remark dialog. */
class LabelAdapter(context: Context) : BaseListAdapter<LabelItem>(R.layout.item_label) {

    override fun convert(holder: BaseViewHolder, item: LabelItem) {
        holder.setText(R.id.tv_label_item, item.labelContent)
    }
}
