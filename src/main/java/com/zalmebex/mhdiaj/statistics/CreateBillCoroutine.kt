/*
 * Sends a new bill to the server on behalf of BillEntryActivity. On success it posts a
 * BillChangedEvent, then either closes the screen or clears the form for the next entry. The reset
 * writes the activity's dailyBillId, tagName, remarks and billDate and reads billList. Codes other
 * than 200 are checked for an expired login; any other error code is shown as a toast.
 */
package com.zalmebex.mhdiaj.statistics

import android.widget.ImageView
import android.widget.TextView
import com.zalmebex.mhdiaj.statistics.bean.BillChangedEvent
import com.zalmebex.mhdiaj.statistics.bean.BillRecord
import com.jj.power.kyushu.R
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import common.core.core.ApiClient as ApiFactory
import common.util.core.ToastUtils
import common.auth.session.AuthUtils as ResponseChecker

suspend fun BillEntryActivity.createBillCoroutine(bill: BillRecord, operationId: Int) {
    try {
        val response = ApiFactory(2).createService().createBill(bill)
        // Loading is dismissed before the result is handled. The catch dismisses it again when the
        // request throws or when a later reset step throws.
        dismissLoading()
        if (response.code == 200) {
            EventBus.getDefault().post(BillChangedEvent(100))
            // Type 2 closes the screen, otherwise the form is reset for the next entry
            if (operationId == 2) {
                finish()
            } else {
                dailyBillId = -1
                findViewById<TextView>(R.id.tv_remark).text = ""
                dailyBillId = -1
                tagName = ""
                remarks = ""
                val curDate = Calendar.getInstance()
                val sdfDate = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_time).text = sdfDate.format(curDate.time)
                // billDate stays in yyyy-MM-dd form. The label uses the same form here, but after
                // a date pick it shows 年/月/日 instead.
                billDate = sdfDate.format(curDate.time)
                // The category resets to the first billList entry. An empty list throws here
                // and lands in the catch.
                findViewById<ImageView>(R.id.iv_bill_label).setImageResource(billList[0].billIconSelect)
                findViewById<TextView>(R.id.tv_bill_name).text = billList[0].billName
                findViewById<TextView>(R.id.tv_bill_amount).text = "0"
            }
        } else {
            if (ResponseChecker.isLoginExpired(response.code, response.message)) {
                onLoginExpired()
            } else {
                ToastUtils.show(response.message)
            }
        }
    } catch (e: Exception) {
        dismissLoading()
        ToastUtils.show(e.toString())
    }
}
