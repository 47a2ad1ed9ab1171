/*
 * Maps card type codes from text to VicCardType. No listed code yields COMPLEMENTARY_BACK.
 */
package ch.ti8m.vk.vicsdk

enum class VicCardType {
  DEFAULT,
  MANDATORY,
  COMPLEMENTARY,
  COMPLEMENTARY_BACK,
  ;

  companion object {
    fun getTypeByCode(code: String): VicCardType =
        when (code) {
          "KVG" -> MANDATORY
          "VVG" -> COMPLEMENTARY
          "default" -> DEFAULT
          "" -> DEFAULT
          else -> {
            // Any code not listed stops parsing with an exception rather than falling back to a
            // type.
            throw IllegalArgumentException("wrong type")
          }
        }
  }
}
