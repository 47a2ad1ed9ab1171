/*
 * Defines how the document scanner screen receives its view model and use cases.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.camera.DocumentScannerActivity

/**
 * Dependencies of the DocumentScannerActivity screen; built by DaggerDocumentScannerComponent on top of [SDKUIComponent].
 */
interface DocumentScannerComponent {
    /**
     * Call it before using any injected field.
     */
    fun inject(activity: DocumentScannerActivity)
}
