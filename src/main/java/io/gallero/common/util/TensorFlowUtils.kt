/*
 * Configures native TensorFlow acceleration from caller flags, overridden by per-device lists.
 * prepareTensorFlow builds an uppercase BRAND_MODEL key and may turn off GPU program caching for
 * listed models. It turns GPU acceleration off for listed brands or models and otherwise passes
 * the caller's flag through, then passes the XNNPACK flag unchanged.
 */
package io.gallero.common.util

import android.os.Build

import java.util.Locale

class TensorFlowUtils {

  companion object {

    private val MODELS_WITHOUT_GPU_PROGRAM_CACHING = listOf(
      "SAMSUNG_SM-S908",
      "SAMSUNG_SM-S906",
      "SAMSUNG_SM-S901"
    )

    private val MODELS_WITHOUT_GPU_ACCELERATION = listOf(
      "CAT_S52",
      "BLACKVIEW_BV4900",
      "REDMI_ANGELICA", "REDMI_ANGELICAN", "REDMI_M2006C3MNG", "REDMI_M2006C3MG", "REDMI_DANDELION", "REDMI_220233L2G",
      "REDMI_M2006C3LC", "REDMI_M2006C3LG", "REDMI_M2006C3LI", "REDMI_M2006C3LVG", "REDMI_CATTAIL", "REDMI_M2006C3MII",
      "REDMI_GALAHAD", "REDMI_M2004J19C", "REDMI_M2004J19G", "REDMI_M2010J19SI",
      "SAMSUNG_SM-G530FZ",
    )

    private val BRANDS_WITHOUT_GPU_ACCELERATION = listOf(
      "WIKO",
    )

    private fun getDeviceModelByBrandName(): String {
      // Locale.ROOT keeps uppercasing independent of the device locale; brand Redmi with model
      // M2006C3MG gives REDMI_M2006C3MG, which the lists compare by exact equality.
      return getDeviceBrandName() + "_" + getDeviceModelName()
    }

    private fun getDeviceBrandName() = Build.BRAND.uppercase(Locale.ROOT)
    private fun getDeviceModelName() = Build.MODEL.uppercase(Locale.ROOT)

    @JvmStatic
    fun prepareTensorFlow(allowXnnpackAcceleration: Boolean, allowGpuAcceleration: Boolean) {
      val deviceModelName = getDeviceModelByBrandName()
      val deviceBrand = getDeviceBrandName()

      // Caching is only ever switched off here; unlisted models leave the native setting as it is.
      if (MODELS_WITHOUT_GPU_PROGRAM_CACHING.contains(deviceModelName)) {
        allowGpuProgramCaching(false)
      }
      if (BRANDS_WITHOUT_GPU_ACCELERATION.contains(deviceBrand)
        || MODELS_WITHOUT_GPU_ACCELERATION.contains(deviceModelName)) {
        allowGpuAcceleration(false)
      } else {
        allowGpuAcceleration(allowGpuAcceleration)
      }
      allowXnnpackAcceleration(allowXnnpackAcceleration)
    }

    @JvmStatic
    external fun precompilePrograms(programsPath: String)

    @JvmStatic
    private external fun allowGpuProgramCaching(allowed: Boolean)

    @JvmStatic
    private external fun allowGpuAcceleration(allowed: Boolean)

    @JvmStatic
    private external fun allowXnnpackAcceleration(allowed: Boolean)
  }
}
