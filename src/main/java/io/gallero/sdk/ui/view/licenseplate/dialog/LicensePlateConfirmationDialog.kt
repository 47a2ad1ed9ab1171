/*
 * Shows the recognized plate and country code in an alert dialog with retry and confirm buttons,
 * whose texts and colours come from a LicensePlateDialogConfig. newInstance packs the config and
 * the result into the fragment arguments, and onCreateDialog reads them back, fills the inflated
 * layout and wires the buttons. Each user choice is reported to the hosting activity, cast to
 * LicensePlateConfirmationDialogInterface, so the activity must implement it or a
 * ClassCastException is thrown. The confirmed flag links the confirm button to onCancel, so a
 * cancel only reports a rejection if confirm was not pressed.
 */
package io.gallero.sdk.ui.view.licenseplate.dialog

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
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult

/**
 * Dialog to ask the user to confirm or unconfirm the recognized result.
 */
internal class LicensePlateConfirmationDialog : DialogFragment() {
    /**
     * These keys are shared by newInstance, which writes, and onCreateDialog, which reads;
     * changing only one side makes the reads return null and the !! throw.
     */
    companion object {
        private const val CONFIGURATION = "CONFIGURATION"
        private const val LICENSE_PLATE_RESULT = "LICENSE_PLATE_RESULT"

        /**
         * @return [LicensePlateConfirmationDialog].
         */
        internal fun newInstance(
            configuration: LicensePlateDialogConfig,
            result: LicensePlateScannerResult
        ): LicensePlateConfirmationDialog {
            // Keeping the data in arguments rather than constructor parameters lets the framework
            // recreate the fragment with the same config and result.
            val args = Bundle()
            args.putParcelable(CONFIGURATION, configuration)
            args.putParcelable(LICENSE_PLATE_RESULT, result)
            return LicensePlateConfirmationDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * Only the confirm button sets this, and onCancel reads it.
     */
    private var confirmed: Boolean = false

    /**
     * Adds ripple effect to view.
     *
     * @param view a view wanting the ripple effect
     */
    private fun addRipple(view: View) {
        // resolveAttribute with resolveRefs true puts the theme's selectableItemBackground
        // drawable in resourceId, which gives touch ripple feedback.
        val outValue = TypedValue()
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        view.setBackgroundResource(outValue.resourceId)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel, such as a back press or an outside touch, counts as a rejection.
        if (!confirmed) (activity as LicensePlateConfirmationDialogInterface).onLicensePlateRejected()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The root is null and attachToRoot is false because the AlertDialog takes ownership of
        // the view through setView below.
        val contentView = LayoutInflater.from(context).inflate(
            R.layout.gallero_sdk_dialog_license_plate_normal, null, false
        )
        // Both values must have been stored by newInstance; if either is missing, the !! throws a
        // NullPointerException here.
        val licensePlateResult = arguments?.getParcelable<LicensePlateScannerResult>(LICENSE_PLATE_RESULT)!!
        val configuration = arguments?.getParcelable<LicensePlateDialogConfig>(CONFIGURATION)!!

        contentView.findViewById<TextView>(R.id.gallero_sdk_view_license_plate_country)
            .text = licensePlateResult.countryCode

        contentView.findViewById<TextView>(R.id.gallero_sdk_view_license_plate_text)
            .text = licensePlateResult.licensePlate

        val retryButton = contentView.findViewById<Button>(R.id.gallero_sdk_view_license_plate_retry_button)
        retryButton.text = configuration.retryButtonText

        retryButton.setOnClickListener {
            (activity as LicensePlateConfirmationDialogInterface).onLicensePlateRejected()
            // The state-loss variant avoids an IllegalStateException if the click arrives after
            // the activity state was saved.
            dismissAllowingStateLoss()
        }
        val confirmButton = contentView.findViewById<Button>(R.id.gallero_sdk_view_license_plate_confirm_button)
        confirmButton.text = configuration.confirmButtonText

        confirmButton.setOnClickListener {
            // The flag is set before the callback and dismissal, so any later onCancel will not
            // also report a rejection.
            confirmed = true
            (activity as LicensePlateConfirmationDialogInterface).onLicensePlateConfirmed(licensePlateResult)
            dismissAllowingStateLoss()
        }

        // Filled style tints the background with the accent colour and uses filledButtonTextColor
        // for the text; otherwise the button keeps a ripple background and uses accent-coloured
        // text.
        if (configuration.isButtonFilled) {
            confirmButton.backgroundTintList = ColorStateList.valueOf(configuration.accentColor)
            confirmButton.setTextColor(configuration.filledButtonTextColor)
        } else {
            addRipple(confirmButton)
            confirmButton.setTextColor(configuration.accentColor)
        }
        // The retry button gets accent-coloured text in both styles.
        retryButton.setTextColor(configuration.accentColor)

        return AlertDialog.Builder(
            contentView.context
        )
            .setTitle(configuration.dialogTitle)
            .setMessage(configuration.dialogMessage)
            .setView(contentView)
            .create()
    }
}
