/*
 * Runs the activities started from one host activity. Each step does three things in a fixed
 * order: it builds the newly started screens, answers their permission requests, and hands the
 * results of the finished ones back through receiveResult. Results reach the host only when step
 * is called.
 */
package host

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The screens a plugin starts for a result from the host activity (e.g. the scanner plugin's
 * screen methods): each runs under Robolectric, and when it finishes its result goes back to the
 * host activity, as Android hands it back to the Flutter app. The user allows the permissions a
 * screen asks for.
 */
class StartedScreens(private val host: Activity) {

    /**
     * Each entry pairs a screen with the intent it was started with; that intent is reused when
     * the result is handed back.
     */
    private val running = mutableListOf<Pair<Intent, Activity>>()
    /**
     * An identity set, so each request object is answered exactly once, even if it equals another
     * request.
     */
    private val answered = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Any, Boolean>())

    /** Runs the screens started since the last step; hands back the results of those that finished. */
    fun step() {
        while (true) {
            val started = shadowOf(host).nextStartedActivityForResult ?: break
            // A start without a component is consumed but not run.
            val component = started.intent.component ?: continue
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.className) as Class<Activity>
            running += started.intent to Robolectric.buildActivity(type, started.intent).setup().get()
        }
        for ((_, screen) in running) {
            // Only a screen's most recent permission request is seen.
            val request = shadowOf(screen).lastRequestedPermission ?: continue
            if (!answered.add(request)) continue
            // The permissions are granted on the shadow first, so permission checks in the
            // callback succeed.
            shadowOf(screen.application).grantPermissions(*request.requestedPermissions)
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        // filter builds a copy, so entries can be removed from running while it is iterated.
        running.filter { it.second.isFinishing }.forEach { entry ->
            running.remove(entry)
            shadowOf(host).receiveResult(entry.first, shadowOf(entry.second).resultCode, shadowOf(entry.second).resultIntent)
        }
    }
}
