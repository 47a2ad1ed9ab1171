/*
 * Builds, shows and tracks AppCompat alert dialogs that share one button text colour and one
 * message font. Each public show method gets a builder from alertBuilder with the title and
 * buttons, then creates and shows the dialog. It then restyles the dialog and records it through
 * addOpened. Restyling comes after show() because the dialog's buttons and message view can be
 * looked up only once it is shown. mOpenedDialogs is the shared state: a dialog joins it when
 * shown and leaves it when dismissed, so closeOpenedAlerts can close whatever is still on screen.
 */
package com.valnevex.authorization.service.alertmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class AlertManager {

    public Context mContext;
    public String mButtonsColor;
    /**
     * Holds the dialogs shown by this manager that are not yet dismissed.
     */
    public List<AlertDialog> mOpenedDialogs = new ArrayList<>();

    public AlertManager(Context context, String buttonsColor) {
        mContext = context;
        mButtonsColor = buttonsColor;
    }

    private void addOpened(AlertDialog dialog) {
        mOpenedDialogs.add(dialog);

        // Removing the dialog on dismiss keeps the list to open dialogs only; this replaces any
        // dismiss listener set earlier on the dialog.
        dialog.setOnDismissListener((__) -> mOpenedDialogs.remove(dialog));
    }

    /**
     * A null title or button is left out, so a dialog can have any mix of the three buttons. Each
     * button passes its click to its ButtonAction along with the dialog, and AlertDialog then
     * closes itself after that button click.
     */
    private AlertDialog.Builder alertBuilder(String title, AlertButton positiveButton, AlertButton negativeButton, AlertButton neutralButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        if (title != null) {
            builder.setTitle(title);
        }

        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton.getTitle(), (dialog, which) -> positiveButton.getAction().onSelected(dialog));
        }

        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton.getTitle(), (dialog, which) -> negativeButton.getAction().onSelected(dialog));
        }

        if (neutralButton != null) {
            builder.setNeutralButton(neutralButton.getTitle(), (dialog, which) -> neutralButton.getAction().onSelected(dialog));
        }

        return builder;
    }

    private void setupButtonsColor(AlertDialog dialog) {
        // With no colour set, the buttons keep their theme colour; otherwise the string must be
        // one that Color.parseColor accepts, such as "#3366FF".
        if (mButtonsColor == null) {
            return;
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(mButtonsColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(mButtonsColor));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor(mButtonsColor));

    }

    private void setupFont(AlertDialog dialog) {
        // A failure while restyling is caught and ignored, which leaves the message in its default
        // style; a dialog with no message view returns early.
        try {
            TextView alertTextView = dialog.findViewById(android.R.id.message);

            if (alertTextView == null) {
                return;
            }

            // The size is in raw pixels, so it is not scaled by screen density or by the user's
            // font size setting.
            alertTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 53);
            alertTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } catch (Exception exc) {

        }
    }

    public void closeOpenedAlerts() {
        mOpenedDialogs.forEach(AlertDialog::dismiss);
    }

    public void showAlert(String title, String buttonTitle) {
        AlertDialog.Builder builder = alertBuilder(title, new AlertButton(buttonTitle, (DialogInterface::dismiss)), null, null);

        AlertDialog dialog = builder.create();
        dialog.show();

        setupButtonsColor(dialog);
        setupFont(dialog);
        addOpened(dialog);
    }

    /**
     * The listeners set below replace AlertDialog's own click handling for these buttons. A click
     * runs the action, and it closes the dialog only when dismissOnClick is true; with false, the
     * action must dismiss the dialog itself if needed. getButton works here only because show()
     * has already run.
     */
    public void showAlert(String title, boolean dismissOnClick, AlertButton positiveButton, AlertButton negativeButton, AlertButton neutralButton) {
        AlertDialog.Builder builder = alertBuilder(title, positiveButton, negativeButton, neutralButton);

        AlertDialog dialog = builder.create();
        dialog.show();

        setupButtonsColor(dialog);
        setupFont(dialog);
        addOpened(dialog);

        if (positiveButton != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((v) -> {
                positiveButton.getAction().onSelected(dialog);

                if (dismissOnClick) {
                    dialog.dismiss();
                }
            });
        }

        if (negativeButton != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener((v) -> {
                negativeButton.getAction().onSelected(dialog);

                if (dismissOnClick) {
                    dialog.dismiss();
                }
            });
        }

        if (neutralButton != null) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener((v) -> {
                neutralButton.getAction().onSelected(dialog);

                if (dismissOnClick) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void showBinaryAlert(String title, String positiveButtonTitle, String negativeButtonTitle, BinaryCallback callback) {
        // The positive button reports true and the negative button reports false, and the dialog
        // then closes itself. Closing it another way, such as with the back key, calls neither.
        AlertDialog.Builder builder = alertBuilder(title, new AlertButton(positiveButtonTitle, (selectedDialog) -> callback.onResult(true)), new AlertButton(negativeButtonTitle, (selectedDialog) -> callback.onResult(false)), null);

        AlertDialog dialog = builder.create();
        dialog.show();

        setupButtonsColor(dialog);
        setupFont(dialog);
        addOpened(dialog);
    }

    public void showSelectItemAlert(String title, String[] items, AlertButton neutralButton, SelectItemsCallback callback) {
        AlertDialog.Builder builder = alertBuilder(title, null, null, neutralButton);

        // which is the tapped item's index into items, so tapping the second entry of {"A", "B"}
        // reports "B"; the dialog closes after the tap.
        DialogInterface.OnClickListener listItemClickListener = (itemDialog, which) -> callback.onResult(items[which]);

        builder.setItems(items, listItemClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();

        setupButtonsColor(dialog);
        setupFont(dialog);
        addOpened(dialog);
    }

    /**
     * Holds the title and action for one dialog button; a null AlertButton means that button is
     * not shown.
     */
    public static class AlertButton {

        public String mTitle;
        public ButtonAction mAction;

        public AlertButton(String title, ButtonAction action) {
            mTitle = title;
            mAction = action;
        }

        public ButtonAction getAction() {
            return mAction;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    public interface ButtonAction {
        void onSelected(DialogInterface dialog);
    }

    public interface BinaryCallback {
        void onResult(Boolean result);
    }

    public interface SelectItemsCallback {
        void onResult(String result);
    }
}
