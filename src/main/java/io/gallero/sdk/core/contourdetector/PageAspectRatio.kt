/*
 * Module-internal AspectRatio subtype that the detector passes to native code.
 */
package io.gallero.sdk.core.contourdetector

import io.gallero.sdk.AspectRatio

internal class PageAspectRatio(width: Double, height: Double) : AspectRatio(width, height)
