/*
 * Wraps three values of different types, an Int and two callback class references, as subclasses
 * of one sealed type, so a when over them can cover every case.
 */
package io.gallero.sdk.ui.view.generictext.configuration.json

import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep

sealed class TextDataScannerNativeParam {
    class CancelButtonIcon(val value: Int): TextDataScannerNativeParam()
    /**
     * Holds a callback class, not an instance.
     */
    class TextValidationCallbackParam(val value: Class<out TextDataScannerStep.GenericTextValidationCallback>): TextDataScannerNativeParam()
    class CleanResultCallback(val value: Class<out TextDataScannerStep.CleanRecognitionResultCallback>): TextDataScannerNativeParam()
}
