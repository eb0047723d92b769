package com.daltavo.app.statistics.adapter

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.statistics.bean.BillItem

/**
 * The month's bills on the statistics page: a header row per day (date, week day, income and
 * expenditure) and a row per bill; both rows report taps on delete_view, bill rows on edit_view.
 * The list is the caller's own, changed in place.
 */
class BillMonthAdapter(context: Context, data: MutableList<BillItem>) :
    BaseQuickAdapter<BillItem, BaseViewHolder>(R.layout.item_bill_month_entry, data) {

    private val incomeName = context.getString(R.string.bill_income)

    init {
        addChildClickViewIds(R.id.delete_view, R.id.edit_view)
    }

    override fun getDefItemViewType(position: Int): Int =
        if (getItem(position).getDailyBillDetail() != null) TYPE_DAY else TYPE_BILL

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(parent, if (viewType == TYPE_DAY) R.layout.item_bill_month_day else R.layout.item_bill_month_entry)

    override fun convert(holder: BaseViewHolder, item: BillItem) {
        val day = item.getDailyBillDetail()
        if (day != null) {
            holder.setText(R.id.tv_day_date, "${day.getBillDate()} ${day.getWeekFlag() ?: ""}")
            holder.setText(R.id.tv_day_amount, "收入 ${day.getIncomeAmount()}  支出 ${day.getExpenditureAmount()}")
        } else {
            val bill = item.getUserAccountBook()!!
            holder.setText(R.id.tv_bill_name, bill.getBillName())
            holder.setText(R.id.tv_bill_remark, (bill.getTagName() ?: "") + (bill.getRemarks() ?: ""))
            holder.setText(R.id.tv_bill_amount, (if (bill.getBillTypeName() == incomeName) "+" else "-") + bill.getBillAmount())
        }
    }

    companion object {
        const val TYPE_DAY = 1
        const val TYPE_BILL = 2
    }
}
