/*
 * Defines how the batch barcode scanner screen receives its view models and other injected fields.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity

/**
 * Dependencies of the BatchBarcodeScannerActivity screen; built by DaggerBatchBarcodeCameraComponent on top of [SDKUIComponent].
 */
interface BatchBarcodeCameraComponent {
    /**
     * Must run before the activity reads any injected field.
     */
    fun inject(activity: BatchBarcodeScannerActivity)
}
