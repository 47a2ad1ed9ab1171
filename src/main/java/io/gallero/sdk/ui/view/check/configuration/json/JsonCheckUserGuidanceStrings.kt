/*
 * Five optional user guidance strings, parceled by @Parcelize and read back inline after a
 * presence flag by CheckRecognizerJsonConfiguration.
 */
package io.gallero.sdk.ui.view.check.configuration.json

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class JsonCheckUserGuidanceStrings(
    var startScanning: String?,
    var scanning: String?,
    var energySaving: String?,
    var capturing: String?,
    var processing: String?,
) : Parcelable
