/*
 * Collects one non-blank line of text and hands it to a listener. The confirm handler trims the
 * input, shows a toast when it is empty, and otherwise passes the trimmed text on and dismisses.
 * Cancel just dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jj.power.kyushu.R
import app.base.common.BaseBottomDialog
import common.util.core.ToastUtils

/**
 * RemarkDialog - 用于输入标签的对话框
 * 标签不能为空
 */
class RemarkDialog(mactivity: FragmentActivity) : BaseBottomDialog(mactivity) {

    /** 标签确认回调接口 */
    interface OnRemarkConfirmListener {
        fun onRemarkConfirmed(remark: String)
    }

    @JvmField
    var onRemarkConfirmListener: OnRemarkConfirmListener? = null

    /**
     * onCancelClick - 取消按钮点击处理，关闭对话框
     */
    fun onCancelClick(v: View?) {
        dismiss()
    }

    /**
     * onConfirmClick - 确认按钮点击处理，验证标签非空后回调并关闭对话框
     */
    fun onConfirmClick(v: View?) {
        val remark = findViewById<EditText>(R.id.et_remark).text.toString().trim()
        if (remark.isEmpty()) {
            ToastUtils.showToast("标签不能为空")
        } else {
            // With no listener set, a non-empty entry leaves the dialog open and nothing is
            // reported.
            onRemarkConfirmListener?.let {
                // The text is read and trimmed a second time, which gives the same value that
                // passed the emptiness check.
                it.onRemarkConfirmed(findViewById<EditText>(R.id.et_remark).text.toString().trim())
                dismiss()
            }
        }
    }

    /**
     * setOnRemarkConfirmListener - 设置标签确认回调监听器
     */
    fun setOnRemarkConfirmListener(listener: OnRemarkConfirmListener) {
        this.onRemarkConfirmListener = listener
    }

    override fun initView() {
        // The ids are the ones defined in dialog_remark, which getLayoutId returns.
        findViewById<TextView>(R.id.tv_canlel).setOnClickListener(View.OnClickListener { v: View? -> onCancelClick(v) })
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(View.OnClickListener { v: View? -> onConfirmClick(v) })
    }

    override fun getLayoutId(): Int = R.layout.dialog_remark
    override fun getDimAmount(): Float = 0.8f
    override fun getInAnimator(): AnimatorSet? = null
    override fun getOutAnimator(): AnimatorSet? = null
}
