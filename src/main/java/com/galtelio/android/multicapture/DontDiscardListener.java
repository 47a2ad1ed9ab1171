/*
 * Positive-free negative button action for the discard dialog: clicking it only closes the dialog.
 */
package com.galtelio.android.multicapture;

import android.content.DialogInterface;

/**
 * Do nothing (don't discard).
 */
public class DontDiscardListener implements DialogInterface.OnClickListener {
    public DontDiscardListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
