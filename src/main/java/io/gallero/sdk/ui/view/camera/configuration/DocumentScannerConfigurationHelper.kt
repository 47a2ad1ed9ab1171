/*
 * Copies a scanner configuration onto the camera screen's views and view model. setConfiguration
 * must run first to store a JSON-derived configuration and a native-only configuration.
 * applyConfiguration then walks the parameters that each stored configuration lists through
 * getIterator. For each parameter it reads the matching property, converts it with toSdk where
 * needed, and passes it to one of these targets: the inner camera layout bindings, the camera
 * view, the document scanner view's camera and polygon configurations, or the view model. JSON
 * parameters are applied before native ones, so native settings are the later calls on any shared
 * setter.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.configuration.json.JsonCapturePhotoQualityPrioritization
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel
import io.gallero.sdk.ui.view.camera.configuration.json.DocumentScannerJsonConfiguration
import io.gallero.sdk.ui.view.camera.configuration.json.DocumentScannerNativeConfiguration
import io.gallero.sdk.ui.view.camera.configuration.json.DocumentScannerNativeParam
import io.gallero.sdk.ui.view.camera.configuration.json.DocumentScannerParameter
import io.gallero.sdk.ui.view.camera.configuration.json.getIterator
import io.gallero.sdk.ui.view.camera.configuration.json.toSdk as toSdkFilter
import kotlin.math.roundToInt

/**
 * Holds the two configurations between setConfiguration and applyConfiguration. It keeps no view
 * or activity references, so the same instance can apply its stored values to a new binding.
 */
class DocumentScannerConfigurationHelper {

    /**
     * JSON-derived settings, or null. When null, applyConfiguration skips the whole first loop.
     */
    private var config: DocumentScannerJsonConfiguration? = null

    /**
     * Native-only settings, or null. When null, applyConfiguration skips the second loop.
     */
    private var nativeConfig: DocumentScannerNativeConfiguration? = null

    /**
     * Replaces both stored configurations at once. Passing null for either side makes later
     * applyConfiguration calls ignore that side; it does not reset views already configured.
     */
    fun setConfiguration(
        config: DocumentScannerJsonConfiguration?,
        nativeConfig: DocumentScannerNativeConfiguration?
    ) {
        this.config = config
        this.nativeConfig = nativeConfig
    }

