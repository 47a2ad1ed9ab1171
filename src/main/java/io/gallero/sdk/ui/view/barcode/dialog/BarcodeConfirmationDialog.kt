/*
 * Shows a scanned barcode result in an alert dialog and asks the user to confirm it or retry. The
 * factory packs the configuration and the scan result into the fragment arguments. onCreateDialog
 * reads them back, builds the label and the title, applies any colors and wires both buttons.
 * Every outcome goes to the hosting activity, which must implement
 * BarcodeConfirmationDialogInterface or the cast throws. The confirmed flag keeps a later cancel
 * from also reporting a rejection.
 */
package io.gallero.sdk.ui.view.barcode.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import quarovel.BarcodeScanResult
import io.gallero.sdk.ui.barcode.R

internal class BarcodeConfirmationDialog : DialogFragment() {
    companion object {
        private const val CONFIGURATION = "CONFIGURATION"
        private const val BARCODE_RESULT = "BARCODE_RESULT"

        /**
         * Both values are stored in the arguments, so they survive fragment recreation; a dialog
         * made any other way throws at the !! reads in onCreateDialog.
         */
        internal fun newInstance(configuration: BarcodeConfirmationDialogConfiguration, result: BarcodeScanResult): BarcodeConfirmationDialog {
            val args = Bundle().apply {
                putParcelable(CONFIGURATION, configuration)
                putParcelable(BARCODE_RESULT, result)
            }
            return BarcodeConfirmationDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * Only the confirm button sets this; onCancel checks it so that a confirmed result is not
     * followed by a rejection.
     */
    private var confirmed = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.gallero_sdk_dialog_barcode_normal, null, false)

        val scanningResult = arguments?.getParcelable<BarcodeScanResult>(BARCODE_RESULT)!!
        val configuration = arguments?.getParcelable<BarcodeConfirmationDialogConfiguration>(CONFIGURATION)!!

        // Items are joined with a blank line between them; with TYPE_AND_CODE, an EAN_8 item with
        // text 12345678 reads "EAN_8: 12345678".
        val label = configuration.dialogTextFormat.let { format ->
            when (format) {
                BarcodeDialogFormat.CODE -> scanningResult.barcodeItems.joinToString("\n\n") { it.text }
                BarcodeDialogFormat.TYPE_AND_CODE -> scanningResult.barcodeItems.joinToString("\n\n") {
                    it.barcodeFormat.name + ": " + it.text
                }
            }
        }

        view.findViewById<TextView>(R.id.gallero_sdk_view_barcode_text).text = label

        val retryButton = view.findViewById<Button>(R.id.gallero_sdk_view_barcode_retry_button).apply {
            text = configuration.retryButtonTitle
            // Retry reports a rejection and closes the dialog without setting confirmed.
            setOnClickListener {
                (activity as BarcodeConfirmationDialogInterface).onBarcodeRejected()
                dismissAllowingStateLoss()
            }
        }
        val confirmButton = view.findViewById<Button>(R.id.gallero_sdk_view_barcode_confirm_button).apply {
            text = configuration.confirmButtonTitle

            setOnClickListener {
                confirmed = true
                (activity as BarcodeConfirmationDialogInterface).onBarcodeConfirmed(scanningResult)
                dismissAllowingStateLoss()
            }
        }

        // Colors apply only when an accent is set: a filled confirm button takes the accent as its
        // background tint, otherwise it gets a ripple background and accent text; the retry text
        // always takes the accent.
        configuration.buttonsAccentColor?.let { buttonsAccentColor ->
            if (configuration.isConfirmButtonFilled){
                confirmButton.backgroundTintList = ColorStateList.valueOf(buttonsAccentColor)

                configuration.filledConfirmButtonTextColor?.let{
                    confirmButton.setTextColor(it)
                }
            } else {
                addRipple(confirmButton)

                confirmButton.setTextColor(buttonsAccentColor)
            }

            retryButton.setTextColor(buttonsAccentColor)
        }

        val builder = AlertDialog.Builder(view.context)

        // The title is used as a format string with the item count, so a title of "%d found"
        // becomes "2 found" for two barcodes.
        configuration.title?.let { builder.setTitle(String.format(it, scanningResult.barcodeItems.size)) }
        configuration.message?.let { builder.setMessage(it) }

        return builder.setView(view).create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // A cancel counts as a rejection unless the user already confirmed.
        if (confirmed.not()) {
            (activity as BarcodeConfirmationDialogInterface).onBarcodeRejected()
        }
    }

    private fun addRipple(aView: View) {
        val value = TypedValue()
        aView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value,true)
        aView.setBackgroundResource(value.resourceId)
    }
}
