/*
 * Holds one shared set of card display settings, keeps the user's cards in local storage, loads
 * them from a backend and controls an app-level language override. Colors, images and free texts
 * are kept in maps keyed by card type and unformatted card number, and each lookup falls back from
 * a specific key to a general one. A fetch gets the server time, builds one insurer claim token
 * per stored claim and signs it with the device key pair, then sends the tokens. Each returned
 * token is decoded, its subject is checked against the user's own identifier, and it is appended
 * to storage as a card. After that, card listeners and update listeners are told. init must run
 * first: until then, storage and the listener lists are null and the calls that use them do
 * nothing.
 */
package ch.ti8m.vk.vicsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import ch.ti8m.vk.vicsdk.api.VicApiService
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.utils.KeyService
import ch.ti8m.vk.vicsdk.utils.StorageService
import ch.ti8m.vk.vicsdk.utils.Utils
import ch.ti8m.vk.vicsdk.utils.getVicClaimService
import ch.ti8m.vk.vicsdk.utils.getVicTokenService
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.time.OffsetDateTime
import paseto.exception.PasetoException
import paseto.service.InsurerClaimToken
import paseto.service.VicToken
import paseto.util.Hex

object VicSdk {
    const val SWITZERLAND_COUNTRY_CODE = "CH"
    const val LIECHTENSTEIN_COUNTRY_CODE = "LI"
    const val LIECHTENSTEIN_IDNR_PREFIX = "438"
    const val OVERRIDE_LANG = "vicsdk.language.override"
    const val OVERRIDDEN_SYS_LANG = "vicsdk.language.overridden.old"

    /**
     * lateinit, so reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var cardListItems : List<CardListItem>
    private val defaultCardBackground = R.drawable.card_view_default_background
    interface CardUpdateListener {
        fun cardUpdate()
        fun clearCards()
    }

    /**
     * Stays null until init, so storing, reading and clearing cards do nothing before then.
     */
    private var storageService : StorageService? = null
    private var cardUpdateListener  : ArrayList<CardUpdateListener>? = null
    private var cardListener  : ArrayList<CardListener>? = null
    /**
     * The key (type, "") is the fallback for every card of that type, and (DEFAULT, "") is the
     * global fallback, seeded with the default drawable.
     */
    private var cardBackgrounds = mutableMapOf<Pair<VicCardType, String>, Int>(Pair(VicCardType.DEFAULT, "") to defaultCardBackground)
    /**
     * init replaces this whole map with one seeded from the resource color, so text colors set
     * before init are lost.
     */
    private var cardTextColors = mutableMapOf<Pair<VicCardType, String>, Int>(Pair(VicCardType.DEFAULT, "") to 0)
    private var cardFreeTexts = mutableMapOf<String, String>()
    private var cardSecondaryTextColors = mutableMapOf<Pair<VicCardType, String>, Int>()
    private var defaultCardTextColor = 0
    /**
     * Starts with every TutorialScreen value in declaration order, and hideTutorialScreen removes
     * entries from it.
     */
    private var tutorialScreens = mutableListOf(*TutorialScreen.values())
    private var cardsFragment : MyCardsFragment? = null
    /**
     * Null until setVekaNrClaims is called, and clearCards sets it to an empty array; in both
     * cases fetchCards builds no claim tokens.
     */
    private var vekaNrClaims : Array<String>? = null

    fun enableAlternativeLabelForPolicyNumber(enabled: Boolean): VicSdk {
        VicSettings.useAlternativeLabelForPolicyNumber = enabled
        return this
    }

    fun isAlternativeLabelForPolicyNumberEnabled(): Boolean {
        return VicSettings.useAlternativeLabelForPolicyNumber
    }

    fun enableEnglishEuropeanCard(enabled: Boolean): VicSdk {
        VicSettings.englishEuropeanCardEnabled = enabled
        return this
    }

    fun isEnglishEuropeanCardEnabled(): Boolean {
        return VicSettings.englishEuropeanCardEnabled
    }

    fun setShowComplementaryCardBackside(showComplementaryCardBackside: Boolean): VicSdk {
        VicSettings.showComplementaryCardBackside = showComplementaryCardBackside
        return this
    }

