/*
 * Concrete barcode scanner screen built on InternalBarcodeScannerActivity. Callers start it with
 * an intent from the companion, and they read the outcome through ResultContract, which maps the
 * parsed fields into the Result data class. While being created, the activity wires its own
 * dependencies into a Dagger graph rooted in the SDK component. Creation goes through
 * performOnCreate, which can consult the terminate condition that holds while the SDK is not
 * initialized.
 */
package io.gallero.sdk.ui.view.barcode

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import quarovel.BarcodeScanResult
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.di.components.DaggerBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.BarcodeModule
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition

/**
 * Barcode scanner screen; its result is parsed with [ResultContract].
 */
class BarcodeScannerActivity : InternalBarcodeScannerActivity() {

    companion object : NFBaseActivity.RtuCompanion<Result> {
        @JvmStatic
        fun forceClose(context: Context) =
            NFBaseActivity.forceCloseInternal(context, BarcodeScannerActivity::class.java)

        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: BarcodeScannerConfiguration): Intent {
            // Passing this concrete class makes the intent target BarcodeScannerActivity rather
            // than the internal base.
            return InternalBarcodeScannerActivity.newIntentInternal(
                context,
                BarcodeScannerActivity::class.java,
                scannerConfiguration
            )
        }

        /**
         * parseResult returns a nullable Result, so a null there makes this throw
         * NullPointerException.
         */
        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result =
            ResultContract().parseResult(resultCode, data)!!

    }

    class ResultContract : InternalResultContract<Result>(BarcodeScannerActivity::class.java) {

        /**
         * Copies each parsed field into Result in the same order as the constructor parameters.
         */
        override fun instantiateResult(
            resultCode: Int,
            result: BarcodeScanResult?,
            isLicenseInvalid: Boolean,
            sdkIsNotInitialized: Boolean,
            isAutoCancelledByTimeout: Boolean,
            barcodeImagePath: String?,
            barcodePreviewFramePath: String?
        ): Result =
            Result(
                resultCode,
                result,
                isLicenseInvalid,
                sdkIsNotInitialized,
                isAutoCancelledByTimeout,
                barcodeImagePath,
                barcodePreviewFramePath
            )
    }

    data class Result(
        override val resultCode: Int,
        override val result: BarcodeScanResult?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean,
        override val isAutoCancelledByTimeout: Boolean,
        override val barcodeImagePath: String?,
        override val barcodePreviewFramePath: String?
    ) : InternalResult

    override val terminateCondition: TerminateCondition =
        GalleroSdkTerminateCondition()

    override fun initDependencies() {
        // The UI component is layered on the SDK component, so the SDK graph must be buildable
        // from the application here.
        val component: SDKUIComponent = DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(application).getSdkComponent())
            .build()
        // A new BarcodeScanningSession is created on each call, so two activity instances never
        // share one session through this module.
        DaggerBarcodeCameraComponent.builder()
            .sDKUIComponent(component)
            .barcodeModule(BarcodeModule(BarcodeScanningSession()))
            .build()
            .inject(this)
    }

    /**
     * onCreate does not call super directly, so lint's missing-super warning is suppressed and
     * creation is delegated to performOnCreate.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) = performOnCreate(savedInstanceState)
}
