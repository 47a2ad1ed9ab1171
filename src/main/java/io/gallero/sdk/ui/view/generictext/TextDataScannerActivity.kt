/*
 * Launches the text data scanner screen and turns its outcome into a typed result for callers. The
 * companion builds the launch intent by nesting both configurations in one bundle.
 * `ResultContract` and `extractResult` both parse the returned code and parcelable array into the
 * same `Result`. Dependencies come from a lazily built UI component, which `initDependencies`
 * passes to the scanner component to inject the activity.
 */
package io.gallero.sdk.ui.view.generictext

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
import io.gallero.sdk.ui.di.components.DaggerTextDataScannerComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfiguration
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult

class TextDataScannerActivity : BaseTextDataScannerActivity(), HasComponent<SDKUIComponent> {

  /**
   * Built only on first access, from the SDK component of a `GalleroSDK` wrapping the application,
   * so the first `initDependencies` call creates it.
   */
  override val component: SDKUIComponent by lazy {
    DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).getSdkComponent()).build()
  }

  override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

  override fun initDependencies() {
    DaggerTextDataScannerComponent.builder().sDKUIComponent(component).build().inject(this)
  }

  /**
   * Setup is delegated to `performOnCreate` and `super.onCreate` is not called here, so the lint
   * check for the missing super call is suppressed.
   */
  @SuppressLint("MissingSuperCall")
  override fun onCreate(savedInstanceState: Bundle?) {
    performOnCreate(savedInstanceState)
  }

  /**
   * `result` is null unless the screen returned `RESULT_OK` with data; the two flags are derived
   * only from `resultCode`.
   */
  data class Result(
    override val resultCode: Int,
    override val result: List<TextDataScannerStepResult>?,
    override val isLicenseInvalid: Boolean,
    override val sdkIsNotInitialized: Boolean,
  ) : GalleroActivityResult<List<TextDataScannerStepResult>?>

  class ResultContract : ActivityResultContract<TextDataScannerConfiguration, Result>() {

    override fun createIntent(context: Context, configuration: TextDataScannerConfiguration): Intent {
      return newIntent(context, configuration)
    }

    /**
     * With `RESULT_OK` and an intent, the array under "rtuResult" must be present and hold only
     * step results. For example, `resultCode` 501 gives null data, `isLicenseInvalid` true and
     * `sdkIsNotInitialized` false.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Result {
      val data = if (resultCode == Activity.RESULT_OK && intent != null) {
        intent
          .getParcelableArrayExtra("rtuResult")!!
          .map { it as TextDataScannerStepResult }
          .toList()
      } else {
        null
      }
      // 501 signals an invalid license, 502 an uninitialized SDK
      return Result(resultCode, data, resultCode == 501, resultCode == 502)
    }
  }

  companion object : NFBaseActivity.RtuCompanion<Result> {

    @JvmStatic
    fun forceClose(context: Context) = NFBaseActivity.forceCloseInternal(context, TextDataScannerActivity::class.java)

    /**
     * Both configurations go into an inner bundle, which is stored under the same
     * "CUSTOM_CONFIGURATION" key used inside it, so readers must unwrap the bundle first.
     */
    @JvmStatic
    fun newIntent(context: Context, scannerConfiguration: TextDataScannerConfiguration): Intent {
      val intent = Intent(context, TextDataScannerActivity::class.java)
      val extras = Bundle()
      extras.putParcelable("CUSTOM_CONFIGURATION", scannerConfiguration.config)
      extras.putParcelable("NATIVE_CUSTOM_CONFIGURATION", scannerConfiguration.nativeConfig)
      intent.putExtra("CUSTOM_CONFIGURATION", extras)
      return intent
    }

    /**
     * Uses a fresh `ResultContract`, so this path and the contract path parse results identically.
     */
    @JvmStatic
    override fun extractResult(resultCode: Int, data: Intent?): Result {
      return ResultContract().parseResult(resultCode, data)
    }
  }
}
