/*
 * Bottom dialog that asks the user to confirm a delete and shows a banner in its fl_container.
 * Confirm calls the registered OnDeleteListener and then dismisses. Cancel, a tap outside or back
 * only dismisses. With no listener set, confirm just closes the dialog.
 */
package app.ui.dialog2

import android.app.Activity
import android.view.View

import com.jj.power.kyushu.R

import app.base.common.BaseBottomDialog
import common.ads.util.showBanner as attachToContainer
import kotlinx.android.synthetic.main.dialog_confirm_delete.*

class ConfirmDeleteDialog(private val activity: Activity) : BaseBottomDialog(activity) {
    private var deleteListener: OnDeleteListener? = null

    interface OnDeleteListener {
        fun delete()
    }

    fun setListener(listener: OnDeleteListener) {
        this.deleteListener = listener
    }

    override fun initViews() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        activity.attachToContainer(fl_container, 1)
        tv_cancel.setOnClickListener { dismiss() }

        tv_sure.setOnClickListener {
            // The callback runs before dismiss, so the caller acts while the dialog is still
            // showing.
            deleteListener?.delete()
            dismiss()
        }
    }

    override fun getHeaderView(): View? = null

    override fun getFooterView(): View? = null

    override fun getWidthRatio(): Float = 0.8f

    override fun getLayoutId(): Int = R.layout.dialog_confirm_delete
}
