/*
 * Runs the document scanner screen, builds its dependency graph with Dagger, and hands the snapped
 * pages and the final toggle states back to the caller. A caller builds the launch intent through
 * ResultContract.createIntent, which nests the configuration in a Bundle. When scanning closes,
 * closeSnapping puts the pages under "rtuResult" and the settings under "rtuSettings", then
 * finishes with RESULT_OK. ResultContract.parseResult reads the same two keys back, so a key
 * renamed on one side breaks the other.
 */
package io.gallero.sdk.ui.view.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.activity.result.contract.ActivityResultContract

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerDocumentScannerComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration

class DocumentScannerActivity : BaseDocumentScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built lazily, so GalleroSDK is reached only when component is first read. It is a separate
     * instance from the one initDependencies builds for injection.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        val injector = DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(this.application).getSdkComponent()).build()
        return@lazy injector
    }
    override val component: SDKUIComponent
        get() = sdkUIComponent

    /**
     * Turns the close event into the activity result and ends the screen.
     */
    override fun closeSnapping(
        closeSnapping: DocumentScannerNavigationEvent.CloseSnapping
    ) {
        val intent = Intent()
        // The list is stored as a Parcelable array because parseResult reads it with
        // getParcelableArrayExtra and casts each item back to Page.
        intent.putExtra(
            "rtuResult",
            closeSnapping.snappedPages.toTypedArray<Page>()
        )
        intent.putExtra(
            "rtuSettings",
            DocumentScannerSettings(
                closeSnapping.flashEnabled,
                closeSnapping.multiPageEnabled,
                closeSnapping.autoSnappingEnabled
            )
        )
        // The result is set before finish so that it is delivered with the closing activity.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Builds a fresh SDKUIComponent rather than reusing the lazy one. That component is passed to
     * the scanner component, which injects this activity's fields.
     */
    override fun initDependencies() {
        val injector = DaggerSDKUIComponent.builder().apply {
            sdkComponent(GalleroSDK(this@DocumentScannerActivity.application).getSdkComponent())
        }.build()
        val graph = DaggerDocumentScannerComponent.builder()
            .sDKUIComponent(injector)
            .build()
        graph.inject(this)
    }

    /**
     * Does not call super.onCreate here and leaves creation to performOnCreate, which is why the
     * missing-super-call lint check is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState)
    }

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    data class DocumentScannerSettings(
        val flashEnabled: Boolean,
        val multiPageEnabled: Boolean,
        val autoSnappingEnabled: Boolean
    ) : Parcelable {
        override fun describeContents(): Int = 0
        // Writes the flags as 1 or 0 in the fixed order flash, multi-page, auto-snapping, and
        // CREATOR reads them back in that order. For example, (true, false, true) becomes 1, 0, 1.
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (flashEnabled) 1 else 0)
            out.writeInt(if (multiPageEnabled) 1 else 0)
            out.writeInt(if (autoSnappingEnabled) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DocumentScannerSettings> {
                override fun createFromParcel(parcel: Parcel): DocumentScannerSettings {
                    // Any nonzero int reads as true.
                    val flashEnabled = parcel.readInt() != 0
                    val multiPageEnabled = parcel.readInt() != 0
                    val autoSnappingEnabled = parcel.readInt() != 0
                    return DocumentScannerSettings(
                        flashEnabled,
                        multiPageEnabled,
                        autoSnappingEnabled
                    )
                }

                override fun newArray(size: Int): Array<DocumentScannerSettings?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Outcome handed to the caller. The two boolean flags come from the result code, and settings
     * is always present.
     */
    data class Result(
        override val resultCode: Int,
        override val result: List<Page>?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean,
        val settings: DocumentScannerSettings
    ) : GalleroActivityResult<List<Page>>

    class ResultContract :
        ActivityResultContract<DocumentScannerConfiguration, Result>() {

        override fun createIntent(
            context: Context,
            input: DocumentScannerConfiguration
        ) =
            Intent(context, DocumentScannerActivity::class.java).apply {
                // The outer extra and the config entry inside the nested Bundle share the key
                // "CUSTOM_CONFIGURATION".
                val extras = Bundle().apply {
                    putParcelable("CUSTOM_CONFIGURATION", input.config)
                    putParcelable("NATIVE_CUSTOM_CONFIGURATION", input.nativeParams)
                }
                putExtra("CUSTOM_CONFIGURATION", extras)
            }

        /**
         * Settings fall back to all false when the intent is null or has no "rtuSettings". This
         * also covers cancelled or error results.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            val items =
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    intent.let {
                        it.getParcelableArrayExtra("rtuResult")!!
                            .map { it as Page }
                    }
                } else {
                    null
                }
            // 501 signals an invalid license, 502 an uninitialized SDK
            return Result(
                resultCode,
                items,
                resultCode == 501,
                resultCode == 502,
                settings = intent?.getParcelableExtra("rtuSettings")
                    ?: DocumentScannerSettings(false, false, false)
            )
        }
    }

    /**
     * Static entry points. Each call creates a new ResultContract, which keeps no state between
     * calls.
     */
    companion object : NFBaseActivity.RtuCompanion<Result> {
        @JvmStatic
        fun newIntent(
            context: Context,
            documentScannerConfiguration: DocumentScannerConfiguration
        ) = ResultContract().createIntent(context, documentScannerConfiguration)

        @JvmStatic
        fun forceClose(context: Context, animated: Boolean) {
            NFBaseActivity.forceCloseInternal(
                context,
                DocumentScannerActivity::class.java,
                animated
            )
        }

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result =
            ResultContract().parseResult(resultCode, data)
    }
}
