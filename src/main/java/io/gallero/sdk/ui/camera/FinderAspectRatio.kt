/*
 * Subtype of AspectRatio that passes its width and height straight through, adding nothing.
 */
package io.gallero.sdk.ui.camera

import io.gallero.sdk.AspectRatio

class FinderAspectRatio(width: Double, height: Double): AspectRatio(width, height)
