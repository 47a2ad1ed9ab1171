/*
 * An error's numeric code and description, with an optional claim.
 */
package ch.ti8m.vk.vicsdk

data class VicError(
    val code: Int,
    val description: String,
    val claim: String?,
)
