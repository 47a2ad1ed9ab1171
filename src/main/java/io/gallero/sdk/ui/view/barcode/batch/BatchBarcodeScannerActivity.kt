package io.gallero.sdk.ui.view.barcode.batch

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import quarovel.BarcodeScanResult
import io.gallero.sdk.GalleroSDK
import quarovel.BarcodeFormattedDataDecoder as FormattedBarcodeDataMapper
import io.gallero.sdk.ui.di.components.DaggerBatchBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.modules.BarcodeModule
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition

/**
 * Fixed terminate condition plus its own dependency graph, result type and launch helpers.
 */
class BatchBarcodeScannerActivity : InternalBatchBarcodeScannerActivity() {

    // not settable terminate condition by user parameters
    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override fun initDependencies() {
        // The SDK component is built from the application context, not the activity.
        val sdkUiComponent = DaggerSDKUIComponent.builder()
                .sdkComponent(GalleroSDK(this.application).getSdkComponent())
                .build()

        // The mapper class arrives as its own extra. When it is absent, the module receives null
        // rather than a mapper class.
        val formattedDataMapper = if (intent.hasExtra(FORMATTED_DATA_MAPPER)) {
            intent.getSerializableExtra(FORMATTED_DATA_MAPPER) as Class<out FormattedBarcodeDataMapper>
        } else {
            null
        }

        // Each injection gets a new BarcodeScanningSession, so this batch screen keeps its own
        // session state.
        DaggerBatchBarcodeCameraComponent.builder()
            .sDKUIComponent(sdkUiComponent)
            .batchBarcodeModule(BatchBarcodeModule(formattedDataMapper))
            .barcodeModule(BarcodeModule(BarcodeScanningSession())) // BatchBarcodeScanning use own BarcodeScanningSession
            .build().inject(this)
    }

    /**
     * performOnCreate is used in place of super.onCreate. The method is final so subclasses cannot
     * skip that path.
     */
    @SuppressLint("MissingSuperCall")
    final override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState = savedInstanceState)
    }

    /**
     * result of BatchBarcodeScannerActivity
     *
     * @property resultCode result code of the activity
     * @property result [BarcodeScanResult], may be null
     * @property isLicenseInvalid `true` if GalleroSDK License is invalid
     * @property sdkIsNotInitialized `true` if Gallero SDK is not initialized
     * @property isAutoCancelledByTimeout `true` if the scanner was cancelled by timeout
     *
     */
    data class Result(
        override val resultCode: Int,
        override val result: BarcodeScanResult?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean,
        override val isAutoCancelledByTimeout: Boolean
    ) : InternalBatchBarcodeScannerActivity.InternalResult

    /**
     * [BatchBarcodeScannerActivity] Result contract
     */
    class ResultContract : InternalBatchBarcodeScannerActivity.InternalResultContract<Result>(BatchBarcodeScannerActivity::class.java) {
        /**
         * Turns the parsed result fields into this screen's public Result type.
         */
        override fun instantiateResult(
            resultCode: Int,
            result: BarcodeScanResult?,
            isLicenseInvalid: Boolean,
            sdkIsNotInitialized: Boolean,
            isAutoCancelledByTimeout: Boolean
        ) = Result(
            resultCode = resultCode,
            result = result,
            isLicenseInvalid = isLicenseInvalid,
            sdkIsNotInitialized = sdkIsNotInitialized,
            isAutoCancelledByTimeout = isAutoCancelledByTimeout
        )
    }

    /**
     * Lets callers build the intent, read the result and close the screen without holding an
     * instance.
     */
    companion object : NFBaseActivity.RtuCompanion<Result> {

        /**
         * Extracts Batch Barcode Scanner result from Intent that provided in [Activity.onActivityResult]
         *
         * @param resultCode passed via [Activity.onActivityResult]
         * @param data passed via [Activity.onActivityResult]
         *
         * @see Result
         */
        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result = ResultContract().parseResult(resultCode, data)

        /**
         * Forces the BatchBarcodeScannerActivity to close
         */
        @JvmStatic
        fun forceClose(context: Context, animated: Boolean = false) {
            NFBaseActivity.forceCloseInternal(context, BatchBarcodeScannerActivity::class.java, animated)
        }

        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: BatchBarcodeScannerConfiguration): Intent {
            // The configuration goes through the shared internal intent builder. Only the mapper
            // needs extra handling here.
            val intent = InternalBatchBarcodeScannerActivity.newIntentInternal(
                context,
                BatchBarcodeScannerActivity::class.java,
                scannerConfiguration
            )
            // The mapper class is passed as a separate extra
            scannerConfiguration.nativeParams.formattedDataMapper?.let {
                // A Class object is Serializable, so it fits an Intent extra. It is only added
                // when non-null, which matches the hasExtra check in initDependencies.
                intent.putExtra(FORMATTED_DATA_MAPPER, it)
            }
            return intent
        }

        /**
         * The same key is written in newIntent and read in initDependencies. Both must stay in
         * step.
         */
        private const val FORMATTED_DATA_MAPPER = "FORMATTED_DATA_MAPPER"
    }
}
