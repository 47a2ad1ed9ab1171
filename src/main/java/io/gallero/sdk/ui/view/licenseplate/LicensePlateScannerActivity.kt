/*
 * Launches the license-plate scanner screen and turns its finished result into a typed Result.
 * newIntent packs the configuration into the launch Intent. ResultContract wraps newIntent and
 * parseResult for the activity result API, and the companion's extractResult reuses that parsing.
 * The activity wires its dependencies through two Dagger components and hands creation to
 * performOnCreate.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerLicensePlateScannerComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfiguration
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult

class LicensePlateScannerActivity : BaseLicensePlateScannerActivity() {

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    /**
     * The SDK UI component is built first, from a GalleroSDK made for the application, because the
     * license-plate component takes it as its parent through sDKUIComponent.
     */
    override fun initDependencies() {
        val sdkUiComponent = DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(application).getSdkComponent())
            .build()

        DaggerLicensePlateScannerComponent.builder()
            .sDKUIComponent(sdkUiComponent)
            .build()
            .inject(this)
    }

    /**
     * super.onCreate is not called in this method; all creation work goes to performOnCreate, so
     * lint's missing-super-call warning is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState)
    }

    data class Result(
        override val resultCode: Int,
        override val result: LicensePlateScannerResult?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<LicensePlateScannerResult>

    /**
     * The ActivityResultContract for this Activity.
     * Use this contract with Fragment.registerForActivityResult or Activity.registerForActivityResult.
     */
    class ResultContract :
        ActivityResultContract<LicensePlateScannerConfiguration, Result?>() {

        override fun createIntent(
            context: Context,
            input: LicensePlateScannerConfiguration
        ): Intent = newIntent(context, input)

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            val result =
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // An OK result that comes with an intent must hold a "rtuResult" extra,
                    // because the !! throws when that extra is absent.
                    intent.getParcelableExtra<LicensePlateScannerResult>("rtuResult")!!
                } else {
                    // The cast gives the whole if-expression a nullable type, so any non-OK code
                    // or missing intent yields a null result.
                    null as LicensePlateScannerResult?
                }
            // The flags are plain equality checks. For example, code 501 gives isLicenseInvalid
            // true and sdkIsNotInitialized false, and the result is null because 501 is not
            // RESULT_OK (-1).
            return Result(
                resultCode = resultCode,
                result = result,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }

    companion object : NFBaseActivity.RtuCompanion<Result> {
        /**
         * Parses through a fresh ResultContract, so callers that read onActivityResult get the
         * same Result as the contract path.
         */
        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result =
            ResultContract().parseResult(resultCode, data)

        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, LicensePlateScannerActivity::class.java)
        }

        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: LicensePlateScannerConfiguration
        ): Intent =
            Intent(context, LicensePlateScannerActivity::class.java).apply {
                // The configuration travels as one nested Bundle under "CUSTOM_CONFIGURATION",
                // which holds both the params and nativeParams parcelables under their own keys.
                putExtra(
                    "CUSTOM_CONFIGURATION", Bundle().apply {
                        putParcelable("CUSTOM_CONFIGURATION", scannerConfiguration.params)
                        putParcelable("NATIVE_CUSTOM_CONFIGURATION", scannerConfiguration.nativeParams)
                    }
                )
            }
    }
}