    fun getShowComplementaryCardBackside(): Boolean {
        return VicSettings.showComplementaryCardBackside
    }

    fun setCardImage(cardRes: Int, type: VicCardType = VicCardType.DEFAULT, cardNumber: String = ""): VicSdk {
        // The number is stored unformatted, while the getters look up the number exactly as
        // passed, so callers must pass the unformatted form to hit this entry.
        cardBackgrounds[type to Utils.unformatCardNumber(cardNumber)] = cardRes
        return this
    }

    fun getCardImage(type: VicCardType = VicCardType.DEFAULT, cardNumber: String = ""): Int? {
        return cardBackgrounds[type to cardNumber]
    }

    fun getCardImageOrDefault(type: VicCardType = VicCardType.DEFAULT, cardNumber: String = ""): Int{
        // Tries (type, number), then (DEFAULT, number), then (type, ""), then (DEFAULT, ""), and
        // last the default drawable; if only setCardImage(r) was called, every lookup returns r.
        return cardBackgrounds[type to cardNumber]
            ?: cardBackgrounds[VicCardType.DEFAULT to cardNumber]
            ?: cardBackgrounds[type to ""]
            ?: cardBackgrounds[VicCardType.DEFAULT to ""]
            ?: defaultCardBackground
    }

    fun isCardImageSet(type: VicCardType, cardNumber: String = ""): Boolean {
        // Only entries of the given type count, so for DEFAULT this is always true because of the
        // seeded (DEFAULT, "") entry.
        return cardBackgrounds[type to cardNumber] != null
                || cardBackgrounds[type to ""] != null
    }

    fun getCardFreeField(cardNumber: String): String? {
        // Exact lookup, so a text set with setMandatoryFreeField for a number is found only under
        // that number's unformatted form.
        return cardFreeTexts[cardNumber]
    }

    /**
     * Set the text color for the card textfields
     * @param colorCode - the color as a string, i.e. "#000000". Will do nothing if the value cannot be parsed as color
     * @param cardNumber - if set, this card gets a different text color
     */
    fun setCardTextColor(colorCode: String, type: VicCardType = VicCardType.DEFAULT, cardNumber: String = ""): VicSdk {
        try {
            // Color.parseColor throws IllegalArgumentException for unknown strings; the map then
            // stays unchanged and the builder still returns this.
            cardTextColors[type to Utils.unformatCardNumber(cardNumber)] = Color.parseColor(colorCode)
        } catch (ex: IllegalArgumentException) {
            Log.e("VicSdk", "Value \"$colorCode\" Cannot be parsed as color. Please use a Hex Color Code i.e. \"#FFFFFF\"", ex)
        }
        return this
    }

    /**
     * Set the text color for the card secondary text fields
     * @param colorCode - the color as a string, i.e. "#000000". Will do nothing if the value cannot be parsed as color
     * @param cardNumber - if set, this card gets a different text color
     */
    fun setCardSecondaryTextColor(colorCode: String, type: VicCardType = VicCardType.DEFAULT, cardNumber: String = ""): VicSdk {
        try {
            cardSecondaryTextColors[type to Utils.unformatCardNumber(cardNumber)] = Color.parseColor(colorCode)
        } catch (ex: IllegalArgumentException) {
            Log.e("VicSdk", "Value \"$colorCode\" Cannot be parsed as color. Please use a Hex Color Code i.e. \"#FFFFFF\"", ex)
        }
        return this
    }

    fun getCardTextColor(type: VicCardType = VicCardType.DEFAULT, cardNumber: String = ""): Int? {
        return cardTextColors[type to cardNumber]
    }

    fun getCardTextColorOrDefault(type: VicCardType = VicCardType.DEFAULT, cardNumber: String = ""): Int{
        // Same fallback chain as the card image; the last fallback, defaultCardTextColor, is 0
        // before init and the resource color after it.
        return cardTextColors[type to cardNumber]
            ?: cardTextColors[VicCardType.DEFAULT to cardNumber]
            ?: cardTextColors[type to ""]
            ?: cardTextColors[VicCardType.DEFAULT to ""]
            ?: defaultCardTextColor
    }

