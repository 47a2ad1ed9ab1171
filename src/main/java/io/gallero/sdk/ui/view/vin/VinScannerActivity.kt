/*
 * Hosts the VIN scanner screen and builds its Dagger graph from the SDK component. It also gives
 * callers a way to start it and read back its outcome. newIntent packs a VinScannerConfiguration
 * into a nested bundle. When the screen finishes, ResultContract.parseResult turns the returned
 * code and intent into a Result that holds the scanned VIN, if any, and two status flags. The
 * companion's extractResult and the contract share one parsing path.
 */
package io.gallero.sdk.ui.view.vin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.DaggerVinScannerComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.vin.configuration.VinScannerConfiguration
import vin.VinScanResult

class VinScannerActivity : BaseVinScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built lazily on first access and then reused, so initDependencies and the component getter
     * both see the same instance.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(application).getSdkComponent())
            .build()
    }

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    /**
     * Injects this activity's dependencies from a VIN-scanner component that depends on the shared
     * SDK UI component.
     */
    override fun initDependencies() {
        DaggerVinScannerComponent.builder()
            .sDKUIComponent(sdkUIComponent)
            .build()
            .inject(this)
    }

    // The base activity performs the super call itself.
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState)
    }

    override val component: SDKUIComponent get() =
        sdkUIComponent

    data class Result(
        override val resultCode: Int,
        override val result: VinScanResult?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<VinScanResult>

    class ResultContract : ActivityResultContract<VinScannerConfiguration, Result>() {
        override fun createIntent(context: Context, input: VinScannerConfiguration): Intent {
            return VinScannerActivity.newIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            // A scan result is read only when the code is RESULT_OK and an intent is present;
            // every other case yields a null result.
            val result = if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getParcelableExtra(
                    "rtuResult",
                ) as VinScanResult?
            } else {
                null
            }

            // For example, code 501 gives a null result, isLicenseInvalid true and
            // sdkIsNotInitialized false, while code 502 sets only sdkIsNotInitialized.
            return Result(
                resultCode,
                result,
                resultCode == 501,
                resultCode == 502,
            )
        }
    }

    /**
     * extractResult lets callers that handle raw result codes get the same Result mapping as
     * ResultContract.
     */
    companion object : NFBaseActivity.RtuCompanion<Result> {
        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result =
            ResultContract().parseResult(resultCode, data)

        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, VinScannerActivity::class.java)
        }

        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: VinScannerConfiguration): Intent =
            Intent(context, VinScannerActivity::class.java).apply {
                // The outer extra and the inner bundle key have the same name, so a reader must
                // first unpack the bundle and then read both parcelables from it.
                putExtra("CUSTOM_CONFIGURATION", Bundle().apply {
                    putParcelable("CUSTOM_CONFIGURATION", scannerConfiguration.params)
                    putParcelable("NATIVE_CUSTOM_CONFIGURATION", scannerConfiguration.nativeParams)
                })
            }
    }
}
