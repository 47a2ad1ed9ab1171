/*
 * Hosts the medical certificate recognizer screen, whose creation is handed to performOnCreate and
 * whose dependencies are injected through Dagger. Its companion builds the launch intent, closes a
 * running instance and turns a finished activity's result code and intent into a Result.
 * ResultContract wraps the same intent building and parsing for the Activity Result API, so both
 * launch styles share one code path.
 */
package io.gallero.sdk.ui.view.mc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult as MedicalCertificateResult
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerMedicalCertificateRecognizerComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfiguration

/**
 * Full-screen activity that provides the medical certificate recognizer UI.
 */

class MedicalCertificateRecognizerActivity : BaseMedicalCertificateRecognizerActivity() {
    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()
    /**
     * Implementing RtuCompanion lets callers start, close and read results without holding an
     * instance.
     */
    companion object : NFBaseActivity.RtuCompanion<Result> {
        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, MedicalCertificateRecognizerActivity::class.java)
        }

        /**
         * The scanned medical certificate is returned in [Result.result] by [MedicalCertificateRecognizerActivity.ResultContract].
         *
         * Before using this Activity, the GalleroSDK should be initialized.
         *
         * @param context you can pass `activity` or `fragment.requireActivity()` or `application context`
         * @param scannerConfiguration The configuration passed to the scanner view.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: MedicalCertificateRecognizerConfiguration,
        ): Intent {
            // Both configuration parcels are nested in one Bundle, and that Bundle is stored as an
            // extra under the same "CUSTOM_CONFIGURATION" key that holds the screen parameters
            // inside it.
            val intent = Intent(context, MedicalCertificateRecognizerActivity::class.java)
            val args = Bundle()
            args.putParcelable(
                "CUSTOM_CONFIGURATION",
                scannerConfiguration.params
            )
            args.putParcelable(
                "NATIVE_CUSTOM_CONFIGURATION",
                scannerConfiguration.nativeParams
            )
            intent.putExtra("CUSTOM_CONFIGURATION", args)
            return intent
        }

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result {
            // The contract holds no state, so a fresh instance per call gives the same parsing as
            // the Activity Result API path.
            return ResultContract().parseResult(resultCode, data)
        }
    }

    /**
     * The lint warning is suppressed because this method does not call super.onCreate itself;
     * creation is delegated entirely to performOnCreate.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState)
    }

    /**
     * Helper method which injects all dependencies needed to execute this activity.
     */
    override fun initDependencies() {
        // The SDK UI component is built on top of the SDK component of a GalleroSDK created from
        // the application, and the recognizer component then depends on it to inject this
        // activity's fields.
        val sdkUIComponent = DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(application).getSdkComponent())
            .build()
        DaggerMedicalCertificateRecognizerComponent.builder()
            .sDKUIComponent(sdkUIComponent)
            .build()
            .inject(this)
    }

    data class Result(
        override val resultCode: Int,
        override val result: ResultWrapper<MedicalCertificateResult>?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<ResultWrapper<MedicalCertificateResult>>

    class ResultContract :
        ActivityResultContract<MedicalCertificateRecognizerConfiguration, Result>() {
        override fun createIntent(
            context: Context,
            input: MedicalCertificateRecognizerConfiguration
        ): Intent {
            return newIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            // The wrapper is read only for RESULT_OK with a non-null intent; if the "rtuResult"
            // extra is missing, the !! throws NullPointerException, and the cast to the generic
            // wrapper is unchecked.
            val result = if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getParcelableExtra<Parcelable>("rtuResult")!! as ResultWrapper<MedicalCertificateResult>
            } else {
                null
            }
            // Result codes 501 and 502 set the license and initialization flags; for example, code
            // 501 is not RESULT_OK, so it yields a null result with isLicenseInvalid true and
            // sdkIsNotInitialized false.
            return Result(
                resultCode = resultCode,
                result = result,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }
}
