/*
 * Maps lowercase two-letter codes to the four supported languages.
 */
package ch.ti8m.vk.vicsdk

enum class VicLang {
  DE,
  FR,
  EN,
  IT,
  ;

  companion object {
    fun getLangByCode(code: String): VicLang =
        when (code) {
          "de" -> DE
          "fr" -> FR
          "en" -> EN
          "it" -> IT
          else -> throw IllegalArgumentException("wrong lang")
        }

    /**
     * Accepts the same codes as getLangByCode, so checking here first avoids its exception.
     */
    fun isSupportedLang(code: String): Boolean =
        when (code) {
          "de", "fr", "en", "it" -> true
          else -> false
        }
  }
}
