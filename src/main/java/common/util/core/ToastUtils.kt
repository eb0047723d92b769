package common.util.core

import android.widget.Toast
import com.sdk.init.SdkHolder

/** Short toasts with the application context. */
object ToastUtils {
    fun show(message: String?) {
        Toast.makeText(SdkHolder.getContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: String?) = show(message)
}
