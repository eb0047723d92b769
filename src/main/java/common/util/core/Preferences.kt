/*
 * Reaches the file through SdkHolder's context on every call, so SdkHolder must be initialised
 * first. Writes use apply(): memory is updated at once, so a following get sees the value, and the
 * disk write happens later.
 */
package common.util.core

import android.content.Context
import android.content.SharedPreferences
import com.sdk.init.SdkHolder

/** The app's one settings store (one SharedPreferences file). Missing keys read as ""/false/0. */
object Preferences {
    private const val FILE = "app_prefs"

    private val prefs: SharedPreferences
        get() = SdkHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    /**
     * A null value removes the key in SharedPreferences, so getString then reads "".
     */
    fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    fun putString(key: String, value: String?) = put(key, value)

    /**
     * A missing key and an empty value both read as "".
     */
    fun getString(key: String): String = prefs.getString(key, null) ?: ""
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
    fun getInt(key: String): Int = prefs.getInt(key, 0)
    fun getLong(key: String): Long = prefs.getLong(key, 0L)
    fun remove(key: String) = prefs.edit().remove(key).apply()
}
