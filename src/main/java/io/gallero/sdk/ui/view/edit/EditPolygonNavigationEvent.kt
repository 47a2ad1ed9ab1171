package io.gallero.sdk.ui.view.edit

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.Event

/**
 * Navigation events specific to the edit polygon screen. Common events such as Cancel come from
 * CommonNavigationEvent.
 */
sealed class EditPolygonNavigationEvent : Event {

    /**
     * Triggered when user saved changes made in Edit polygon screen ([BaseCroppingActivity])
     *
     * @property page Page with an updated polygon
     */
    data class Save(val page: Page) : EditPolygonNavigationEvent()
}
