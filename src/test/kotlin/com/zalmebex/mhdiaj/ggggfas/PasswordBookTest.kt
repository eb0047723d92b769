/*
 * Robolectric tests of the wifi password book: a list screen opens an editor screen, and the
 * editor saves records as a JSON array under the "password_list" preference. The edit helper fills
 * the editor and presses save, and names reads the names in the list. The list is only re-read
 * after pause and resume, and existing records reach the editor through a "password_id" extra.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.erywua.nvbcza.WifiPassword
import com.google.gson.Gson
import com.jj.power.kyushu.R
import common.util.core.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PasswordBookTest {

    /**
     * Fills only the non-null arguments, so null leaves a field as the editor loaded it. type
     * indexes the four icons in listed order (0 is iv_type_gs, 3 is iv_type_qt). Callers check
     * isFinishing, which is true only when the save was accepted.
     */
    private fun edit(intent: Intent, remarks: String?, name: String?, password: String?, type: Int?): PasswordEditActivity {
        val editor = Robolectric.buildActivity(PasswordEditActivity::class.java, intent).setup().get()
        remarks?.let { editor.findViewById<EditText>(R.id.et_remarks).setText(it) }
        name?.let { editor.findViewById<EditText>(R.id.et_name).setText(it) }
        password?.let { editor.findViewById<EditText>(R.id.et_password).setText(it) }
        type?.let { editor.findViewById<android.view.View>(listOf(R.id.iv_type_gs, R.id.iv_type_jt, R.id.iv_type_sc, R.id.iv_type_qt)[it]).performClick() }
        editor.findViewById<TextView>(R.id.tv_add_password).performClick()
        return editor
    }

    /**
     * Idles the main looper so the adapter holds the latest load, then lays the list out in
     * 1000x2000. Without that layout pass no row has a view holder and the !! throws.
     */
    private fun names(list: RecyclerView): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_item_name).text.toString()
        }
    }

    @Test
    fun savedPasswordIsListedAndEditedInPlace() {
        val book = Robolectric.buildActivity(PasswordActivity::class.java).setup()
        val list = book.get().findViewById<RecyclerView>(R.id.rv_password)
        book.get().findViewById<TextView>(R.id.tv_add).performClick()
        val add = shadowOf(book.get()).nextStartedActivity
        // With no password_id extra, the editor saves a new record.
        assertFalse(add.hasExtra("password_id"))

        assertTrue(edit(add, "办公室", "office-5G", "secret1", 0).isFinishing)
        book.pause().resume()
        assertEquals(listOf("office-5G"), names(list))

        // The first saved record is expected to get id 1.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(book.get()).nextStartedActivity
        assertEquals(1, open.getIntExtra("password_id", -1))
        val editor = Robolectric.buildActivity(PasswordEditActivity::class.java, open).setup().get()
        assertEquals("secret1", editor.findViewById<EditText>(R.id.et_password).text.toString())
        // Type index 0 from the first save shows as tv_type_gs being selected.
        assertTrue(editor.findViewById<TextView>(R.id.tv_type_gs).isSelected)
        // Only the name changes, and a single row remains, so the record was replaced rather than
        // added.
        edit(open, null, "office-2G", null, null)
        book.pause().resume()
        assertEquals(listOf("office-2G"), names(list))
    }

    @Test
    fun emptyFieldAndThirtyFirstRecordAreRefused() {
        val add = Intent()
        // The editor stays open, shows the wifi-name toast and writes nothing.
        assertFalse(edit(add, "家", "", "pw", 1).isFinishing)
        assertEquals("请输入wifi名称", ShadowToast.getTextOfLatestToast())
        assertEquals("", Preferences.getString("password_list"))

        // Thirty stored records fill the book, so a thirty-first save is refused and the array
        // stays at 30.
        val thirty = (1..30).map { i -> WifiPassword().apply { id = i; remarks = "r"; name = "n$i"; password = "p"; type = 3 } }
        Preferences.putString("password_list", Gson().toJson(thirty))
        assertFalse(edit(add, "家", "home", "pw", 1).isFinishing)
        assertEquals("最多添加30个", ShadowToast.getTextOfLatestToast())
        assertEquals(30, Gson().fromJson(Preferences.getString("password_list"), Array<WifiPassword>::class.java).size)
    }
}
