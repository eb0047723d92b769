/*
 * A bottom dialog that collects a free-text remark and an optional label, then passes both to the
 * registered listener when the user confirms. onInitView runs initView, which first fills the
 * views through bindData from the constructor values and the labels from LabelRepository, then
 * wires the click handlers. The labelChecked flag is shared by the label toggle, the list-item
 * clicks, the nested RemarkDialog callback and the confirm button, and it decides whether the
 * label text is sent or replaced by an empty string.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalmebex.mhdiaj.statistics.bean.LabelItem
import com.host.module.statistics.adapter.LabelAdapter
import com.jj.power.kyushu.R
import app.base.main.BaseBottomDialog
import app.bill.common.label.LabelRepository
import common.util.core.ToastUtils

/**
 * remark and labelContent are only prefill values; bindData overwrites them with whatever it is
 * given.
 */
class LabelDialog(mactivity: FragmentActivity, var remark: String?, var labelContent: String?) :
    BaseBottomDialog(mactivity) {
    var activity: FragmentActivity
    /**
     * True while the label section is shown; prefill, a list-item tap and the nested dialog's
     * result depend on it.
     */
    private var labelChecked: Boolean = false
    /**
     * Created on the first tap of the label text and reused on later taps.
     */
    var labelDialog: RemarkDialog? = null
    var labelList: MutableList<LabelItem> = mutableListOf()
    private var labelAdapter: LabelAdapter? = null

    init {
        this.activity = mactivity
    }

    interface OnRemarkConfirmListener {
        fun onConfirm(remark: String, label: String)
    }

    private var remarkListener: OnRemarkConfirmListener? = null

    fun setOnRemarkConfirmListener(listener: OnRemarkConfirmListener) {
        remarkListener = listener
    }

    fun bindData(remark: String?, labelContent: String?) {
        this.remark = remark
        this.labelContent = labelContent
        // Finding ly_top_title confirms the layout is inflated; if it is missing, nothing at all
        // is bound.
        val topTitleRow: View? = findViewById<LinearLayout>(R.id.ly_top_title)
        if (topTitleRow != null) {
            if (!remark.isNullOrEmpty()) {
                findViewById<EditText>(R.id.et_remark).setText(remark)
            }
            if (!labelContent.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.label_checked)
                labelChecked = true
                findViewById<LinearLayout>(R.id.ly_label).visibility = View.VISIBLE
                findViewById<TextView>(R.id.et_label_content).setText(labelContent)
            }
            // The list is replaced on every call; when it is empty, the row holding the label list
            // is hidden.
            labelList = LabelRepository.getLabels()
            if (labelList.isNotEmpty()) {
                topTitleRow.visibility = View.VISIBLE
                labelAdapter = LabelAdapter(activity)
                val rv: RecyclerView? = findViewById(R.id.ry_label)
                if (rv != null) {
                    rv.adapter = labelAdapter
                }
                labelAdapter!!.Яををえをλえ(labelList)
                // Tapping an item checks the label and copies that item's text into the field,
                // e.g. tapping position 2 shows labelList[2].labelContent.
                labelAdapter!!.λλええЯЯ { adapter, view, position ->
                    findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.label_checked)
                    findViewById<LinearLayout>(R.id.ly_label).visibility = View.VISIBLE
                    labelChecked = true
                    findViewById<TextView>(R.id.et_label_content).setText(labelList[position].labelContent)
                }
            } else {
                findViewById<LinearLayout>(R.id.ly_top_title).visibility = View.GONE
            }
        }
    }

    override fun onInitView() {
        initView()
    }

    private fun initView() {
        setCancelable(true)
        bindData(remark, labelContent)
        findViewById<TextView>(R.id.tv_label).setOnClickListener {
            // Unchecking also clears the label text, so checking it again starts from an empty
            // field.
            labelChecked = !labelChecked
            if (labelChecked) {
                findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.label_checked)
                findViewById<LinearLayout>(R.id.ly_label).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_label).setImageResource(R.mipmap.label_unchecked)
                findViewById<TextView>(R.id.et_label_content).text = ""
                findViewById<LinearLayout>(R.id.ly_label).visibility = View.GONE
            }
        }
        // Replaced by the click listener set further down
        findViewById<TextView>(R.id.et_label_content).setOnClickListener { }
        findViewById<ImageView>(R.id.iv_colse_label).setOnClickListener {
            findViewById<TextView>(R.id.et_label_content).text = ""
        }
        findViewById<TextView>(R.id.et_label_content).setOnClickListener {
            if (labelDialog == null) {
                labelDialog = RemarkDialog(activity)
            }
            // The listener is set again on each tap; the text is only written if the label is
            // still checked when the nested dialog confirms.
            labelDialog!!.setOnRemarkConfirmListener(object :
                RemarkDialog.OnRemarkConfirmListener {
                override fun onRemarkConfirmed(remark: String) {
                    if (labelChecked) {
                        findViewById<ImageView>(R.id.iv_colse_label).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.et_label_content).setText(remark)
                    }
                }
            })
            labelDialog!!.show()
        }
        findViewById<TextView>(R.id.tv_canlel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The label is trimmed, so text made only of spaces counts as empty.
            val labelContent2: String =
                findViewById<TextView>(R.id.et_label_content).text.toString().trim()
            // An empty label is rejected only while the label is checked; the toast appears and
            // the dialog stays open.
            if (labelChecked && labelContent2.isEmpty()) {
                ToastUtils.show("标签不能为空")
                return@setOnClickListener
            }
            // With no listener set, confirming only closes the dialog.
            if (remarkListener != null) {
                // When the label is unchecked, an empty string is sent whatever the field holds.
                remarkListener!!.onConfirm(
                    findViewById<EditText>(R.id.et_remark).text.toString().trim(),
                    if (labelChecked) labelContent2 else ""
                )
            }
            dismiss()
        }
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * Returning null for both animators means the dialog opens and closes with no custom
     * animation.
     */
    override fun getInAnimator(): AnimatorSet? {
        return null
    }

    override fun getOutAnimator(): AnimatorSet? {
        return null
    }

    override fun getLayoutId(): Int = R.layout.dialog_label
}
