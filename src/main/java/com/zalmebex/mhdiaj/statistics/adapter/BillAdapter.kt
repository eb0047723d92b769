package com.zalmebex.mhdiaj.statistics.adapter

import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.power.kyushu.R
import com.ndjas.rifkas.BaseListAdapter
import com.zalmebex.mhdiaj.statistics.bean.BillCategory

/** The category grid of the bill entry screen: icon and name, four columns to a page. */
class BillAdapter(context: Context) : BaseListAdapter<BillCategory>(R.layout.item_bill_category) {

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val width = recyclerViewOrNull?.width ?: 0
        if (width > 0) viewHolder.itemView.layoutParams.width = width / 4
    }

    override fun convert(holder: BaseViewHolder, item: BillCategory) {
        holder.setImageResource(R.id.iv_category_icon, item.billIconSelect)
        holder.setText(R.id.tv_category_name, item.billName)
    }
}
