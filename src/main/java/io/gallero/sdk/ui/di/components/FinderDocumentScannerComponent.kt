/*
 * Defines how the document scanner screen with a finder gets its injected objects.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.camera.FinderDocumentScannerActivity

/**
 * Dependencies of the FinderDocumentScannerActivity screen; built by DaggerFinderDocumentScannerComponent on top of [SDKUIComponent].
 */
interface FinderDocumentScannerComponent {
    /**
     * Fills the activity's fields; call it before they are read.
     */
    fun inject(view: FinderDocumentScannerActivity)
}
