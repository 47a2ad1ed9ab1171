/*
 * Shows an error dialog whose title, message and single confirm button all come from a parcelable
 * config stored in the fragment arguments, so instances must be built through newInstance. Both
 * pressing the button and cancelling the dialog call onRetry on the hosting activity, which must
 * implement MedicalCertificateErrorDialogInterface or the cast throws. The confirmed flag links
 * the two paths.
 */
package io.gallero.sdk.ui.view.mc.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.gallero.sdk.ui.mc.R

internal class MedicalCertificateErrorDialog : DialogFragment() {

    /**
     * Set only by the confirm button and read in onCancel, so a cancel arriving after the button
     * was pressed does not call onRetry a second time.
     */
    private var confirmed = false

    /**
     * Resolves the theme's selectableItemBackground to a drawable resource id and makes it the
     * view's background, replacing whatever background it had.
     */
    private fun addRipple(view: View) {
        val outValue = TypedValue()
        view.context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )
        view.setBackgroundResource(outValue.resourceId)
    }

    /**
     * A cancel, such as a back press or touch outside, is treated like confirming and also
     * triggers a retry.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (!confirmed) {
            (activity as MedicalCertificateErrorDialogInterface).onRetry()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.gallero_sdk_dialog_mc, null, false)
        // The non-null assertion throws if the arguments lack the config, which happens when the
        // fragment is created directly instead of via newInstance.
        val configuration: MedicalCertificateErrorDialogConfig =
            arguments?.getParcelable(CONFIGURATION)!!
        val confirmButton = view.findViewById<Button>(R.id.gallero_sdk_view_mc_confirm_button)
        confirmButton.text = configuration.okButtonText
        confirmButton.setOnClickListener {
            confirmed = true
            (activity as MedicalCertificateErrorDialogInterface).onRetry()
            // The state-loss variant avoids an exception if the activity has already saved its
            // state when the button is tapped.
            dismissAllowingStateLoss()
        }
        // Filled style tints the button with the accent color and uses the separate text color;
        // otherwise the button gets a ripple background and accent-colored text.
        if (configuration.isButtonFilled) {
            confirmButton.backgroundTintList = ColorStateList.valueOf(configuration.accentColor)
            confirmButton.setTextColor(configuration.filledButtonTextColor)
        } else {
            addRipple(confirmButton)
            confirmButton.setTextColor(configuration.accentColor)
        }

        // No builder buttons are set, so the inflated confirm button is the only action shown
        // below the message.
        return AlertDialog.Builder(view.context)
            .setTitle(configuration.dialogTitle)
            .setMessage(configuration.dialogMessage)
            .setView(view)
            .create()
    }

    companion object {

        private const val CONFIGURATION = "CONFIGURATION"
        private const val LICENSE_PLATE_RESULT = "LICENSE_PLATE_RESULT"

        internal fun newInstance(configuration: MedicalCertificateErrorDialogConfig): MedicalCertificateErrorDialog {
            val bundle = Bundle()
            bundle.putParcelable(CONFIGURATION, configuration)
            val dialog =
                MedicalCertificateErrorDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}
