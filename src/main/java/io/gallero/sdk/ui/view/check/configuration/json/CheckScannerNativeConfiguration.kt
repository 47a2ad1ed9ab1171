/*
 * Parcelable holder for an optional cancel button icon stored as an Int, with parcel code
 * generated by @Parcelize.
 */
package io.gallero.sdk.ui.view.check.configuration.json

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class CheckScannerNativeConfiguration(
    var cancelButtonIcon: Int? = null,
) : Parcelable
