/*
 * Builds a Flutter platform view that hosts the SDK's cards fragment after configuring the SDK
 * from the creation arguments. Configuration goes through static SDK setters, so each view created
 * with arguments replaces the settings left by earlier ones. Without arguments no configuration
 * runs, but the container and fragment are still added.
 */
package app.vic.view

import activity.AppComponent
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import ch.swica.dip.R
import ch.ti8m.vk.vicsdk.MyCardsFragment
import ch.ti8m.vk.vicsdk.VicCardType
import ch.ti8m.vk.vicsdk.VicEnv
import ch.ti8m.vk.vicsdk.VicLang
import ch.ti8m.vk.vicsdk.VicSdk
import ch.ti8m.vk.vicsdk.VicSettings
import io.flutter.plugin.platform.PlatformView

internal class VicPlatformView(context: Context, args: Map<String, Any>?, activity: AppComponent) : PlatformView {
    private val view: View

    init {
        if (args != null) {

            @Suppress("UNCHECKED_CAST")
            val claims = args["claims"] as List<Map<String, String>>

            VicSdk.enableAlternativeLabelForPolicyNumber(true)

            applyLanguage(args, context)

            applyEnvironment(args)

            applyClaimNumbers(claims)

            applyCardImages(claims)
        }

        view = FrameLayout(context)
        val id = 1010101010
        view.id = id
        view.setBackgroundColor(Color.rgb(255, 255, 255))

        // The fixed id set above makes the FrameLayout the fragment's container; commit schedules
        // the transaction rather than running it at once.
        activity.supportFragmentManager.beginTransaction().also { ft ->
            ft.add(id, MyCardsFragment())
        }.commit()

    }

    /**
     * Claims without vekaNr are skipped. For example, design "VVG" becomes "vvg", which sets the
     * complementary back image and then card_vvg as the front; a null or unknown design also falls
     * back to card_vvg.
     */
    private fun applyCardImages(claims: List<Map<String, String>>) {
        claims.forEach { claim ->
            val vekaNr = claim["vekaNr"]
            val vicDesign = claim["vicDesign"]?.lowercase()
            if (vekaNr != null) {
                val design = when (vicDesign) {
                    "fl" -> R.drawable.card_flichtenstein
                    "vvg" -> {
                        // in case that we have a complementary card, we need to set the back of the card too
                        VicSdk.setCardImage(
                            R.drawable.card_back,
                            VicCardType.COMPLEMENTARY_BACK,
                            vekaNr
                        )
                        R.drawable.card_vvg
                    }
                    "sante24" -> R.drawable.card_vvg
                    "bestmed" -> R.drawable.card_bestmed
                    else -> R.drawable.card_vvg
                }

                VicSdk.setCardImage(design, cardNumber = vekaNr)

                // white text color for the bestmed card
                if (vicDesign == "bestmed") {
                    // The color is set for the MANDATORY card type, not per card, so each claim
                    // overwrites it and the last claim with a vekaNr decides.
                    VicSdk.setCardTextColor("#FFFFFF", VicCardType.MANDATORY)
                } else {
                    VicSdk.setCardTextColor("#000000", VicCardType.MANDATORY)
                }
            }
        }
    }

    private fun applyEnvironment(args: Map<String, Any>) {
        // A missing or non-Boolean value makes this cast throw; true selects DEV and false selects
        // PROD.
        val useTestEnvironment = args["usetestenvironment"] as Boolean
        if (!useTestEnvironment) {
            VicSettings.environment = VicEnv.PROD
        } else {
            VicSettings.environment = VicEnv.DEV
        }
    }

    private fun applyLanguage(args: Map<String, Any>, context: Context) {
        // Without a language the SDK language is left unchanged; unknown codes fall back to DE.
        val languageCode = args["language"] as String? ?: return
        val language = when (languageCode) {
            "de" -> VicLang.DE
            "fr" -> VicLang.FR
            "it" -> VicLang.IT
            "en" -> VicLang.EN
            else -> VicLang.DE
        }
        VicSdk.setLanguage(context, language)
    }

    private fun applyClaimNumbers(claims: List<Map<String, String>>) {
        val claimNumbers = mutableListOf<String>()
        claims.forEach { claim ->
            claim["vekaNrClaim"]?.let { claimNumbers.add(it) }
        }
        // Claims lacking vekaNrClaim are left out, so input with none of them passes an empty
        // array.
        VicSdk.setVekaNrClaims(claimNumbers.toTypedArray())
    }

    override fun getView() = view

    override fun dispose() {}
}
