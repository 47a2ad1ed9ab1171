/*
 * Closed set of native parameter types, each subclass carrying its own value; here the only one
 * holds a drawable resource id.
 */
package io.gallero.sdk.ui.view.mrz.configuration.json

import androidx.annotation.DrawableRes

sealed class MrzScannerNativeParam {
    class CancelButtonIcon(@DrawableRes val value: Int) : MrzScannerNativeParam()
}
