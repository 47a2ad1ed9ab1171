/*
 * Launches a single-page document scanner screen and turns what it returns into a typed Result.
 * The companion object and ResultContract share one intent format. createIntent nests a Bundle
 * holding both parameter objects under "CUSTOM_CONFIGURATION". closeSnapping writes the snapped
 * pages under "rtuResult" and the flash state under "rtuSettings", and parseResult reads both
 * back. The activity builds its Dagger UI component from the SDK instance and injects itself in
 * initDependencies, while onCreate hands all start-up to performOnCreate.
 */
package io.gallero.sdk.ui.view.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.activity.result.contract.ActivityResultContract

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerFinderDocumentScannerComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.camera.configuration.FinderDocumentScannerConfiguration

import kotlinx.parcelize.Parcelize

class FinderDocumentScannerActivity :
    BaseFinderDocumentScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Static entry points for callers; each one delegates to a new ResultContract, so building and
     * parsing intents stay in one place.
     */
    companion object : NFBaseActivity.RtuCompanion<Result> {
        /**
         * Asks the base class to close a running instance of this activity and passes force
         * through unchanged.
         */
        @JvmStatic
        fun forceClose(context: Context, force: Boolean) =
            NFBaseActivity.forceCloseInternal(
                context,
                FinderDocumentScannerActivity::class.java,
                force
            )

        @JvmStatic
        fun newIntent(
            context: Context,
            documentScannerConfiguration: FinderDocumentScannerConfiguration
        ): Intent =
            ResultContract().createIntent(
                context,
                documentScannerConfiguration
            )

        @JvmStatic
        override fun extractResult(
            resultCode: Int,
            data: Intent?
        ): Result {
            return ResultContract().parseResult(resultCode, data)
        }
    }

    class ResultContract : ActivityResultContract<FinderDocumentScannerConfiguration, Result>() {
        override fun createIntent(context: Context, input: FinderDocumentScannerConfiguration): Intent {
            val intent = Intent(context, FinderDocumentScannerActivity::class.java)
            val bundle = Bundle()
            // The same key names both the outer extra and the entry inside the bundle, so a reader
            // must fetch the bundle first and then the entry.
            intent.putExtra("CUSTOM_CONFIGURATION", bundle.apply {
                putParcelable("CUSTOM_CONFIGURATION", input.params)
                putParcelable("NATIVE_CUSTOM_CONFIGURATION", input.nativeParams)
            })
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            // Only RESULT_OK with an intent yields a page, and only the first of the parcelables
            // is kept, so an empty array gives null; an OK intent must carry the array, or the !!
            // throws.
            val page = if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getParcelableArrayExtra("rtuResult")!!.map { it as Page }.firstOrNull()
            } else null
            // Settings are read for every result code; a null intent or a missing extra defaults
            // to flash off.
            val settings =
                intent?.getParcelableExtra<FinderDocumentScannerSettings>("rtuSettings") ?: FinderDocumentScannerSettings(
                    false
                )
            // Example: resultCode 501 gives isLicenseInvalid true and result null, since only
            // RESULT_OK reads pages.
            return Result(
                resultCode = resultCode,
                result = page,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502,
                settings
            )
        }
    }

    /**
     * Built on the first access of component; initDependencies builds its own instance rather than
     * reading this one.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(application).getSdkComponent())
            .build()
    }

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    /**
     * Ends the screen with RESULT_OK and packs all snapped pages as an array, of which parseResult
     * keeps only the first.
     */
    override fun closeSnapping(closeSnapping: DocumentScannerNavigationEvent.CloseSnapping) {
        val result = Intent()
        result.putExtra("rtuResult", closeSnapping.snappedPages.toTypedArray())
        result.putExtra(
            "rtuSettings",
            FinderDocumentScannerSettings(flashEnabled = closeSnapping.flashEnabled),
        )
        setResult(RESULT_OK, result)
        finish()
    }

    override fun initDependencies() {
        val sdkUIComponent = DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(application).getSdkComponent())
            .build()

        DaggerFinderDocumentScannerComponent.builder().sDKUIComponent(sdkUIComponent).build()
            .inject(this)
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Do not call super.onCreate(); performOnCreate handles the initialization
        performOnCreate(savedInstanceState)
    }

    override val component: SDKUIComponent get() = sdkUIComponent

    /**
     * result is null when the screen did not return RESULT_OK or returned no pages.
     */
    data class Result(
        override val resultCode: Int,
        override val result: Page?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean,
        val settings: FinderDocumentScannerSettings,
    ) : GalleroActivityResult<Page>

    /**
     * Parcelize generates the Parcelable code, so the flash flag can travel inside the result
     * intent.
     */
    @Parcelize
    data class FinderDocumentScannerSettings(
        val flashEnabled: Boolean,
    ) : Parcelable
}
