package ch.ti8m.vk.vicsdk

/**
 * These are the possible types of tutorial screens that are part of the tutorial activity.
 */
enum class TutorialScreen {
  /**
   * The order used is the order in the configured list, not the order declared here.
   */
  WELCOME_SCREEN,
  QR_CODE_SCREEN,
  BARCODE_SCREEN,
  NFC_SCREEN,
  BACK_OF_CARD_SCREEN,
}
