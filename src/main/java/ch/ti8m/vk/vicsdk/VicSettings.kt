package ch.ti8m.vk.vicsdk

object VicSettings {
  internal const val baseVicUrlStageNext = "https://stagenext.cardservice.example/virtual/api/v1/"
  internal const val baseVicUrlDev = "https://demo.121.devhost.example/api/"
  internal const val baseVicUrlProd = "https://www.cardservice.example/virtual/api/v1/"

  /**
   * Both values are in milliseconds: 86400000 is 24 × 60 × 60 × 1000, and 900000 is 15 × 60 ×
   * 1000.
   */
  var selectiveDisclosureResponseExpiration: Int = 86400000 // one day
  var checkinNotificationTimeout: Int = 900000 // 15 min
  /**
   * Defaults to DEV, so a release build must set this explicitly.
   */
  var environment = VicEnv.DEV
  /**
   * When set, the card API is called at this base URL instead of the environment's host (e.g. a
   * stand-in server on this machine).
   */
  var apiBaseUrl: String? = null
  var isSwipeOn = true
  var englishEuropeanCardEnabled = false
  var useAlternativeLabelForPolicyNumber = false
  var showComplementaryCardBackside = true
}
