/*
 * Hosts the check recognition screen and defines how callers launch it and read its outcome. The
 * companion's newIntent packs a CheckRecognizerConfiguration into the launch intent, and
 * ResultContract turns the returned code and intent back into a typed Result. Dependencies are
 * injected by a Dagger component built on an SDK UI component, which is created lazily from a new
 * GalleroSDK for the application. onCreate hands the whole startup to the inherited
 * performOnCreate.
 */
package io.gallero.sdk.ui.view.check

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.check.entity.CheckRecognizerResult as CheckResult
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerCheckRecognizerComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.check.configuration.CheckRecognizerConfiguration

class CheckRecognizerActivity : BaseCheckRecognizerActivity() {

    /**
     * Lazy, so the GalleroSDK and its component are built on first access, which in this class is
     * initDependencies.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        val sdk = GalleroSDK(application)
        DaggerSDKUIComponent.builder().sdkComponent(sdk.getSdkComponent()).build()
    }
    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override fun initDependencies() {
        DaggerCheckRecognizerComponent.builder()
            .sDKUIComponent(sdkUIComponent)
            .build()
            .inject(this)
    }

    /**
     * Lint's missing-super check is suppressed because super.onCreate is not called here; startup
     * runs through performOnCreate instead.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState)
    }

    companion object : NFBaseActivity.RtuCompanion<Result> {

        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, CheckRecognizerActivity::class.java)
        }

        /**
         * Creates Activity intent from configs in [CheckRecognizerConfiguration]
         * @param context: Android's Context
         * @param recognizerConfiguration: Configuration of check recognizer.
         * @return Intent with set parametrs to be set as an input for [CheckRecognizerActivity].
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            recognizerConfiguration: CheckRecognizerConfiguration
        ): Intent {
            val intent = Intent(context, CheckRecognizerActivity::class.java)
            val bundle = Bundle()
            // Both parcelables go into an inner Bundle, and that Bundle is stored in the intent
            // under the same key "CUSTOM_CONFIGURATION", so a reader must take the Bundle first
            // and then each key from it.
            bundle.putParcelable("CUSTOM_CONFIGURATION", recognizerConfiguration.params)
            bundle.putParcelable("NATIVE_CUSTOM_CONFIGURATION", recognizerConfiguration.nativeParams)
            intent.putExtra("CUSTOM_CONFIGURATION", bundle)
            return intent
        }

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result {
            // Uses a fresh ResultContract, so static extraction and the Activity Result API parse
            // codes the same way.
            return ResultContract().parseResult(resultCode, data)
        }
    }

    /**
     * Result codes:
     * [GalleroActivityResult.RESULT_OK] - Operation ended with result [ResultWrapper] that
     *   contains recognized [CheckResult] result.
     * [GalleroActivityResult.RESULT_CANCELED] - Cancel button was clicked and recognition has
     *   been interrupted.
     * [GalleroActivityResult.RESULT_LICENSE_INVALID] - SDK license is invalid and operation is
     *   aborted.
     * [GalleroActivityResult.RESULT_SDK_NOT_INITIALIZED] - SDK was not initialized successfully
     *   and operation is aborted.
     */
    data class Result(
        override val resultCode: Int,
        override val result: ResultWrapper<CheckResult>?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean,
    ) : GalleroActivityResult<ResultWrapper<CheckResult>>


    class ResultContract : ActivityResultContract<CheckRecognizerConfiguration, Result>() {

        override fun createIntent(
            context: Context,
            input: CheckRecognizerConfiguration
        ) = newIntent(context, input)

        override fun parseResult(resultCode: Int, intent: Intent?) : Result {
            // The wrapper is read only when resultCode equals Activity.RESULT_OK; other codes or a
            // null intent give a null result. On RESULT_OK the intent must carry an "rtuResult"
            // parcelable, or the !! throws.
            val unchecked = intent.takeIf { resultCode == Activity.RESULT_OK }
                ?.let { it.getParcelableExtra<Parcelable>("rtuResult")!! as ResultWrapper<CheckResult> }
            // Flags follow the raw code: 501 sets isLicenseInvalid and 502 sets
            // sdkIsNotInitialized. For example, code 0 gives a null result and both flags false.
            return Result(
                resultCode = resultCode,
                result = unchecked,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }
}
