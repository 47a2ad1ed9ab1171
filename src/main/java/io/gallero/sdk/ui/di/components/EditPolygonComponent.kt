/*
 * Defines how the cropping screen receives its dependencies.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.edit.CroppingActivity

/**
 * Dependencies of the CroppingActivity screen; built by DaggerEditPolygonComponent on top of [SDKUIComponent].
 */
interface EditPolygonComponent {
    /**
     * Fills the cropping activity's injected fields.
     */
    fun inject(view: CroppingActivity)
}
