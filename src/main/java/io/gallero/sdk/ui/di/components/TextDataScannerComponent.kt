/*
 * Defines how the text data scanner screen receives its injected objects.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.generictext.TextDataScannerActivity

/**
 * Dependencies of the TextDataScannerActivity screen; built by DaggerTextDataScannerComponent on top of [SDKUIComponent].
 */
interface TextDataScannerComponent {
    /**
     * Fills the activity's injected fields before they are read.
     */
    fun inject(activity: TextDataScannerActivity)
}