    fun getCardSecondaryTextColor(type: VicCardType = VicCardType.DEFAULT, cardNumber: String = ""): Int? {
        return cardSecondaryTextColors[type to cardNumber]
    }

    fun getCardSecondaryTextColorOrTextColorOrDefault(type: VicCardType = VicCardType.DEFAULT, cardNumber: String = ""): Int {
        // Once all four secondary keys miss, it falls through to the whole primary text color
        // chain, so setting only a text color also colors the secondary text.
        return cardSecondaryTextColors[type to cardNumber]
            ?: cardSecondaryTextColors[VicCardType.DEFAULT to cardNumber]
            ?: cardSecondaryTextColors[type to ""]
            ?: cardSecondaryTextColors[VicCardType.DEFAULT to ""]
            ?: getCardTextColorOrDefault(type, cardNumber)
    }

    fun addCardListener(listener: CardListener){
        // Before init the list is null and the listener is dropped, not queued.
        cardListener?.add(listener)
    }

    fun removeCardListener(listener: CardListener) {
        cardListener?.remove(listener)
    }

    fun clearCards(){
        // Storage is wiped and then set to an empty array, and the claims are emptied so the next
        // fetch sends no claim tokens; only after that are update listeners told to clear.
        storageService?.clear()
        setCards(emptyArray())
        vekaNrClaims = emptyArray()
        cardUpdateListener?.forEach {
            it.clearCards()
        }
    }

    fun getCards(): Array<Card> {
        var errors : Array<VicError> = emptyArray()
        val cardsJson = storageService?.get("cards")
        // Returns an empty array, without telling listeners, when nothing is stored, the value is
        // blank or it equals the quoted string "[]".
        if (!cardsJson.isNullOrBlank() && cardsJson != "\"[]\"") {
            try {
                return Gson().fromJson(cardsJson, Array<Card>::class.java)!!
            } catch (ex : JsonSyntaxException){
                Log.e("VicSdk", "Vic error 106: get user default key failed (Error retrieving the cards data from the local storage)", ex)
                errors += VicError(106, "get user default key failed", null)
                return emptyArray()
            } finally {
                cardListener?.forEach {
                    it.cardsRetrievingFromLocalStorageFinished(errors)
                }
            }
        }
        return emptyArray()
    }
    /**
     * Call it once before the other setters: it rebuilds the listener lists and the text color
     * map, so earlier registrations and custom text colors are dropped.
     */
    fun init(context: Context)  : VicSdk {
        storageService = StorageService(context)
        cardUpdateListener = arrayListOf()
        cardListener = arrayListOf()
        defaultCardTextColor = ContextCompat.getColor(context, R.color.sdk_text_value_color)
        cardTextColors = mutableMapOf<Pair<VicCardType, String>, Int>(Pair(VicCardType.DEFAULT, "") to defaultCardTextColor)
        cardListItems  =  CardListItem.values().toList()
        return this
    }

    fun registerCardUpdateListener(listener: CardUpdateListener){
        cardUpdateListener?.add(listener)

    }
    fun unregisterCardUpdateListener(listener : CardUpdateListener){
        cardUpdateListener?.remove(listener)
    }

    fun getUserPublicKey(context: Context): String {
        // Builds a new KeyService on each call and returns its public key as a hex string.
        return Hex.bytesToHex(KeyService(context).pubKey)
    }

