/*
 * Navigation events specific to the text scanner; the only one carries a scanned step's result.
 */
package io.gallero.sdk.ui.view.generictext

import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult

sealed class TextDataScannerNavigationEvent: Event {

  data class TextDataScannerStepScanned(
    val stepResult: TextDataScannerStepResult
  ) : TextDataScannerNavigationEvent()
}
