/*
 * Runs the generic document recognizer screen and connects it to callers through an Intent
 * contract. The companion builds the launch Intent from a GenericDocumentRecognizerConfiguration.
 * ResultContract turns the returned code and extras into a Result. Dependencies come from a lazily
 * built SDKUIComponent. initDependencies passes that component into the GenericDocumentComponent
 * that injects this activity, and the same instance is exposed as component.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerGenericDocumentComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfiguration

/**
 * Implementation of the [BaseGenericDocumentRecognizerActivity] screen.
 */
class GenericDocumentRecognizerActivity : BaseGenericDocumentRecognizerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built once, on first access, so initDependencies and component share one instance. It reads
     * application, so the activity must already be attached when this is first used.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).getSdkComponent()).build()
    }

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    companion object : NFBaseActivity.RtuCompanion<Result> {

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result = ResultContract().parseResult(resultCode, data)

        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: GenericDocumentRecognizerConfiguration): Intent =
            Intent(context, GenericDocumentRecognizerActivity::class.java).apply {
                // Both parcels go into an inner Bundle that is stored as one extra under
                // "CUSTOM_CONFIGURATION". The reader has to fetch that Bundle first and then look
                // up each key inside it.
                val configurationBundle: Bundle =
                    Bundle().apply {
                        putParcelable("CUSTOM_CONFIGURATION", scannerConfiguration.params)
                        putParcelable("NATIVE_CUSTOM_CONFIGURATION", scannerConfiguration.nativeParams)
                    }
                putExtra("CUSTOM_CONFIGURATION", configurationBundle)
            }

        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, GenericDocumentRecognizerActivity::class.java)
        }
    }

    override fun initDependencies() {
        DaggerGenericDocumentComponent.builder().sDKUIComponent(sdkUIComponent).build().inject(this)
    }

    override val component: SDKUIComponent get() = sdkUIComponent

    /**
     * super.onCreate is not called directly here. All creation work is delegated to
     * performOnCreate.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(bundle: Bundle?) {
        performOnCreate(bundle)
    }

    data class Result(override val resultCode: Int,
                      override val result: List<ResultWrapper<GenericDocument>>?,
                      override val isLicenseInvalid: Boolean,
                      override val sdkIsNotInitialized: Boolean) : GalleroActivityResult<List<ResultWrapper<GenericDocument>>>

    class ResultContract : ActivityResultContract<GenericDocumentRecognizerConfiguration, Result>() {
        override fun createIntent(context: Context, input: GenericDocumentRecognizerConfiguration) = newIntent(context, input)
        /**
         * The list is read only when the code is RESULT_OK and the intent is not null. If
         * "rtuResult" is missing in that case, the !! throws. For example, code 501 gives a null
         * result with isLicenseInvalid true, 502 sets sdkIsNotInitialized, and RESULT_CANCELED
         * leaves both flags false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) = Result(
            resultCode,
            if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getParcelableArrayListExtra("rtuResult")!!
            } else null,
            (resultCode == 501),
            (resultCode == 502)
        )
    }
}
