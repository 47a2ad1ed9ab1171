/*
 * Hosts the health insurance card scanner and supplies the contract callers use to launch it and
 * read back its result. newIntent packs both configuration parcels into one bundle under a single
 * extra. parseResult turns the returned code and intent into a Result: it reads the recognition
 * result only on RESULT_OK and flags two specific codes. The activity builds its UI component
 * lazily from the SDK component and passes it to a per-screen component that injects into the
 * activity in initDependencies.
 */
package io.gallero.sdk.ui.view.hic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerHealthInsuranceCardCameraComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration

class HealthInsuranceCardScannerActivity :
    BaseHealthInsuranceCardScannerActivity(),
    HasComponent<SDKUIComponent> {

    /**
     * Built on first access, so the SDK component is obtained from the application at most once
     * per activity instance.
     */
    private val sdkUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(application).getSdkComponent())
            .build()
    }

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override val component: SDKUIComponent
        get() = sdkUIComponent

    override fun initDependencies() {
        DaggerHealthInsuranceCardCameraComponent.builder()
            .sDKUIComponent(component)
            .build()
            .inject(this)
    }

    @SuppressLint("MissingSuperCall")
    public override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState)
    }

    data class Result(
        override val resultCode: Int,
        override val result: HealthInsuranceCardRecognitionResult?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<HealthInsuranceCardRecognitionResult>

    class ResultContract : ActivityResultContract<HealthInsuranceCardScannerConfiguration, Result>() {

        override fun createIntent(context: Context, input: HealthInsuranceCardScannerConfiguration): Intent {
            return newIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            // The result is read only when the code is RESULT_OK and an intent came back. Because
            // of the !!, an OK intent without the "rtuResult" extra throws instead of yielding
            // null.
            val result = if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getParcelableExtra<HealthInsuranceCardRecognitionResult>("rtuResult")!!
            } else {
                null
            }
            return Result(
                resultCode = resultCode,
                result = result,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }

    companion object : NFBaseActivity.RtuCompanion<Result> {

        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: HealthInsuranceCardScannerConfiguration): Intent {
            return Intent(context, HealthInsuranceCardScannerActivity::class.java).also { intent ->
                val bundle = Bundle().also { bundle ->
                    bundle.putParcelable("CUSTOM_CONFIGURATION", scannerConfiguration.params)
                    bundle.putParcelable(
                        "NATIVE_CUSTOM_CONFIGURATION",
                        scannerConfiguration.nativeParams
                    )
                }
                intent.putExtra("CUSTOM_CONFIGURATION", bundle)
            }
        }

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result {
            // Builds a fresh contract, so callers that receive a raw code and intent get exactly
            // the parsing that the contract API applies.
            return ResultContract().parseResult(resultCode, data)
        }

        @Suppress("unused")
        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, HealthInsuranceCardScannerActivity::class.java)
        }
    }
}
