/*
 * Defines how the check recognizer screen gets the objects it depends on.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.check.CheckRecognizerActivity

/**
 * Dependencies of the CheckRecognizerActivity screen; built by DaggerCheckRecognizerComponent on top of [SDKUIComponent].
 */
interface CheckRecognizerComponent {
    /**
     * Fills the activity's fields from the component's graph.
     */
    fun inject(activity: CheckRecognizerActivity)
}
