/*
 * Shows the offered version, notes and link from the constructor. When mustUpdate is true, back
 * and outside touches do not close it and the cancel button is hidden.
 */
package common.update.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jj.power.kyushu.R

/**
 * Offers a newer version: its number, notes and download link. "Update" opens the link; when the
 * update is required the dialog cannot be dismissed.
 */
class UpdateDialog(
    private val activity: FragmentActivity,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    private val mustUpdate: Boolean
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_version).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_download_url).text = downloadUrl
        val cancel = findViewById<TextView>(R.id.tv_cancel)
        cancel.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        cancel.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            // A null or empty link starts nothing.
            if (!downloadUrl.isNullOrEmpty()) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            }
            // For a required update the dialog stays open after the link is opened, so the user
            // still sees it on return.
            if (!mustUpdate) dismiss()
        }
    }
}