    /**
     * Must run after setConfiguration. Views and the view model change only for parameters that
     * getIterator lists, so anything not listed keeps its layout or view model default. Each
     * branch dereferences its property with !!, so a listed parameter whose property is null
     * throws NullPointerException and stops the remaining parameters from being applied.
     */
    fun applyConfiguration(
        activity: Activity,
        cameraBinding: GalleroSdkActivityCameraBinding,
        cameraViewModel: DocumentScannerCameraViewModel
    ) {
        // Inner layout binding of the camera view. Camera-level setters, hint texts and the
        // permission screen go through cameraBinding.cameraView instead.
        val binding = cameraBinding.cameraView.binding
        // Falling back to empty lists turns a missing configuration into no work instead of a null
        // check in every branch.
        val parameters = config?.getIterator() ?: listOf()
        val nativeParameters = nativeConfig?.getIterator() ?: listOf()

        parameters.forEach { param ->
            when (param) {
                DocumentScannerParameter.AcceptedAngleScore -> {
                    // Scores are handed to the view model unchanged. Any range checking happens
                    // there, not here.
                    cameraViewModel.setAcceptedAngleScore(config?.acceptedAngleScore!!)
                }
                DocumentScannerParameter.AcceptedSizeScore -> {
                    cameraViewModel.setAcceptedSizeScore(config?.acceptedSizeScore!!)
                }
                DocumentScannerParameter.AutoSnappingButtonHidden -> {
                    // The flag is inverted: true hides the button and false shows it.
                    binding.autoSnapBtn.isVisible = !config?.autoSnappingButtonHidden!!
                }
                DocumentScannerParameter.AutoSnappingButtonTitle -> {
                    binding.automaticText.text = config?.autoSnappingButtonTitle
                }
                DocumentScannerParameter.AutoSnappingEnabled -> {
                    cameraViewModel.setAutoSnappingEnabled(config?.autoSnappingEnabled!!)
                }
                DocumentScannerParameter.AutoSnappingSensitivity -> {
                    // Sensitivity is narrowed to Float because the view model setter takes a
                    // Float.
                    cameraViewModel.setAutosnappingSensitivity(config?.autoSnappingSensitivity!!.toFloat())
                }
                DocumentScannerParameter.BottomBarBackgroundColor -> {
                    val color = config?.bottomBarBackgroundColor!!.toSdk()
                    binding.cameraBottomToolbar.setBackgroundColor(color)
                    // The permission view is coloured too, so the camera permission screen matches
                    // the bottom bar.
                    cameraBinding.cameraView.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                }
                DocumentScannerParameter.BottomBarButtonsColor -> {
                    val color = config?.bottomBarButtonsColor!!.toSdk()
                    binding.saveBtn.setTextColor(color)
                    // compoundDrawables always has four slots, and empty slots are null, hence the
                    // safe call. SRC_IN tints only the drawable's opaque pixels.
                    binding.saveBtn.compoundDrawables.forEach { drawable ->
                        drawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    }
                    binding.cancelBtn.setTextColor(color)
                    cameraBinding.cameraView.permissionBinding.cameraPermissionDescription.setTextColor(color)
                    cameraBinding.cameraView.permissionBinding.enableCameraBtn.setTextColor(color)
                    // The permission screen's description, button and icon share the bottom bar
                    // buttons' colour.
                    cameraBinding.cameraView.permissionBinding.cameraPermissionIcon.setColorFilter(color)
                }
                DocumentScannerParameter.CameraBackgroundColor -> {
                    val color = config?.cameraBackgroundColor!!.toSdk()
                    // The preview view is looked up by id inside the root layout and may be
                    // absent.
                    val cameraView : View? = binding.cameraRootLayout.findViewById(R.id.camera_preview_view)
                        // If the preview view exists, only it is coloured. Otherwise the root
                        // layout's background gets the colour.
                        cameraView?.setBackgroundColor(color) ?: binding.cameraRootLayout.setBackgroundColor(color)
                }
                DocumentScannerParameter.CameraModule -> {
                    cameraBinding.cameraView.setCameraModule(config?.cameraModule!!.toSdk())
                }
                DocumentScannerParameter.CameraPreviewMode -> {
                    cameraBinding.cameraView.setCameraPreviewMode(config?.cameraPreviewMode!!.toSdk())
                }
                DocumentScannerParameter.TouchToFocusEnabled -> {
                    cameraBinding.cameraView.binding.documentScannerView.cameraConfiguration.setAutoFocusOnTouch(
                        config?.touchToFocusEnabled!!)
                }
                DocumentScannerParameter.CancelButtonTitle -> {
                    binding.cancelBtn.text = config?.cancelButtonTitle
                }
                DocumentScannerParameter.DefaultPageFilter -> {
                    cameraViewModel.setImageFilterType(config?.defaultPageFilter!!.toSdkFilter())
                }
                DocumentScannerParameter.EnableCameraButtonTitle -> {
                    cameraBinding.cameraView.permissionBinding.enableCameraBtn.text =
                        config?.enableCameraButtonTitle
                }
                DocumentScannerParameter.EnableCameraExplanationText -> {
                    cameraBinding.cameraView.permissionBinding.cameraPermissionDescription.text =
                        config?.enableCameraExplanationText
                }
                DocumentScannerParameter.FlashButtonHidden -> {
                    // Two conditions must both hold: the flag is false and the device reports
                    // FEATURE_CAMERA_FLASH. For example, a false flag on a device without flash
                    // still leaves the button hidden.
                    binding.flashBtn.isVisible = !config?.flashButtonHidden!! &&
                        binding.flashBtn.context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                }
                DocumentScannerParameter.FlashButtonTitle -> {
                    binding.flashTextView.text = config?.flashButtonTitle
                }
                DocumentScannerParameter.FlashEnabled -> {
                    cameraViewModel.setFlashEnabled(config?.flashEnabled!!)
                }
                DocumentScannerParameter.ForceUserGuidance -> {
                    cameraViewModel.setForceUserGuidance(config?.forceUserGuidance!!)
                }
                DocumentScannerParameter.IgnoreBadAspectRatio -> {
                    cameraViewModel.setIgnoreBadAspectRatio(config?.ignoreBadAspectRatio!!)
                }
                DocumentScannerParameter.ImageScale -> {
                    cameraViewModel.setImageScale(config?.imageScale!!.toFloat())
                }
                DocumentScannerParameter.MaxNumberOfPages -> {
                    cameraViewModel.setMaxNumberOfPages(config?.maxNumberOfPages!!)
                }
                DocumentScannerParameter.MultiPageButtonHidden -> {
                    binding.multiPageBtn.isVisible = !config?.multiPageButtonHidden!!
                }
                DocumentScannerParameter.MultiPageButtonTitle -> {
                    binding.multiPageText.text = config?.multiPageButtonTitle
                }
                DocumentScannerParameter.MultiPageEnabled -> {
                    cameraViewModel.setMultiPageEnabled(config?.multiPageEnabled!!)
                }
                DocumentScannerParameter.OrientationLockMode -> {
                    // Unlike the other branches, this one uses safe calls, so a missing lock mode
                    // is skipped instead of throwing.
                    config?.orientationLockMode?.toSdk()?.let {
                        cameraBinding.cameraView.setCameraOrientationMode(it)
                    }
                }
                DocumentScannerParameter.PageCounterButtonTitle -> {
                    cameraBinding.cameraView.pageText = config?.pageCounterButtonTitle!!
                }
                DocumentScannerParameter.PhotoQualityPrioritization -> {
                    // Only QUALITY forces the maximum snapping size and quality. Any other value
                    // leaves both settings as they were and does not reset them to false.
                    when (config?.photoQualityPrioritization!!) {
                        JsonCapturePhotoQualityPrioritization.QUALITY -> {
                            binding.documentScannerView.cameraConfiguration.setForceMaxSnappingSize(true)
                            binding.documentScannerView.cameraConfiguration.setForceMaxSnappingQuality(true)
                        }
                        else -> { // do nothing
                        }
                    }
                }
                DocumentScannerParameter.PolygonBackgroundColor -> {
                    binding.documentScannerView.polygonConfiguration.setFillColor(
                        config?.polygonBackgroundColor!!.toSdk())
                }
                DocumentScannerParameter.PolygonBackgroundColorOK -> {
                    binding.documentScannerView.polygonConfiguration.setFillColorOK(
                        config?.polygonBackgroundColorOK!!.toSdk())
                }
                DocumentScannerParameter.PolygonColor -> {
                    binding.documentScannerView.polygonConfiguration.setStrokeColor(
                        config?.polygonColor!!.toSdk())
                }
                DocumentScannerParameter.PolygonColorOK -> {
                    binding.documentScannerView.polygonConfiguration.setStrokeColorOK(
                        config?.polygonColorOK!!.toSdk())
                }
                DocumentScannerParameter.PolygonCornerRadius -> {
                    // The radius is truncated to Int and passed without density conversion. For
                    // example, 10.9 becomes 10 in whatever units setCornerRadius expects.
                    binding.documentScannerView.polygonConfiguration.setCornerRadius(
                        config?.polygonCornerRadius!!.toInt())
                }
                DocumentScannerParameter.PolygonLineWidth -> {
                    val context = binding.documentScannerView.context
                    // Converts a dp width to pixels. The value is truncated first, then scaled,
                    // then rounded: 2.7 becomes 2 dp, which is 6 px at density 3.0.
                    binding.documentScannerView.polygonConfiguration.setStrokeWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            config?.polygonLineWidth!!.toInt().toFloat(),
                            context.resources.displayMetrics
                        ).roundToInt())
                }
                DocumentScannerParameter.PolygonAutoSnapProgressEnabled -> {
                    binding.documentScannerView.polygonConfiguration.setAutoSnapProgressEnabled(
                        config?.polygonAutoSnapProgressEnabled!!)
                }
                DocumentScannerParameter.PolygonAutoSnapProgressLineWidth -> {
                    val context = binding.documentScannerView.context
                    // Same dp-to-pixel conversion as the polygon line width, here for the
                    // auto-snap progress stroke.
                    binding.documentScannerView.polygonConfiguration.setAutoSnappingProgressStrokeWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            config?.polygonAutoSnapProgressLineWidth!!.toInt().toFloat(),
                            context.resources.displayMetrics
                        ).roundToInt())
                }
                DocumentScannerParameter.PolygonAutoSnapProgressColor -> {
                    binding.documentScannerView.polygonConfiguration.setAutoSnappingProgressStrokeColor(
                        config?.polygonAutoSnapProgressColor!!.toSdk())
                }
                DocumentScannerParameter.RequiredAspectRatios -> {
                    // A null list becomes an empty list, so the view model always gets a non-null
                    // list.
                    cameraViewModel.setRequiredAspectRatio(config?.requiredAspectRatios?.map {
                        it.toSdk()
                    } ?: listOf())
                }
                DocumentScannerParameter.ShutterButtonAutoInnerColor -> {
                    binding.shutterBtn.setShutterButtonAutoInnerColor(
                        config?.shutterButtonAutoInnerColor!!.toSdk())
                }
                DocumentScannerParameter.ShutterButtonAutoOuterColor -> {
                    binding.shutterBtn.setShutterButtonAutoOuterColor(
                        config?.shutterButtonAutoOuterColor!!.toSdk())
                }
                DocumentScannerParameter.ShutterButtonHidden -> {
                    // Only true has an effect. It marks the shutter hidden, hides the auto-snap
                    // toggle and forces auto-snapping on so pages can still be captured. False
                    // changes nothing. If the AutoSnappingButtonHidden or AutoSnappingEnabled
                    // branch runs later in the iterator's order, it overrides these values.
                    if (config?.shutterButtonHidden!!) {
                        cameraViewModel.shutterButtonHidden = true
                        binding.autoSnapBtn.isVisible = false
                        cameraViewModel.setAutoSnappingEnabled(true)
                    }
                }
                DocumentScannerParameter.ShutterButtonManualInnerColor -> {
                    binding.shutterBtn.setShutterButtonManualInnerColor(
                        config?.shutterButtonManualInnerColor!!.toSdk())
                }
                DocumentScannerParameter.ShutterButtonManualOuterColor -> {
                    binding.shutterBtn.setShutterButtonManualOuterColor(
                        config?.shutterButtonManualOuterColor!!.toSdk())
                }
                DocumentScannerParameter.TextHintBadAngles -> {
                    cameraBinding.cameraView.hintBadAngles = config?.textHintBadAngles!!
                }
                DocumentScannerParameter.TextHintBadAspectRatio -> {
                    cameraBinding.cameraView.hintBadAspectRatio = config?.textHintBadAspectRatio!!
                }
                DocumentScannerParameter.TextHintNothingDetected -> {
                    cameraBinding.cameraView.hintNothingDetected = config?.textHintNothingDetected!!
                }
                DocumentScannerParameter.TextHintOffCenter -> {
                    cameraBinding.cameraView.hintOffCenter = config?.textHintOffCenter!!
                }
                DocumentScannerParameter.TextHintOK -> {
                    // The OK hint text is stored in hintDontMove.
                    cameraBinding.cameraView.hintDontMove = config?.textHintOK!!
                }
                DocumentScannerParameter.TextHintTooDark -> {
                    cameraBinding.cameraView.hintTooDark = config?.textHintTooDark!!
                }
                DocumentScannerParameter.TextHintTooNoisy -> {
                    cameraBinding.cameraView.hintTooNoisy = config?.textHintTooNoisy!!
                }
                DocumentScannerParameter.TextHintTooSmall -> {
                    cameraBinding.cameraView.hintTooSmall = config?.textHintTooSmall!!
                }
                DocumentScannerParameter.TopBarBackgroundColor -> {
                    val color = config?.topBarBackgroundColor!!.toSdk()
                    val window = activity.window
                    // The window's status bar colour only takes effect when the window draws the
                    // system bar backgrounds, so the flag is added before the colour is set.
                    window?.also {
                        it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    }?.also {
                        it.statusBarColor = color
                    }
                    // light background needs dark status bar icons
                    if (ColorUtils.calculateLuminance(color) > 0.5) {
                        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    binding.cameraTopToolbar.setBackgroundColor(color)
                }
                DocumentScannerParameter.TopBarButtonsActiveColor,
                DocumentScannerParameter.TopBarButtonsInactiveColor -> {
                    // Both parameters share this branch. A colour missing from the list falls back
                    // to its resource colour. If both are listed, the branch runs twice and builds
                    // the same state list each time.
                    val activeColor = when {
                        DocumentScannerParameter.TopBarButtonsActiveColor in parameters ->
                            config?.topBarButtonsActiveColor!!.toSdk()
                        else -> ContextCompat.getColor(activity, R.color.gallero_sdk_colorAccent)
                    }
                    val inactiveColor = when {
                        DocumentScannerParameter.TopBarButtonsInactiveColor in parameters ->
                            config?.topBarButtonsInactiveColor!!.toSdk()
                        else -> ContextCompat.getColor(activity, R.color.gallero_sdk_camera_tool_button_color_inactive)
                    }
                    // ColorStateList takes the first state set that matches. Pressed or checked
                    // views get the active colour and unchecked views get the inactive one. For
                    // example, a pressed, unchecked flash icon shows the active colour.
                    val colorStateList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ), intArrayOf(activeColor, activeColor, inactiveColor)
                    )
                    // The same state list tints the icons and texts of the flash, auto-snap and
                    // multi-page toggles. Their look then follows their checked state.
                    binding.flashIcon.setColorFilter(colorStateList)
                    binding.flashTextView.setTextColor(colorStateList)
                    binding.automaticIcon.setColorFilter(colorStateList)
                    binding.automaticText.setTextColor(colorStateList)
                    binding.multiPageIcon.setColorFilter(colorStateList)
                    binding.multiPageText.setTextColor(colorStateList)
                }
                DocumentScannerParameter.UseButtonsAllCaps -> {
                    // One flag sets all-caps on the cancel, save and enable-camera buttons.
                    val isAllCaps = config?.useButtonsAllCaps!!
                    binding.cancelBtn.isAllCaps = isAllCaps
                    binding.saveBtn.isAllCaps = isAllCaps
                    cameraBinding.cameraView.permissionBinding.enableCameraBtn.isAllCaps = isAllCaps
                }
                DocumentScannerParameter.UserGuidanceBackgroundColor -> {
                    (binding.hint.background as GradientDrawable).also {
                        val color = config?.userGuidanceBackgroundColor!!.toSdk()
                        // A gradient with two equal colours is a solid fill.
                        val colors = intArrayOf(color, color)
                        (it.mutate() as GradientDrawable).colors = colors
                    }
                }
                DocumentScannerParameter.UserGuidanceTextColor -> {
                    binding.hint.setTextColor(config?.userGuidanceTextColor!!.toSdk())
                }
                DocumentScannerParameter.UserGuidanceFontSize -> {
                    // TextView.setTextSize(Float) reads the value in sp, so 16 means 16 sp.
                    binding.hint.textSize = config?.userGuidanceFontSize!!.toFloat()
                }
                DocumentScannerParameter.DocumentImageSizeLimit -> {
                    val size = config?.documentImageSizeLimit!!
                    // Both dimensions must be positive to apply a limit, so a width or height of 0
                    // leaves the view model unchanged. Decimal values are truncated to Int.
                    if (size.width > 0 && size.height > 0) {
                        cameraViewModel.setDocumentImageSizeLimit(
                            PageStorageProcessor.Configuration.Size(size.width.toInt(), size.height.toInt()))
                    }
                }
                DocumentScannerParameter.AccessibilityConfiguration -> {
                    // Each description joins a label and a hint with
                    // prepareAccessibilityDescription. For multi-page and auto-snap, the text
                    // views get the descriptions, not the buttons.
                    with (config?.accessibilityConfiguration!!) {
                        binding.cancelBtn.contentDescription =
                            prepareAccessibilityDescription(
                                cancelButtonAccessibilityLabel,
                                cancelButtonAccessibilityHint
                            )
                        // The page counter's description goes through a camera view property
                        // rather than a view binding.
                        cameraBinding.cameraView.pageTextContentDescription = (
                            prepareAccessibilityDescription(
                                pageCounterButtonAccessibilityLabel,
                                pageCounterAccessibilityHint
                            )
                        )
                        binding.flashBtn.contentDescription = prepareAccessibilityDescription(
                            flashButtonAccessibilityLabel,
                            flashButtonAccessibilityHint
                        )
                        binding.multiPageText.contentDescription =
                            prepareAccessibilityDescription(
                                multiPageButtonAccessibilityLabel,
                                multiPageButtonAccessibilityHint
                            )
                        binding.automaticText.contentDescription =
                            prepareAccessibilityDescription(
                                autoSnappingButtonAccessibilityLabel,
                                autoSnappingButtonAccessibilityHint
                            )
                        binding.shutterBtn.contentDescription =
                            prepareAccessibilityDescription(
                                shutterButtonAccessibilityLabel,
                                shutterButtonAccessibilityHint
                            )
                    }
                }
                else -> Unit
            }
        }

        // Native parameters carry their own values, so no null dereference is needed. They run
        // after all JSON parameters, so for example ForceMaxSnappingSize here is the later call
        // after the QUALITY branch above.
        nativeParameters.forEach { param ->
            when (param) {
                is DocumentScannerNativeParam.HardwareSnapButton -> {
                    // Stores the key code the view model associates with the hardware snap button.
                    cameraViewModel.hardwareButtonKeyCode = param.value
                }
                is DocumentScannerNativeParam.ShutterSoundEnabled -> {
                    cameraViewModel.setShutterSoundEnabled(param.value)
                }
                is DocumentScannerNativeParam.ForceMaxSnappingSize -> {
                    binding.documentScannerView.cameraConfiguration.setForceMaxSnappingSize(param.value)
                }
                is DocumentScannerNativeParam.DrawPolygonShadows -> {
                    binding.documentScannerView.polygonConfiguration.setDrawShadows(param.value)
                }
                is DocumentScannerNativeParam.DelayAfterFocusCompleteMs -> {
                    // The focus-complete delay is in milliseconds, as the property name states,
                    // and is set directly on the camera configuration.
                    binding.documentScannerView.cameraConfiguration.delayAfterFocusCompleteMs = param.value
                }
                else -> Unit
            }
        }
    }

    /**
     * Joins the label and hint with a newline. For example, "Cancel" and "Closes scanner" become
     * "Cancel\nCloses scanner". Empty strings still produce the newline.
     */
    private fun prepareAccessibilityDescription(label: String, hint: String): String {
        return "$label\n$hint"
    }
}
