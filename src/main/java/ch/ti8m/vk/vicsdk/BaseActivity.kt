/*
 * Open base for the SDK's screens that swaps in the context from LocaleHelper.onAttach, so every
 * resource lookup goes through it.
 */
package ch.ti8m.vk.vicsdk

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * The SDK's screens: they show the language set with [VicSdk.setLanguage].
 */
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }
}
