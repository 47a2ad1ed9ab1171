/*
 * Defines how the generic document recognizer screen receives its injected objects.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.genericdocument.GenericDocumentRecognizerActivity

/**
 * Dependencies of the GenericDocumentRecognizerActivity screen; built by DaggerGenericDocumentComponent on top of [SDKUIComponent].
 */
interface GenericDocumentComponent {
    /**
     * Fills the activity's injected fields; call it before they are read.
     */
    fun inject(activity: GenericDocumentRecognizerActivity)
}
