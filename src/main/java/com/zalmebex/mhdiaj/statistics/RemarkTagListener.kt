package com.zalmebex.mhdiaj.statistics

import android.widget.TextView
import com.jj.power.kyushu.R
import app.ui.dialog.LabelDialog

class RemarkTagListener(private val activity: BillEntryActivity) : LabelDialog.OnRemarkConfirmListener {
    /**
     * The two parts are joined with no separator, so an empty tag leaves only the remark visible.
     */
    override fun onConfirm(remark: String, tagName: String) {
        activity.remarks = remark
        activity.tagName = tagName
        // The remark line shows the chosen tag followed by the free text
        activity.findViewById<TextView>(R.id.tv_remark).text = tagName + remark
    }
}
