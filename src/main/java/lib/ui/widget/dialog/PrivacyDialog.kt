package lib.ui.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import app.ui.main.web.WebNavigator
import com.jj.power.kyushu.R
import common.util.core.Preferences

/** The privacy consent shown on first start: links to the stored agreements, agree or reject. */
object PrivacyDialog {
    interface Listener {
        fun onAgree()
        fun onReject()
    }

    @JvmStatic
    fun show(activity: Activity, listener: Listener) {
        val dialog = Dialog(activity, R.style.CancelUserPopTheme)
        dialog.setContentView(R.layout.dialog_privacy)
        dialog.setCancelable(false)
        // The URLs are read on click: the splash stores them while the dialog is up.
        dialog.findViewById<TextView>(R.id.tv_privacy_link).setOnClickListener {
            WebNavigator.openWeb(activity, Preferences.getString("privacy_agreement"), "隐私政策")
        }
        dialog.findViewById<TextView>(R.id.tv_user_link).setOnClickListener {
            WebNavigator.openWeb(activity, Preferences.getString("user_agreement"), "用户协议")
        }
        dialog.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dialog.dismiss()
            listener.onAgree()
        }
        dialog.findViewById<TextView>(R.id.tv_reject).setOnClickListener {
            dialog.dismiss()
            listener.onReject()
        }
        dialog.show()
    }
}
