/*
 * Plays a short tone on the music stream and reports its end to one listener, so a scanner screen
 * can wait for the beep before moving on. setBeepEnabled and setOnBeepFinishedListener only store
 * state that playBeep reads. playBeep makes the tone player on first use and keeps it. onDestroy,
 * run as a lifecycle observer, cancels a pending end report and releases that player.
 */
package sound

import android.app.Activity
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Plays the success beep of a scanner screen. The beep is off until [setBeepEnabled] turns it on;
 * the listener set with [setOnBeepFinishedListener] hears when a beep has ended, or at once when
 * the beep is off. Follows the activity's lifecycle: the tone player is released on destroy.
 */
class Beeper(private val activity: Activity) : DefaultLifecycleObserver {

    private val handler = Handler(Looper.getMainLooper())
    private var beepEnabled = false
    private var onBeepFinished: (() -> Unit)? = null
    private var toneGenerator: ToneGenerator? = null

    fun setBeepEnabled(enabled: Boolean) {
        beepEnabled = enabled
    }

    fun setOnBeepFinishedListener(listener: () -> Unit) {
        onBeepFinished = listener
    }

    fun playBeep() {
        // A finishing activity is treated like a disabled beep, so the listener still runs, at
        // once and on the caller's thread.
        if (!beepEnabled || activity.isFinishing) {
            onBeepFinished?.invoke()
            return
        }
        val generator = toneGenerator ?: ToneGenerator(AudioManager.STREAM_MUSIC, VOLUME).also {
            toneGenerator = it
        }
        generator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS)
        // The end is reported by a main-looper timer set to the same 150 ms the tone lasts, not by
        // the tone player itself.
        handler.postDelayed({ onBeepFinished?.invoke() }, BEEP_DURATION_MS.toLong())
    }

    override fun onDestroy(owner: LifecycleOwner) {
        handler.removeCallbacksAndMessages(null)
        toneGenerator?.release()
        toneGenerator = null
    }

    private companion object {
        const val VOLUME = 80
        const val BEEP_DURATION_MS = 150
    }
}
