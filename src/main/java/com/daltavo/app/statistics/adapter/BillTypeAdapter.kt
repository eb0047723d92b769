package com.daltavo.app.statistics.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.statistics.bean.BillStatistics
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The type list of the statistics page: each type's name, amount and share of the total shown.
 */
class BillTypeAdapter(private var totalText: String) :
    BaseQuickAdapter<BillStatistics.TypeStatisticsList, BaseViewHolder>(R.layout.item_bill_type) {

    fun setTotalText(totalText: String) {
        this.totalText = totalText
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: BillStatistics.TypeStatisticsList) {
        val total = totalText.toBigDecimalOrNull()
        val amount = item.getTotalAmount()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val share = if (total == null || total.signum() == 0) "0%"
        else amount.multiply(BigDecimal(100)).divide(total, 1, RoundingMode.HALF_UP).toPlainString() + "%"
        holder.setText(R.id.tv_type_name, item.getBillName())
        holder.setText(R.id.tv_type_percent, share)
        holder.setText(R.id.tv_type_amount, item.getTotalAmount())
    }
}
