/*
 * Holds camera screen state for one scanning step and turns recognizer results into navigation
 * events. `setSteps` must run before `genericTextScanned`, because `currentStep` is lateinit. It
 * also configures the recognizer with the step's validation flag, pattern, validator, cleaner and
 * allowed characters. A validated, non-blank result stops new frames and navigates with the step
 * result, while a failure navigates to the invalid-license event.
 */
package io.gallero.sdk.ui.view.generictext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.camera.CameraResult
import generictext.GenericTextRecognitionResult
import generictext.GenericTextRecognizer
import io.gallero.sdk.LicenseException
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class TextDataScannerCameraViewModel(

    override val scanner: GenericTextRecognizer,

) : ViewModel(), ITextDataCameraView.ViewModel, Router by RouterImpl() {

  /**
   * `setSteps` assigns a new flow object on each call, so anything holding the previous instance
   * does not see later steps.
   */
  override lateinit var currentStep: MutableStateFlow<TextDataScannerStep>

  override val cameraOpened: MutableStateFlow<Boolean> = MutableStateFlow(false)
  override val stopNewFrames: MutableStateFlow<Boolean> = MutableStateFlow(false)

  override val flash: MutableStateFlow<Boolean> = MutableStateFlow(false)

  /**
   * Lets callers check before reading `currentStep`, which throws
   * `UninitializedPropertyAccessException` until `setSteps` has run.
   */
  internal val isInitialized
    get() = ::currentStep.isInitialized


  private suspend fun performCancel() {
    navigate(CommonNavigationEvent.Cancel)
  }

  override fun genericTextScanned(
      result: CameraResult<GenericTextRecognitionResult, LicenseException>,
  ) {
    // `runBlocking` handles the result synchronously on the calling thread.
    runBlocking {
      when (result) {
        is CameraResult.Success -> {
          // A success with a null value is ignored, and `stopNewFrames` is left unchanged.
          val value = result.value ?: return@runBlocking
          // Both conditions are required; for example, `validationSuccessful` true with `rawText`
          // "  " emits nothing.
          if (value.validationSuccessful && !value.rawText.isNullOrBlank()) {
            // Frames are stopped before the result is emitted, so one step yields a single scanned
            // result while the flag stays set.
            stopNewFrames.value = true
            val newStepResult = TextDataScannerStepResult(
              tag = currentStep.value.stepTag,
              text = value.rawText,
              confidence = value.confidenceValue
            )

            navigate(TextDataScannerNavigationEvent.TextDataScannerStepScanned(newStepResult))
          }
        }
        is CameraResult.Failure -> {
          // Any failure clears `stopNewFrames` and reports an invalid license, whatever the
          // exception.
          stopNewFrames.value = false
          navigate(CommonNavigationEvent.InvalidLicense)
        }
      }

    }
  }

  override fun onCancelClicked() {
    // Launched in `viewModelScope`, so the cancel navigation is dropped if the ViewModel is
    // cleared first.
    viewModelScope.launch {
      performCancel()
    }
  }

  override fun onCleared() {
    super.onCleared()
  }

  override fun onFlashClicked() {
    flash.value = !flash.value
  }

  fun pause() {
    cameraOpened.value = false
  }

  fun setFlashEnabled(enabled: Boolean) {
    this.flash.value = enabled
  }

  /**
   * Each call replaces the step and reconfigures the recognizer. Absent callbacks are passed as
   * null, and present ones are wrapped to fit the recognizer's `TextValidator` and `TextCleaner`
   * interfaces.
   */
  fun setSteps(step: TextDataScannerStep) {
    currentStep = MutableStateFlow(step)
    scanner.setValidationEnabled(step.shouldMatchSubstring)
    scanner.setLanguageAndValidator(step.pattern, step.validationCallback?.let { cb ->
      return@let object : GenericTextRecognizer.TextValidator { override fun validate(text: String) = cb.validate(text) }
    })
    scanner.setTextCleaner(step.cleanRecognitionResultCallback?.let { cb ->
      return@let object : GenericTextRecognizer.TextCleaner { override fun process(rawText: String) = cb.process(rawText) }
    })
    scanner.setAllowedCharacters(step.allowedSymbols)
  }

}
