/*
 * Checks each permission with ContextCompat, emits the ones already held as granted, then adds a
 * headless RequestFragment that asks the system for the rest and pushes each answer into a
 * PublishSubject. The returned Observable is the held results followed by the subject, so it
 * completes only once the fragment's callback completes the subject.
 */
package common.permission.core

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Asks Android for runtime permissions and emits one [PermissionResult] per permission, then
 * completes. Permissions already held are answered at once; the others go through a headless
 * fragment that receives the system's answer.
 */
class PermissionRequester(private val activity: FragmentActivity) {

    /**
     * Example: request(CAMERA, RECORD_AUDIO) with CAMERA held emits (CAMERA, true) first, then
     * (RECORD_AUDIO, granted or not) after the system dialog.
     */
    fun request(vararg permissions: String): Observable<PermissionResult> {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        val held = Observable.fromIterable(permissions.filter { it !in missing })
            .map { PermissionResult(it, true) }
        // With nothing missing, no fragment is added and the stream completes after the held
        // results.
        if (missing.isEmpty()) return held
        val subject = PublishSubject.create<PermissionResult>()
        val fragment = RequestFragment()
        fragment.subject = subject
        fragment.permissions = missing.toTypedArray()
        // The subject and permissions are set before the add, so onCreate can read them.
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        return held.concatWith(subject)
    }

    class RequestFragment : Fragment() {
        var subject: PublishSubject<PermissionResult>? = null
        var permissions: Array<String> = emptyArray()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            if (savedInstanceState == null) requestPermissions(permissions, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // A recreated fragment has no subject, so its answer goes nowhere.
            val subject = subject ?: return
            for (i in permissions.indices) {
                // A missing grant entry counts as denied.
                subject.onNext(PermissionResult(permissions[i], grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED))
            }
            subject.onComplete()
            // commitAllowingStateLoss lets the removal go through even if the activity state is
            // already saved.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    private companion object {
        const val TAG = "PermissionRequester"
        const val REQUEST_CODE = 42
    }
}
