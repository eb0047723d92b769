package common.dialog.core

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.jj.power.kyushu.R

/**
 * Explains why the camera permission is wanted before the system asks for it. Confirm and cancel
 * close the dialog and tell the listener.
 */
class CameraPermissionDialog(activity: Activity) : Dialog(activity) {

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_camera_permission)
        setCancelable(false)
        findViewById<TextView>(R.id.tv_camera_confirm).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        findViewById<TextView>(R.id.tv_camera_cancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }
}