    /**
     * Nothing runs until the result is subscribed. The server time becomes the claims' issue time;
     * if getting it fails, the local clock is used instead.
     */
    fun fetchCards(context: Context) : Observable<Array<Card>> {
        val errors: Array<VicError> = emptyArray()
        var currentTime: OffsetDateTime? = null

        // Two KeyService instances give the public and private halves of the key pair used for
        // signing and as the user's identity.
        val pubKey = KeyService(context).pubKey
        val privKey = KeyService(context).privKey

        // Filled as a side effect inside the chain and read by getCards; the item emitted by
        // Observable.just only starts the chain.
        val signedClaimsTokenArray = ArrayList<String>()

        val vicApiService = VicApiService.create()

        return Observable.just(
            signedClaimsTokenArray
        )
                .flatMap {
                    vicApiService.getServerTime()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap { time ->
                            currentTime = OffsetDateTime.parse(time.utcTime)
                            // One signed claim token per stored claim, issued at the server time;
                            // a null result is skipped.
                            vekaNrClaims?.forEach {
                                val insurerClaimsToken = createInsurerClaimToken(it, pubKey, currentTime)
                                val signedClaimToken =
                                    getSignedClaimToken(insurerClaimsToken, pubKey, privKey, errors)
                                if(signedClaimToken != null) signedClaimsTokenArray.add(signedClaimToken)
                            }
                            // All collected tokens go in one request, and with no claims an empty
                            // array is sent.
                            getCards(
                                vicApiService,
                                signedClaimsTokenArray,
                                pubKey,
                                errors
                            )
                        }.onErrorResumeNext(Function {exception ->
                            if (currentTime != null) return@Function Observable.error<Array<Card>>(exception)
                            // Reached only when currentTime is still null, meaning the time
                            // request itself failed. Any later failure already set currentTime and
                            // is passed on above without a retry.
                            Log.e("VicSdk", "Vic error: request to fetch time from Backend failed. using local time instead",
                                    exception
                            )
                            // The claims are rebuilt the same way but stamped with the device
                            // clock.
                            currentTime = OffsetDateTime.now()
                            vekaNrClaims?.forEach {
                                val insurerClaimsToken = createInsurerClaimToken(it, pubKey, currentTime)
                                val signedClaimToken =
                                    getSignedClaimToken(insurerClaimsToken, pubKey, privKey, errors)
                                if(signedClaimToken != null) signedClaimsTokenArray.add(signedClaimToken)
                            }
                            getCards(
                                vicApiService,
                                signedClaimsTokenArray,
                                pubKey,
                                errors
                            )

                        })
                }
    }

