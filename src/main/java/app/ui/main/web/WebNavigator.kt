/*
 * Opens web screens by putting the url and title extras in an explicit Intent and starting it from
 * the given context. openWeb targets WebViewActivity, while openTyped targets TypedWebViewActivity
 * and adds an integer "type" extra that defaults to 0.
 */
package app.ui.main.web

import android.content.Context
import android.content.Intent
import com.host.module.web.TypedWebViewActivity
import com.host.module.web.WebViewActivity

object WebNavigator {
    /**
     * A null context throws NullPointerException at the !! call, while a null url or title is put
     * into the extras as is.
     */
    fun openWeb(context: Context?, url: String?, title: String?) {
        val intent = Intent().apply {
            putExtra("url", url)
            putExtra("title", title)
            setClass(context!!, WebViewActivity::class.java)
        }
        context!!.startActivity(intent)
    }

    fun openTyped(context: Context?, url: String?, title: String?, type: Int = 0) {
        val intent = Intent().apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("type", type)
            setClass(context!!, TypedWebViewActivity::class.java)
        }
        context!!.startActivity(intent)
    }
}
