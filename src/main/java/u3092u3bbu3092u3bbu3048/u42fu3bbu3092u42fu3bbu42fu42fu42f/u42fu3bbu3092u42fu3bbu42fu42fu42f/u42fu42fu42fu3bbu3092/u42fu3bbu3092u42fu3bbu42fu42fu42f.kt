/*
 * Builds an explicit Intent for the activity class, adds each pair as an extra using the putExtra
 * overload for its runtime type, and starts it.
 */
package u3092u3bbu3092u3bbu3048.u42fu3bbu3092u42fu3bbu42fu42fu42f.u42fu3bbu3092u42fu3bbu42fu42fu42f.u42fu42fu42fu3bbu3092

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Starts an activity with the given extras (name to value).
 */
object u42fu3bbu3092u42fu3bbu42fu42fu42f {

    fun Яをλえ(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        for ((key, value) in params) {
            when (value) {
                // Int, Long, Boolean and String are matched before Serializable, which they also
                // are. A null value still creates the key, and an unsupported type throws before
                // anything starts.
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Extra $key has an unsupported type")
            }
        }
        // A context that is not an Activity, such as the application, needs NEW_TASK to start an
        // activity.
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }
}
