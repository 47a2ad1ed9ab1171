/*
 * Value holder for one camera UI flag; as a data class it compares by value.
 */
package io.gallero.sdk.ui.camera

data class CameraUiSettings(val useCameraX: Boolean)
