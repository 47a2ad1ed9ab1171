/*
 * The three environments that VicSettings.environment can select.
 */
package ch.ti8m.vk.vicsdk

enum class VicEnv {
  DEV,
  PROD,
  STAGE,
}
