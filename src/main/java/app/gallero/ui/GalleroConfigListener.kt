/*
 * Declares setters that pass camera capture settings such as pixel limits, padding, timeout,
 * brightness, rotation, zoom, flash, sound and quality.
 */
package app.gallero.ui

interface GalleroConfigListener {
    fun setMinPixels(pixels: Int)
    fun setMaxPixels(pixels: Int)
    fun setPadding(padding: Int)
    fun setTimeout(timeout: Int)
    fun setAutoCapture(enabled: Boolean)
    fun setBrightness(brightness: Int)
    fun setRotation(deg: Int)
    fun setZoom(zoom: Int)
    fun setFlash(enabled: Boolean)
    fun setSound(enabled: Boolean)
    fun setQuality(quality: Int)
}
