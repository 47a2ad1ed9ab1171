/*
 * Serializable record of a location and its check-in time.
 */
package ch.ti8m.vk.vicsdk.api.model

import java.io.Serializable

data class CheckIn(
    val location: String,
    val checkInTime: Long): Serializable
