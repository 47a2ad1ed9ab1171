/*
 * Applies a scanner configuration, made of a JSON-derived object plus a native-only object, to a
 * finder camera screen that has already been inflated. setConfiguration stores both objects.
 * applyConfiguration later walks the parameters each object yields from getIterator and pushes
 * each value onto one of four targets: the view bindings, the embedded DocumentScannerView, the
 * Activity window or the camera view model. JSON parameters are handled first and native ones
 * second, so a native value is applied after any JSON parameter that touches the same setting.
 * Last, the auto-snap progress indicator is routed to the polygon, the finder or neither, based on
 * two flags.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible

import io.gallero.sdk.docdetection.ui.DocumentScannerView
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.configuration.json.JsonCapturePhotoQualityPrioritization
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityFinderCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel
import io.gallero.sdk.ui.view.camera.configuration.json.FinderDocumentScannerJsonConfiguration
import io.gallero.sdk.ui.view.camera.configuration.json.FinderDocumentScannerNativeConfiguration
import io.gallero.sdk.ui.view.camera.configuration.json.FinderDocumentScannerNativeParameter
import io.gallero.sdk.ui.view.camera.configuration.json.FinderDocumentScannerParameter
import io.gallero.sdk.ui.view.camera.configuration.json.getIterator
import io.gallero.sdk.ui.view.camera.configuration.json.toSdk as imageFilterToSdk
import kotlin.math.roundToInt

/**
 * Holds configuration state between setConfiguration and applyConfiguration. setConfiguration has
 * to be called first, or both lists are empty and only the final progress routing runs, using its
 * defaults.
 */
class FinderDocumentScannerConfigurationHelper {

    /**
     * JSON-side configuration. It is read through this.config inside the loop, because the loop
     * variable of the same name shadows it.
     */
    private var config: FinderDocumentScannerJsonConfiguration? = null
    /**
     * Native-only configuration. Its parameters carry their own values, so this field is only used
     * to obtain the iterator.
     */
    private var nativeConfig: FinderDocumentScannerNativeConfiguration? = null

    /**
     * Only stores the references and touches no views. Calling it again replaces both objects,
     * including with null, and the new values take effect on the next applyConfiguration call.
     */
    fun setConfiguration(
        config: FinderDocumentScannerJsonConfiguration?,
        nativeConfig: FinderDocumentScannerNativeConfiguration?
    ) {
        this.config = config
        this.nativeConfig = nativeConfig
    }

