/*
 * Receives license errors from the license manager on any thread and reposts them to the main
 * looper. There, the status and feature codes become enums, the optional listener is called, and
 * both are logged at debug level.
 */
package io.gallero.sdk

import android.os.Handler
import android.os.Looper
import app.listener.ImageListener
import app.listener.LicenseStatus
import app.listener.SdkFeature
import io.gallero.sap.SDKLicenseErrorHandler
import io.gallero.sdk.util.log.Logger

class MainThreadLicenseErrorHandler(
  val handler: ImageListener?,
  val logger: Logger
) : SDKLicenseErrorHandler {

  val mainHandler: Handler = Handler(Looper.getMainLooper())

  /**
   * Posting makes the listener run on the main thread even when handle is called from a worker;
   * handle returns before it runs.
   */
  override fun handle(licenseStatusCode: Int, featureCode: Int, errorMessage: String) {
    mainHandler.post {
      notifyLicenseStatus(licenseStatusCode, featureCode, this, errorMessage)
    }
  }

  private companion object {
    fun notifyLicenseStatus(licenseStatusCode: Int, featureCode: Int, errorHandler: MainThreadLicenseErrorHandler, errorMessage: String) {
      val licenseStatus = LicenseStatus.fromCode(licenseStatusCode)
      val feature = SdkFeature.fromCode(featureCode)
      errorHandler.handler?.onImage(licenseStatus, feature, errorMessage)
      errorHandler.logger.logDebug("GalleroSDK", "license status:" + licenseStatus.name + " message:" + errorMessage)
      // The feature line is logged only when a specific feature was refused.
      if (feature != SdkFeature.NoSdkFeature) {
        errorHandler.logger.logDebug("GalleroSDK", "feature not available:" + feature.name)
      }
    }
  }

}
