package io.gallero.sdk.ui.view.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerEditPolygonComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.EditPolygonComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.EditPolygonModule
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.view.edit.configuration.json.CroppingNativeConfiguration

/**
 * An activity that lets the user adjust the polygon of a [Page] and returns the edited [Page].
 *
 * Start CroppingActivity with [newIntent] or [ResultContract].
 *
 * CroppingActivity is configured with a [CroppingConfiguration], which carries both the JSON
 * configuration and the native configuration.
 *
 * Check [GalleroSdkTerminateCondition] to check/modify when activity should terminate or not
 */
class CroppingActivity : BaseCroppingActivity(), HasComponent<SDKUIComponent> {

    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent
            .builder()
            .sdkComponent(GalleroSDK(application).getSdkComponent())
            .build()
    }

    private lateinit var editPolygonComponent: EditPolygonComponent

    override fun initDependencies() {
        // This reads the same nested Bundle as BaseCroppingActivity.create, but it only needs the
        // native configuration, because that is what holds the page.
        val newIntent = intent.getBundleExtra("CUSTOM_CONFIGURATION")
        val croppingConfig = newIntent?.getParcelable<CroppingNativeConfiguration>("NATIVE_CUSTOM_CONFIGURATION")

        // The component is built and injected only when the native configuration carries a page.
        // Without a page, factory and sapManager are never injected and the lateinit access in
        // create fails.
        croppingConfig?.page?.let { page ->
            editPolygonComponent = DaggerEditPolygonComponent.builder()
                .editPolygonModule(EditPolygonModule(page))
                .sDKUIComponent(sdkUIComponent)
                .build()
            editPolygonComponent.inject(this)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // performOnCreate is relied on here instead of calling super directly, which is why the
        // missing-super-call lint is suppressed.
        performOnCreate(savedInstanceState)
    }

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override val component: SDKUIComponent get() = sdkUIComponent

    /**
     * Holds the information about how the CroppingActivity finished
     *
     * [resultCode] is the result code received
     * [result] is the [Page], could be null in case of Cancel
     * [isLicenseInvalid] is true when the activity finished because of an invalid license
     * [sdkIsNotInitialized] is true when the activity finished because the SDK was not initialized
     */
    data class Result(
        override val resultCode: Int,
        override val result: Page?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<Page>

    /**
     * Contract for the CroppingActivity.
     */
    class ResultContract() : ActivityResultContract<CroppingConfiguration, Result>() {
        /**
         * Delegates to newIntent so that both ways of starting the activity use the same extras
         * layout.
         */
        override fun createIntent(context: Context, input: CroppingConfiguration) =
            newIntent(context, input)

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            return Result(
                resultCode = resultCode,
                result = if (resultCode == Activity.RESULT_OK && intent != null) {
                    // A RESULT_OK intent is expected to always carry the page under "rtuResult".
                    // The !! throws if it does not.
                    intent.getParcelableExtra<Page>("rtuResult")!!
                } else {
                    null
                },
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }

    /**
     * Companion object for CroppingActivity that provides method to create the instance of the [Intent].
     */
    companion object : NFBaseActivity.RtuCompanion<Result> {

        /**
         * Closes a running CroppingActivity through the shared base helper.
         */
        @JvmStatic
        fun forceClose(context: Context) = NFBaseActivity.forceCloseInternal(context, CroppingActivity::class.java)
        /**
         * call to create instance of the activity
         * @param context
         * @param croppingConfiguration the configuration for cropping activity
         */
        @JvmStatic
        fun newIntent(context: Context, croppingConfiguration: CroppingConfiguration): Intent {
            // Example: the intent holds a Bundle under "CUSTOM_CONFIGURATION", and that Bundle
            // holds params under "CUSTOM_CONFIGURATION" and nativeParams under
            // "NATIVE_CUSTOM_CONFIGURATION".
            return Intent(context, CroppingActivity::class.java).apply {
                putExtra("CUSTOM_CONFIGURATION", Bundle().apply {
                    putParcelable("CUSTOM_CONFIGURATION", croppingConfiguration.params)
                    putParcelable("NATIVE_CUSTOM_CONFIGURATION", croppingConfiguration.nativeParams)
                })
            }
        }

        /**
         * Extract result from the returned data.
         * @param resultCode result code from the activity result callback
         * @param data the data from the activity result callback
         */
        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?) =
            ResultContract().parseResult(resultCode, data)
    }
}