    /**
     * Must run on the main thread after the binding is inflated, because every branch mutates
     * views or the window directly.
     */
    fun applyConfiguration(
        activity: Activity,
        cameraBinding: GalleroSdkActivityFinderCameraBinding,
        cameraViewModel: DocumentScannerCameraViewModel
    ) {
        // This is the same object as cameraBinding.cameraView.binding, which some branches spell
        // out in full. Both paths reach the same views.
        val viewBinding = cameraBinding.cameraView.binding

        // A null configuration gives an empty list, so that section is skipped rather than
        // failing.
        val parameters = this.config?.getIterator() ?: emptyList()
        val nativeParameters = this.nativeConfig?.getIterator() ?: emptyList()

        // Each branch reads its matching field with !!. The precondition is that getIterator only
        // yields a parameter whose field is non-null, otherwise the branch throws
        // NullPointerException.
        parameters.forEach { config ->
            when (config) {
                FinderDocumentScannerParameter.CancelButtonTitle -> {
                    val value = this.config?.cancelButtonTitle
                    viewBinding.cancel.setText(value!!)
                }
                FinderDocumentScannerParameter.EnableCameraButtonTitle -> {
                    val value = this.config?.enableCameraButtonTitle
                    cameraBinding.cameraView.permissionBinding.enableCameraBtn.text = value!!
                }
                FinderDocumentScannerParameter.EnableCameraExplanationText -> {
                    val value = this.config?.enableCameraExplanationText
                    cameraBinding.cameraView.permissionBinding.cameraPermissionDescription.text = value!!
                }
                FinderDocumentScannerParameter.FlashEnabled -> {
                    val value = this.config?.flashEnabled!!
                    cameraViewModel.setFlashEnabled(value)
                }
                // The button stays visible only when the config does not hide it and the device
                // reports a camera flash. For example, hidden=false on a device without flash
                // still gives isVisible=false.
                FinderDocumentScannerParameter.FlashButtonHidden -> {
                    val value = this.config?.flashButtonHidden!!
                    viewBinding.flashBtn.isVisible =
                        !value && viewBinding.flashBtn.context
                            .packageManager
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                }
                // Only a true value acts, and false leaves the view and model as they were. Both
                // this branch and AutoSnappingEnabled call setAutoSnappingEnabled, so the final
                // state depends on which one getIterator yields later.
                FinderDocumentScannerParameter.ShutterButtonHidden -> {
                    val value = this.config?.shutterButtonHidden!!
                    if (value) {
                        cameraViewModel.shutterButtonHidden = value
                        viewBinding.shutterBtn.isVisible = false
                        cameraViewModel.setAutoSnappingEnabled(true)
                    }
                }
                FinderDocumentScannerParameter.AutoSnappingSensitivity -> {
                    val value = this.config?.autoSnappingSensitivity!!
                    cameraViewModel.setAutosnappingSensitivity(value.toFloat())
                }
                FinderDocumentScannerParameter.AutoSnappingEnabled -> {
                    val value = this.config?.autoSnappingEnabled!!
                    cameraViewModel.setAutoSnappingEnabled(value)
                }
                FinderDocumentScannerParameter.FinderEnabled -> {
                    val value = this.config?.finderEnabled!!
                    cameraBinding.cameraView.finderViewEnabled = value
                }
                FinderDocumentScannerParameter.FinderLineColor -> {
                    val value = this.config?.finderLineColor!!.toSdk()
                    cameraBinding.cameraView.binding.documentScannerView.finderViewController.setStrokeColor(
                        value
                    )

                }
                // The value is truncated to whole dp before conversion to pixels. For example, 2.7
                // becomes 2 dp, which on a density of 3.0 gives 6 px after roundToInt.
                FinderDocumentScannerParameter.FinderLineWidth -> {
                    val value = this.config?.finderLineWidth
                    cameraBinding.cameraView.binding.documentScannerView.finderViewController.setStrokeWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            value!!.toInt().toFloat(),
                            cameraBinding.cameraView.context.resources.displayMetrics
                        ).roundToInt()
                    )
                }
                // The overlay color goes to the finder controller, not to the polygon
                // configuration.
                FinderDocumentScannerParameter.CameraOverlayColor -> {
                    val value = this.config?.cameraOverlayColor!!.toSdk()
                    cameraBinding.cameraView.binding.documentScannerView.finderViewController.setOverlayColor(
                        value
                    )
                }
                FinderDocumentScannerParameter.IgnoreBadAspectRatio -> {
                    val value = this.config?.ignoreBadAspectRatio!!
                    cameraViewModel.setIgnoreBadAspectRatio(value)
                }
                // The OK hint text is stored in hintDontMove on the camera view.
                FinderDocumentScannerParameter.TextHintOK -> {
                    val value = this.config?.textHintOK
                    cameraBinding.cameraView.hintDontMove = value!!
                }
                FinderDocumentScannerParameter.TextHintTooNoisy -> {
                    val value = this.config?.textHintTooNoisy
                    cameraBinding.cameraView.hintTooNoisy = value!!
                }
                FinderDocumentScannerParameter.TextHintTooDark -> {
                    val value = this.config?.textHintTooDark
                    cameraBinding.cameraView.hintTooDark = value!!
                }
                FinderDocumentScannerParameter.TextHintTooSmall -> {
                    val value = this.config?.textHintTooSmall
                    cameraBinding.cameraView.hintTooSmall = value!!
                }
                FinderDocumentScannerParameter.TextHintOffCenter -> {
                    val value = this.config?.textHintOffCenter
                    cameraBinding.cameraView.hintOffCenter = value!!
                }
                FinderDocumentScannerParameter.TextHintBadAngles -> {
                    val value = this.config?.textHintBadAngles
                    cameraBinding.cameraView.hintBadAngles = value!!
                }
                FinderDocumentScannerParameter.TextHintBadAspectRatio -> {
                    val value = this.config?.textHintBadAspectRatio
                    cameraBinding.cameraView.hintBadAspectRatio = value!!
                }
                FinderDocumentScannerParameter.TextHintNothingDetected -> {
                    val value = this.config?.textHintNothingDetected
                    cameraBinding.cameraView.hintNothingDetected = value!!
                }
                FinderDocumentScannerParameter.PolygonColor -> {
                    val value = this.config?.polygonColor!!.toSdk()
                    viewBinding.documentScannerView.polygonConfiguration.setStrokeColor(
                        value
                    )
                }
                FinderDocumentScannerParameter.PolygonColorOK -> {
                    val value = this.config?.polygonColorOK!!.toSdk()
                    viewBinding.documentScannerView.polygonConfiguration.setStrokeColorOK(
                        value
                    )
                }
                FinderDocumentScannerParameter.PolygonBackgroundColor -> {
                    val backgroundColor = this.config?.polygonBackgroundColor!!.toSdk()
                    viewBinding.documentScannerView.polygonConfiguration.setFillColor(
                        backgroundColor
                    )
                }
                FinderDocumentScannerParameter.PolygonBackgroundColorOK -> {
                    val backgroundColorOK = this.config?.polygonBackgroundColorOK!!.toSdk()
                    viewBinding.documentScannerView.polygonConfiguration.setFillColorOK(
                        backgroundColorOK
                    )
                }
                // Same truncate-then-convert path as FinderLineWidth. For example, 1.9 becomes 1
                // dp, which is 3 px at a density of 3.0.
                FinderDocumentScannerParameter.PolygonLineWidth -> {
                    val lineWidth = this.config?.polygonLineWidth
                    viewBinding.documentScannerView.polygonConfiguration.setStrokeWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            lineWidth!!.toInt().toFloat(),
                            viewBinding.documentScannerView.context.resources.displayMetrics
                        ).roundToInt()
                    )
                }
                FinderDocumentScannerParameter.ShutterButtonManualInnerColor -> {
                    val value = this.config?.shutterButtonManualInnerColor!!.toSdk()
                    viewBinding.shutterBtn.setShutterButtonManualInnerColor(value)
                }
                FinderDocumentScannerParameter.ShutterButtonManualOuterColor -> {
                    val value = this.config?.shutterButtonManualOuterColor!!.toSdk()
                    viewBinding.shutterBtn.setShutterButtonManualOuterColor(value)
                }
                FinderDocumentScannerParameter.ShutterButtonAutoInnerColor -> {
                    val value = this.config?.shutterButtonAutoInnerColor!!.toSdk()
                    viewBinding.shutterBtn.setShutterButtonAutoInnerColor(value)
                }
                FinderDocumentScannerParameter.ShutterButtonAutoOuterColor -> {
                    val value = this.config?.shutterButtonAutoOuterColor!!.toSdk()
                    viewBinding.shutterBtn.setShutterButtonAutoOuterColor(value)
                }
                FinderDocumentScannerParameter.CameraModule -> {
                    val value = this.config?.cameraModule
                    cameraBinding.cameraView.setCameraModule(value!!.toSdk())
                }
                // A child with camera_preview_view under the root layout is colored if found.
                // Otherwise findViewById returns null and the elvis falls back to coloring the
                // root layout itself.
                FinderDocumentScannerParameter.CameraBackgroundColor -> {
                    val value = this.config?.cameraBackgroundColor!!.toSdk()
                    val cameraView = viewBinding.cameraRootLayout.findViewById<View>(R.id.camera_preview_view)
                    cameraView?.let { view -> view.setBackgroundColor(value) }
                        ?: viewBinding.cameraRootLayout.setBackgroundColor(value)
                }
                // This is the only branch using safe calls throughout. A null mode or a null
                // conversion result skips the call instead of throwing.
                FinderDocumentScannerParameter.OrientationLockMode -> {
                    this.config?.orientationLockMode?.toSdk()?.let { mode ->
                        cameraBinding.cameraView.setCameraOrientationMode(mode)
                    }
                }
                // The same color fills the status bar, the top toolbar and the permission view, so
                // the bar area looks continuous whether or not permission is granted.
                FinderDocumentScannerParameter.TopBarBackgroundColor -> {
                    val topBarColor = this.config?.topBarBackgroundColor!!.toSdk()
                    val window: Window? = activity.window
                    if (window != null) {
                        // Without this flag the window would not draw the status bar background,
                        // and statusBarColor would have no visible effect.
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window.statusBarColor = topBarColor
                    }
                    // Light colors switch the status bar icons to dark. For example, white has
                    // luminance 1.0 and sets the flag, while black at 0.0 does not. The assignment
                    // replaces any other systemUiVisibility bits already set.
                    if (ColorUtils.calculateLuminance(topBarColor) > 0.5) {
                        window?.decorView?.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    viewBinding.cameraTopToolbar.setBackgroundColor(topBarColor)
                    cameraBinding.cameraView.permissionBinding.cameraPermissionView.setBackgroundColor(
                        topBarColor
                    )
                }
                FinderDocumentScannerParameter.UseButtonsAllCaps -> {
                    val value = this.config?.useButtonsAllCaps!!
                    viewBinding.cancel.isAllCaps = value
                    cameraBinding.cameraView.permissionBinding.enableCameraBtn.isAllCaps = value
                }
                // Both parameters share one branch, so when both are present the same list is
                // built twice with identical results. A color that is absent falls back to a
                // library color resource.
                FinderDocumentScannerParameter.TopBarButtonsActiveColor,
                FinderDocumentScannerParameter.TopBarButtonsInactiveColor -> {
                    // If only the inactive color is configured, the active color comes from
                    // gallero_sdk_colorAccent.
                    val buttonsActiveColor =
                        if (parameters.contains(FinderDocumentScannerParameter.TopBarButtonsActiveColor)) {
                            this.config?.topBarButtonsActiveColor!!.toSdk()
                        } else {
                            ContextCompat.getColor(
                                activity,
                                R.color.gallero_sdk_colorAccent
                            )
                        }
                    val buttonsInactiveColor =
                        if (parameters.contains(FinderDocumentScannerParameter.TopBarButtonsInactiveColor)) {
                            this.config?.topBarButtonsInactiveColor!!.toSdk()
                        } else {
                            ContextCompat.getColor(
                                activity,
                                R.color.gallero_sdk_camera_tool_button_color_inactive
                            )
                        }
                    // ColorStateList picks the first entry whose state matches. Pressed or checked
                    // resolve to the active color, and unchecked resolves to the inactive color,
                    // so order matters here.
                    val states = arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    )
                    val colors = intArrayOf(
                        buttonsActiveColor,
                        buttonsActiveColor,
                        buttonsInactiveColor
                    )
                    val csl = ColorStateList(states, colors)
                    viewBinding.flashIcon.setColorFilter(csl)

                    viewBinding.cancel.setColorFilter(csl, buttonsActiveColor)
                    // The permission screen uses only the active color, as a plain color with no
                    // state list.
                    cameraBinding.cameraView.permissionBinding.cameraPermissionDescription.setTextColor(
                        buttonsActiveColor
                    )
                    cameraBinding.cameraView.permissionBinding.enableCameraBtn.setTextColor(
                        buttonsActiveColor
                    )
                    cameraBinding.cameraView.permissionBinding.cameraPermissionIcon.setColorFilter(
                        buttonsActiveColor
                    )
                }
                FinderDocumentScannerParameter.TouchToFocusEnabled -> {
                    val value = this.config?.touchToFocusEnabled
                    viewBinding.documentScannerView.cameraConfiguration.setAutoFocusOnTouch(value!!)
                }
                FinderDocumentScannerParameter.CameraPreviewMode -> {
                    val value = this.config?.cameraPreviewMode
                    cameraBinding.cameraView.setCameraPreviewMode(value!!.toSdk())
                }
                // This cast assumes the hint background is a GradientDrawable and throws
                // ClassCastException otherwise.
                FinderDocumentScannerParameter.UserGuidanceBackgroundColor -> {
                    val drawable = viewBinding.hint.background as GradientDrawable
                    // Both gradient stops get the same color, which renders as a solid fill.
                    val userGuidanceBackgroundColor =
                        this.config?.userGuidanceBackgroundColor!!.toSdk()
                    val backgroundColors = intArrayOf(
                        userGuidanceBackgroundColor, userGuidanceBackgroundColor
                    )
                    (drawable.mutate() as GradientDrawable).colors = backgroundColors
                }
                FinderDocumentScannerParameter.UserGuidanceTextColor -> {
                    val userGuidanceTextColor = this.config?.userGuidanceTextColor
                    viewBinding.hint.setTextColor(userGuidanceTextColor!!.toSdk())
                }
                FinderDocumentScannerParameter.UserGuidanceFontSize -> {
                    val userGuidanceFontSize = this.config?.userGuidanceFontSize
                    // TextView.textSize takes scaled pixels, so the value is treated as sp.
                    viewBinding.hint.textSize = userGuidanceFontSize!!.toFloat()
                }
                FinderDocumentScannerParameter.ForceUserGuidance -> {
                    val forceUserGuidance = this.config?.forceUserGuidance!!
                    cameraViewModel.setForceUserGuidance(forceUserGuidance)
                }
                FinderDocumentScannerParameter.FinderAspectRatio -> {
                    val finderAspectRatio = this.config?.finderAspectRatio
                    // The single configured ratio is wrapped in a one-element list, because the
                    // view model accepts a list of ratios.
                    cameraViewModel.setRequiredAspectRatio(listOf(finderAspectRatio!!.toSdk()))
                }
                FinderDocumentScannerParameter.DefaultPageFilter -> {
                    val value = this.config?.defaultPageFilter
                    cameraViewModel.setImageFilterType(value!!.imageFilterToSdk())
                }
                FinderDocumentScannerParameter.ImageScale -> {
                    val imageScale = this.config?.imageScale
                    cameraViewModel.setImageScale(imageScale!!.toFloat())
                }
                FinderDocumentScannerParameter.AcceptedSizeScore -> {
                    val value = this.config?.acceptedSizeScore
                    cameraViewModel.setAcceptedSizeScore(
                        value!!
                    )
                }
                FinderDocumentScannerParameter.AcceptedAngleScore -> {
                    val value = this.config?.acceptedAngleScore
                    cameraViewModel.setAcceptedAngleScore(
                        value!!
                    )
                }
                FinderDocumentScannerParameter.LockDocumentAspectRatioToFinder -> {
                    val value = this.config?.lockDocumentAspectRatioToFinder!!
                    cameraBinding.cameraView.lockDocumentAspectRatioToFinder = value
                }
                // One color is sent to both the polygon and the finder, because the final step
                // decides which of the two actually shows progress.
                FinderDocumentScannerParameter.AutoSnapProgressColor -> {
                    val autoSnapProgress = this.config?.autoSnapProgressColor!!.toSdk()
                    viewBinding.documentScannerView.polygonConfiguration.setAutoSnappingProgressStrokeColor(
                        autoSnapProgress
                    )
                    viewBinding.documentScannerView.finderViewController.setAutoSnappingProgressStrokeColor(
                        autoSnapProgress
                    )
                }
                // Unlike the other line widths, this value is passed as a raw integer with no dp
                // conversion. The same applies to PolygonCornerRadius.
                FinderDocumentScannerParameter.AutoSnapProgressLineWidth -> {
                    val autoSnapProgressWidth = this.config?.autoSnapProgressLineWidth!!.toInt()
                    viewBinding.documentScannerView.polygonConfiguration.setAutoSnappingProgressStrokeWidth(
                        autoSnapProgressWidth
                    )
                    viewBinding.documentScannerView.finderViewController.setAutoSnappingProgressStrokeWidth(
                        autoSnapProgressWidth
                    )
                }
                // This only sets the view flag. polygonEnabled is read again after the loops to
                // choose where progress is drawn.
                FinderDocumentScannerParameter.PolygonEnabled -> {
                    val enabled = this.config?.polygonEnabled!!
                    cameraBinding.cameraView.polygonViewEnabled = enabled
                }
                FinderDocumentScannerParameter.PolygonCornerRadius -> {
                    val value = this.config?.polygonCornerRadius!!
                    viewBinding.documentScannerView.polygonConfiguration.setCornerRadius(
                        value.toInt()
                    )
                }
                // The limit is applied only when both sides are positive. For example, 0 x 800 is
                // skipped, while 1200.7 x 800.2 becomes Size(1200, 800) after truncation.
                FinderDocumentScannerParameter.DocumentImageSizeLimit -> {
                    val value = this.config?.documentImageSizeLimit
                    if (value!!.width > 0.0 && value.height > 0.0) {
                        cameraViewModel.setDocumentImageSizeLimit(
                            PageStorageProcessor.Configuration.Size(
                                value.width.toInt(),
                                value.height.toInt()
                            )
                        )
                    }
                }
                FinderDocumentScannerParameter.PhotoQualityPrioritization -> {
                    // Only QUALITY changes anything. Every other value leaves the camera
                    // configuration untouched, and a later native ForceMaxSnappingSize can still
                    // overwrite the size flag set here.
                    when (this.config?.photoQualityPrioritization!!) {
                        JsonCapturePhotoQualityPrioritization.QUALITY -> {
                            viewBinding.documentScannerView.cameraConfiguration.setForceMaxSnappingSize(
                                true
                            )
                            viewBinding.documentScannerView.cameraConfiguration.setForceMaxSnappingQuality(
                                true
                            )
                        }
                        else -> Unit
                    }
                }
                // Each button gets a label and a hint combined into one content description.
                FinderDocumentScannerParameter.AccessibilityConfiguration -> {
                    val accessibilityConfiguration = this.config?.accessibilityConfiguration!!
                    viewBinding.cancel.contentDescription =
                        prepareAccessibilityDescription(
                            accessibilityConfiguration.cancelButtonAccessibilityLabel,
                            accessibilityConfiguration.cancelButtonAccessibilityHint
                        )
                    viewBinding.flashBtn.contentDescription =
                        prepareAccessibilityDescription(
                            accessibilityConfiguration.flashButtonAccessibilityLabel,
                            accessibilityConfiguration.flashButtonAccessibilityHint
                        )
                    viewBinding.shutterBtn.contentDescription =
                        prepareAccessibilityDescription(
                            accessibilityConfiguration.shutterButtonAccessibilityLabel,
                            accessibilityConfiguration.shutterButtonAccessibilityHint
                        )
                }
                else -> Unit
            }
        }

        // This runs after the JSON loop, so where both set the same camera configuration, the
        // native value is written last.
        nativeParameters.forEach { config ->
            when (config) {
                is FinderDocumentScannerNativeParameter.HardwareSnapButton -> {
                    // Stores the key code on the view model, which the JSON section never writes.
                    cameraViewModel.hardwareButtonKeyCode = config.value
                }
                is FinderDocumentScannerNativeParameter.ForceMaxSnappingSize -> {
                    viewBinding.documentScannerView.cameraConfiguration.setForceMaxSnappingSize(
                        config.value
                    )
                }
                is FinderDocumentScannerNativeParameter.DelayAfterFocusCompleteMs -> {
                    viewBinding.documentScannerView.cameraConfiguration.delayAfterFocusCompleteMs =
                        config.value
                }
                is FinderDocumentScannerNativeParameter.ShutterSoundEnabled -> {
                    cameraViewModel.setShutterSoundEnabled(config.value)
                }
                is FinderDocumentScannerNativeParameter.DrawPolygonShadows -> {
                    viewBinding.documentScannerView.polygonConfiguration.setDrawShadows(
                        config.value
                    )
                }
            }
        }

        // With no config or no value, both flags default to true, which puts the progress
        // indicator on the polygon.
        val autoSnapProgressEnabled = this.config?.autoSnapProgressEnabled ?: true
        val polygonEnabled = this.config?.polygonEnabled ?: true
        val documentScannerView = viewBinding.documentScannerView
        applyFinderPolygonProgressParams(
            documentScannerView,
            autoSnapProgressEnabled,
            polygonEnabled
        )
    }

    // The auto-snap progress is shown on the polygon when it is enabled, otherwise on the finder
    private fun applyFinderPolygonProgressParams(
        documentScannerView: DocumentScannerView,
        autoSnapProgressEnabled: Boolean,
        polygonEnabled: Boolean,
    ) {
        // At most one of the two flags is true. For example, enabled=true with polygon=false gives
        // finder progress only, and enabled=false turns off both.
        val isPolygonProgress = autoSnapProgressEnabled && polygonEnabled
        val isFinderProgress = autoSnapProgressEnabled && !polygonEnabled

        documentScannerView.polygonConfiguration.setAutoSnapProgressEnabled(
            isPolygonProgress
        )
        documentScannerView.finderViewController.setAutoSnapProgressEnabled(
            isFinderProgress
        )
    }

    private fun prepareAccessibilityDescription(
        label: String?,
        hint: String?
    ): String {
        // Puts the label on one line and the hint on the next, using a string template.
        return "$label\n$hint"
    }
}
