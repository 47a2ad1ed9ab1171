/*
 * Holds the server's time string, which Gson fills from the time endpoint.
 */
package ch.ti8m.vk.vicsdk.api.model

import java.io.Serializable

data class ServerTime(
    val utcTime: String): Serializable
