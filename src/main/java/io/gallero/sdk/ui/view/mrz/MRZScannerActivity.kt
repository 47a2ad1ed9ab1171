/*
 * Launches the MRZ scanner screen and turns its outcome into a typed result for callers. The
 * activity lazily builds a UI component from the SDK's component, then injects the camera graph
 * into itself with a new MrzScanningSession. Callers build the launch intent with newIntent or
 * ResultContract, which nests the configuration in a bundle. They read the outcome through
 * ResultContract.parseResult, which extractResult also reuses.
 */
package io.gallero.sdk.ui.view.mrz

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract

import io.gallero.mrzscanner.model.MRZGenericDocument
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerMRZCameraComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.MrzModule
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration

class MRZScannerActivity : BaseMRZScannerActivity(), HasComponent<SDKUIComponent> {
    /**
     * Built on first read, from either component or initDependencies, so both share one instance;
     * it reads application, which Android only supplies once the activity is attached.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
                .sdkComponent(GalleroSDK(application).getSdkComponent())
                .build()
    }

    override val component: SDKUIComponent get() = sdkUIComponent

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override fun initDependencies() {
        // Each call creates a fresh MrzScanningSession, so session results do not carry over
        // between injections.
        DaggerMRZCameraComponent.builder()
                .sDKUIComponent(sdkUIComponent)
                .mrzModule(MrzModule(mrzScanningSession = MrzScanningSession()))
                .build()
                .inject(this)
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(bundle: Bundle?) {
        performOnCreate(bundle)
    }

    class ResultContract : ActivityResultContract<MRZScannerConfiguration, MRZScannerActivity.Result>() {
        override fun createIntent(context: Context, input: MRZScannerConfiguration) = newIntent(context, input)

        /**
         * RESULT_OK (-1) with an intent yields the document stored under rtuResult, which must be
         * present or the !! throws. Code 501 sets isLicenseInvalid and 502 sets
         * sdkIsNotInitialized, with result null in both; for example, 502 gives Result(502, null,
         * false, true).
         */
        override fun parseResult(resultCode: Int, intent: Intent?) = Result(
            resultCode = resultCode,
            result = if (resultCode == Activity.RESULT_OK && intent != null)
                intent.getParcelableExtra<MRZGenericDocument>("rtuResult")!!
            else
                null,
            isLicenseInvalid = resultCode == 501,
            sdkIsNotInitialized = resultCode == 502
        )
    }

    data class Result(
        override val resultCode: Int,
        override val result: MRZGenericDocument?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<MRZGenericDocument>

    /**
     * Represents the MRZScannerActivity's **return** API.
     */
    companion object : NFBaseActivity.RtuCompanion<Result> {

        @JvmStatic override fun extractResult(resultCode: Int, data: Intent?) = ResultContract().parseResult(resultCode, data)

        @JvmStatic fun newIntent(
            context: Context,
            scannerConfiguration: MRZScannerConfiguration
        ): Intent =
            Intent(context, MRZScannerActivity::class.java).apply {
                // Both parcelables travel in one nested bundle, which is itself stored under the
                // same CUSTOM_CONFIGURATION key that one of its entries uses.
                val rtuUiExtras = Bundle()
                rtuUiExtras.putParcelable("CUSTOM_CONFIGURATION", scannerConfiguration.params)
                rtuUiExtras.putParcelable("NATIVE_CUSTOM_CONFIGURATION", scannerConfiguration.nativeParams)
                putExtra("CUSTOM_CONFIGURATION", rtuUiExtras)
            }

        /**
         * Forcefully finishes [MRZScannerActivity] from wherever.
         */
        @Suppress("unused")
        @JvmStatic fun forceClose(context: Context) {
            forceCloseInternal(context, MRZScannerActivity::class.java)
        }
    }
}