    /**
     * Sends the tokens and turns the response into cards on the main thread. On failure, card
     * listeners get error 100 and the error is emitted again, so the subscriber's onError still
     * fires.
     */
    private fun getCards(
        vicApiService: VicApiService,
        signedClaimsTokenArray: List<String>,
        pubKey: ByteArray,
        errors: Array<VicError>
    ): Observable<Array<Card>> = vicApiService.getCards(signedClaimsTokenArray.toTypedArray())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                updateCards(
                    it!!,
                    InsurerClaimToken.didPrefix + Hex.bytesToHex(pubKey),
                    errors
                )
            }.onErrorResumeNext(Function {exception ->
                Log.e("VicSdk", "Vic error 100: request to get the Cards data failed", exception)
                cardListener?.forEach {
                    it.cardsUpdateFinished(arrayOf(
                        VicError(
                            100,
                            "request failed",
                            null
                        )
                    ))
                }
                Observable.error<Array<Card>>(exception)
            })

    /**
     * Encodes the claim with the user's key pair, passing the hex public key alongside. On
     * PasetoException it logs error 105 and returns the claim's vekaNrToken string instead of a
     * signed token.
     */
    private fun getSignedClaimToken(
        insurerClaim: InsurerClaimToken,
        userPublic: ByteArray,
        userPrivate: ByteArray,
        previousErrors: Array<VicError>
    ) : String? {
        val userPubKeyString = Hex.bytesToHex(userPublic)
        try {
            return getVicClaimService(userPublic, userPrivate).encode(insurerClaim, userPubKeyString)
        } catch (ex : PasetoException){
            Log.e("VicSdk", "Vic error 105: sign token failed", ex)
            previousErrors + VicError(105, "sign token failed", insurerClaim.vekaNrToken)
            return insurerClaim.vekaNrToken
        }
    }

    fun setCards(value: Array<Card>) {
        // Replaces the whole stored array; before init this does nothing.
        storageService?.store("cards", value)
    }

    fun getCurrentCardIndex() : Int?{
        return cardsFragment?.getCurrentCardIndex()
    }

    /**
     * Keeps a reference to the fragment and forwards its selection and status events to every
     * registered card listener. removeCardsFragment drops that reference, so the shared object
     * does not keep the fragment alive.
     */
    fun setCardsFragment(fragment: MyCardsFragment) {
        cardsFragment = fragment
        fragment.cardListener = object : CardListener {
            override fun didSelectCardAt(index: Int) {
                cardListener?.forEach {
                    it.didSelectCardAt(index)
                }
            }

            override fun cardsRetrievingFromLocalStorageFinished(errors: Array<VicError>) {
                cardListener?.forEach {
                    it.cardsRetrievingFromLocalStorageFinished(errors)
                }
            }

            override fun cardsUpdateFinished(errors: Array<VicError>) {
                cardListener?.forEach {
                    it.cardsUpdateFinished(errors)
                }
            }
        }
    }

    fun selectCard(cardNumber: String){
        // Does nothing while no fragment is registered; the same holds for selectCardAt.
        cardsFragment?.scrollToCardNumber(cardNumber)
    }

    fun selectCardAt(index: Int){
        cardsFragment?.scrollToPosition(index)
    }

    fun removeCardsFragment() {
        this.cardsFragment = null
    }
    fun getTutorialScreens(): List<TutorialScreen> {
        // Returns the live mutable list, so later hideTutorialScreen calls change what a caller
        // already holds.
        return tutorialScreens
    }

    fun hideTutorialScreen(vararg screens: TutorialScreen) {
        // Removes the first matching entry; hiding a screen that is already gone has no effect.
        for (screen in screens) {
            tutorialScreens.remove(screen)
        }
    }

    fun setCurrentCardIndex(value: Int?) {}

    private fun createInsurerClaimToken(vekaNummer: String, userPublic: ByteArray, currentTime: OffsetDateTime?) : InsurerClaimToken {
        val insurerClaimToken = InsurerClaimToken()
        insurerClaimToken.issuer = InsurerClaimToken.didPrefix + Hex.bytesToHex(userPublic)
        insurerClaimToken.vekaNrToken = vekaNummer
        // Valid for five days from currentTime: issued at t, it expires at t plus 5 days. Both
        // callers in fetchCards set currentTime before calling, so the !! holds there.
        insurerClaimToken.expiration = currentTime!!.plusDays(5)
        insurerClaimToken.issuedAt = currentTime
        return insurerClaimToken
    }
    /**
     * Clears storage, then adds each valid card by reading the stored array, appending the card
     * and writing it back. For n good tokens storage is read and rewritten n times, and every read
     * that parses data also fires cardsRetrievingFromLocalStorageFinished.
     */
    private fun updateCards(signedVicTokens: Array<String>, userPub: String, previousErrors: Array<VicError>): Array<Card> {
        setCards(emptyArray())
        var errors = previousErrors.copyOf()
        for (signedVicToken in signedVicTokens) {
            val vicToken: VicToken? = try {
                // The token's footer is read first, and its value then selects the token service
                // that decodes the token.
                val k = getVicTokenService("").getFooter(signedVicToken, String::class.java)
                Log.d("VicSDK", k)
                getVicTokenService(k!!).decode(signedVicToken) as VicToken?
            } catch (exception: PasetoException) {
                Log.e("VicSdk", "Vic error 103: get user keypair failed",
                        exception
                )
                cardListener?.forEach {
                    it.cardsUpdateFinished(arrayOf(
                        VicError(
                            103,
                            "get user keypair failed",
                            signedVicToken
                        )
                    ))
                }
                null
            }
            if(vicToken != null){
                // A token whose subject is not this user's identifier is not stored and is
                // recorded as error 102.
                if (userPub != vicToken.subject) {
                    Log.e("VicSdk", "Vic error 102: Validation of claim subject failed")
                    errors += VicError(
                        102,
                        "Validation of claim subject failed",
                        signedVicToken
                    )
                    continue
                }
                try {
                    // Any exception from building the card records error 101 for that token only;
                    // the other tokens are still processed.
                    val newCard = Card.fromVicToken(vicToken, signedVicToken)
                    setCards(getCards() + newCard)
                } catch (ex: Exception) {
                    Log.e("VicSDK", "Vic error 101: parse error", ex)
                    errors += VicError(
                        101,
                        "Parsing failed",
                        signedVicToken
                    )
                }
            }

        }
        // Card listeners get the collected errors first, then update listeners refresh, and the
        // return value is read back from storage.
        cardListener?.forEach {
            it.cardsUpdateFinished(errors)
        }
        cardUpdateListener?.forEach {
            it.cardUpdate()
        }
        return getCards()
    }

    /**
     * Receives selection events forwarded from the cards fragment and status reports from reading
     * local storage and from fetching.
     */
    interface CardListener {
        fun didSelectCardAt(index: Int)

        fun cardsRetrievingFromLocalStorageFinished(errors: Array<VicError>)

        fun cardsUpdateFinished(errors: Array<VicError>)

    }

    /**
     * Overrides the free field of a card. The free field will be displayed on locations, where the
     * ID-Number (Versichertennummer) will be displayed.
     *
     * @param cardNumber - number of the card, where the free field should be replaced
     * @param freeText - the new free text that will be set in every locations where the
     * ID-number would be displayed.
     */
    fun setMandatoryFreeField(freeText: String, cardNumber: String = ""): VicSdk {
        // Keyed by the unformatted number; with the default "" the text is stored under "" and is
        // found only by getCardFreeField("").
        cardFreeTexts[Utils.unformatCardNumber(cardNumber)] = freeText
        return this
    }

    /**
     * Sets value that uniquely identifies a customer in their relationship with this company
     * */

    fun setVekaNrClaims(claims: Array<String>){
        // Replaces the whole array; the next fetchCards builds one claim token per entry.
        vekaNrClaims = claims
    }

    /**
     * @param context
     * @param language - [VicLang.DE], [VicLang.EN], [VicLang.FR], [VicLang.IT]
     * @param shouldRecreate - useful it allows delay the re-creation of the activity or the fragment or the view
     */
    fun setLanguage(context: Context, language: VicLang, shouldRecreate: Boolean = false) {
        // Marks the language as overridden and saves the current system language, so
        // updateLanguage can later tell whether the system language changed. Each call overwrites
        // the saved value.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .run {
                putBoolean(OVERRIDE_LANG, true)
                putString(OVERRIDDEN_SYS_LANG, LocaleHelper.getDefaultSysLanguage())
                apply()
            }

        when (language) {
            VicLang.DE -> LocaleHelper.setLocale(context, "de")
            VicLang.EN -> LocaleHelper.setLocale(context, "en")
            VicLang.FR -> LocaleHelper.setLocale(context, "fr")
            VicLang.IT -> LocaleHelper.setLocale(context, "it")
        }

        if (shouldRecreate) {
            // Only an Activity is recreated, and AppCompatActivity already matches the first
            // branch; for other contexts the locale is set without recreating anything.
            when (context) {
                is Activity -> context.recreate()
                is AppCompatActivity -> context.recreate()
            }
        }
    }

    /**
     * Re-applies the system language if it changed since the language was overridden.
     */
    fun updateLanguage(context: Context) {
        // For example, the override was set while the system used "de" and the system later
        // switches to "fr". Both codes are supported and differ, so setLanguage applies "fr" with
        // recreate and saves "fr", which makes the next call do nothing.
        if (!isOverrideLanguage(context)) {
            return
        }
        val defaultSysLanguage = LocaleHelper.getDefaultSysLanguage()
        if (!VicLang.isSupportedLang(defaultSysLanguage)) {
            return
        }
        val overriddenLanguage = overriddenSysLanguageCode(context)
        if (!VicLang.isSupportedLang(overriddenLanguage)) {
            return
        }
        if (defaultSysLanguage != overriddenLanguage) {
            setLanguage(context, VicLang.getLangByCode(defaultSysLanguage), true)
        }
    }

    private fun isOverrideLanguage(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OVERRIDE_LANG, false)
    }

    /**
     * If nothing was saved, the current system language is returned, so updateLanguage sees no
     * change; the non-null default makes the !! hold.
     */
    private fun overriddenSysLanguageCode(context: Context): String {
        val defaultSysLanguage = LocaleHelper.getDefaultSysLanguage()
        return PreferenceManager.getDefaultSharedPreferences(context).getString(OVERRIDDEN_SYS_LANG, defaultSysLanguage)!!
    }
}
