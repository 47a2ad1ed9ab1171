package io.gallero.sdk.ui.view.barcode.dialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * Configuration class for barcode confirmation dialogs
 *
 * @param resultWithConfirmationEnabled should the confirmation dialog be shown
 * @param title the title to be shown in the dialog
 * @param message the message to be shown in the dialog
 * @param confirmButtonTitle the title of the "OK/Confirm" button
 * @param retryButtonTitle the title of the "Retry" button
 * @param buttonsAccentColor the tint color of the confirmation dialog.
 *
 */
@Parcelize
data class BarcodeConfirmationDialogConfiguration(
        var resultWithConfirmationEnabled: Boolean,
        var title: String? = null,
        var message: String? = null,
        var confirmButtonTitle: String? = null,
        var retryButtonTitle: String? = null,
        var buttonsAccentColor: Int? = null,
        var isConfirmButtonFilled: Boolean = false,
        var filledConfirmButtonTextColor: Int? = null,   // not set by default
        var dialogTextFormat: BarcodeDialogFormat = BarcodeDialogFormat.TYPE_AND_CODE
) : Parcelable, Serializable
