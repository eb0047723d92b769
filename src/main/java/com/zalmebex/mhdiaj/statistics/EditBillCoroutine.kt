package com.zalmebex.mhdiaj.statistics

import android.widget.ImageView
import android.widget.TextView
import com.zalmebex.mhdiaj.statistics.bean.BillRecord
import com.jj.power.kyushu.R
import java.text.SimpleDateFormat
import java.util.Calendar
import common.core.core.ApiClient as ApiFactory
import common.util.core.ToastUtils
import common.auth.session.AuthUtils as ResponseChecker

suspend fun BillEntryActivity.editBillCoroutine(bill: BillRecord, operationId: Int) {
    try {
        val response = ApiFactory(2).createService().updateBill(bill)
        dismissLoading()
        if (response.code == 200) {
            ToastUtils.show("修改成功")
            // Type 2 returns the edited bill to the caller and closes the screen
            if (operationId == 2) {
                // The edited bill goes back on this activity's own intent and is returned with
                // result code 100.
                intent.putExtra("singleBillBean", bill)
                setResult(100, intent)
                finish()
            } else {
                // Unlike create, this leaves tag, remark and dailyBillId as they were. Only the
                // views and the bill date reset.
                findViewById<TextView>(R.id.tv_remark).text = ""
                val curDate = Calendar.getInstance()
                val sdfDate = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_time).text = sdfDate.format(curDate.time)
                billDate = sdfDate.format(curDate.time)
                // An empty billList throws here, and the catch then dismisses loading again
                // and shows the exception.
                findViewById<ImageView>(R.id.iv_bill_label).setImageResource(billList[0].billIconSelect)
                findViewById<TextView>(R.id.tv_bill_name).text = billList[0].billName
                findViewById<TextView>(R.id.tv_bill_amount).text = "0"
            }
        } else {
            // An expired login gets its own handler. Any other non-200 code shows the server
            // message.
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
