package lib.privacy.state

import common.util.core.Preferences

/** Whether the user accepted the privacy dialog; kept in the app's preferences across launches. */
object AgreementState {
    private const val KEY = "privacy_accepted"

    @JvmStatic
    fun isAccepted(): Boolean = Preferences.getBoolean(KEY)

    @JvmStatic
    fun setAccepted(accepted: Boolean) {
        Preferences.put(KEY, accepted)
    }
}
