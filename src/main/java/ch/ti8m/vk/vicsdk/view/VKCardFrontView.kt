/*
 * Shows the front of an insurance card as a ConstraintLayout. It holds a vertical RecyclerView, a
 * QR check-in button, a tutorial button and status and error banners. Setting `card` builds an
 * array whose first row is the card itself, followed by one CardValue row per entry in
 * VicSdk.cardListItems. The `cardValueList` setter hands that array to ListItemAdapter, which
 * picks CardItemViewHolder or CardValueItemViewHolder by each row's view type. `isCheckedIn` looks
 * up a stored CheckIn record keyed by the current card number, so `card` should be assigned before
 * it. The barcode row renders a CODE_128 bitmap, and tapping it opens a full-screen popup with
 * maximum screen brightness until the popup's close button is pressed.
 */
package ch.ti8m.vk.vicsdk.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat.startActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ch.ti8m.vk.vicsdk.CardListItem
import ch.ti8m.vk.vicsdk.QrScanActivity
import ch.ti8m.vk.vicsdk.R
import ch.ti8m.vk.vicsdk.TutorialActivity
import ch.ti8m.vk.vicsdk.VicCardType
import ch.ti8m.vk.vicsdk.VicSdk
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.api.model.CardFrontViewListItem
import ch.ti8m.vk.vicsdk.api.model.CardValue
import ch.ti8m.vk.vicsdk.api.model.CheckIn
import ch.ti8m.vk.vicsdk.databinding.VkcardFrontViewBinding
import ch.ti8m.vk.vicsdk.databinding.VkcardFrontViewCarditemBinding
import ch.ti8m.vk.vicsdk.databinding.VkcardFrontViewListitemBinding
import ch.ti8m.vk.vicsdk.utils.StorageService
import ch.ti8m.vk.vicsdk.utils.Utils

import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.Writer
import com.google.zxing.common.BitMatrix

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class VKCardFrontView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Non-null accessor over `_binding`. It throws if read before the init block has inflated the
     * layout.
     */
    val binding get() = _binding!!
    private var _binding: VkcardFrontViewBinding? = null

    /**
     * The initializer writes the backing field directly, without running this setter. So the
     * default `true` changes no visibility, and no binding access happens before init.
     */
    internal var isCheckedIn: Boolean = true
        set(isCheckedIn) {
            field = isCheckedIn
            if (isCheckedIn) {
                binding.cardStatusContainer.visibility = VISIBLE
                binding.cardNotificationContainer.visibility = VISIBLE

                // Starts as the current time and is replaced by the stored check-in time. If no
                // record is stored, the status text keeps whatever it showed before.
                val checkedInDate = Date()
                val storage = StorageService(context)
                // The key is the prefix plus the card number, e.g. card number "123" gives
                // "card_checked_in123". While `card` is null, Kotlin string concatenation appends
                // "null" instead.
                val isLocationCardCheckedIn = storage.get("card_checked_in" + card?.cardNumber)
                if (isLocationCardCheckedIn != null && isLocationCardCheckedIn.isNotEmpty()) {
                    val checkInDetails = Gson().fromJson(isLocationCardCheckedIn, CheckIn::class.java)
                    checkedInDate.time = checkInDetails.checkInTime

                    // Day without a leading zero, two-digit month, four-digit year, then 24-hour
                    // time, in German locale.
                    val formatter = java.text.SimpleDateFormat("d.MM.yyyy, HH:mm", Locale.GERMAN)
                    val formattedTime = formatter.format(checkedInDate)
                    // The resource string's format argument receives "location | time".
                    binding.cardStatusText.text = String.format(context.getString(R.string.vic_sdk_check_in_notification_android), checkInDetails.location + " | " + formattedTime)

                }
            } else {
                // Only the status and notification containers are hidden here; the error container
                // keeps its visibility.
                binding.cardStatusContainer.visibility = GONE
                binding.cardNotificationContainer.visibility = GONE
            }
        }

    /**
     * Each assignment replaces the adapter's rows and refreshes the whole list. The adapter must
     * already be attached, which init does before any `card` assignment can reach here.
     */
    private var cardValueList: Array<CardFrontViewListItem> = arrayOf()
        set(cardValueList) {
            field = cardValueList
            (binding.listitemRecycler.adapter as ListItemAdapter).onCardValuesChange(cardValueList)
        }

    internal var card: Card? = null
        set(value) {

            // A card counts as active only when it is non-null, valid and has status "0". The
            // value row colours in CardValue and the dimming in CardItemViewHolder follow the same
            // test.
            val isActiveCard = value != null && value.isValid && value.status == "0"
            if (!isActiveCard) {
                binding.cardStatusContainer.visibility = VISIBLE
                binding.cardErrorContainer.visibility = VISIBLE

                // The expired message is used only for a card that has status "0" but is not
                // valid. Other inactive cards keep the error text the layout already holds.
                if (value?.status == "0") {
                    binding.cardErrorText.text = resources.getString(R.string.vic_sdk_card_expired_notification)
                }

                // Only the disabling path is taken here; this setter has no branch that re-enables
                // the QR button.
                toggleButtonQr(false)
            }

            // Appended to the birth date, e.g. a formatted date plus ", " plus the gender value.
            val gender = ", " + value?.gender
            var birthDate = ""
            if (value?.status == "0") {
                // Birth date and expiry date stay empty strings unless the status is "0".
                birthDate = java.text.SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(value?.birthDate ?: 0) + gender
            }
            var expiryDate = ""
            if (value != null && value.status == "0") {
                expiryDate = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(value.cardValidUntil)
            }

            // Maps each possible row to its display string. BARCODE reuses the card number, which
            // the value holder later encodes after stripping spaces.
            val fieldValues = mapOf(
                CardListItem.CARD_NUMBER to value?.cardNumber,
                CardListItem.BAG_NUMBER to value?.bagNumber,
                CardListItem.AHV_NUMBER to value?.ahvNumber,
                CardListItem.BIRTHDATE to birthDate,
                CardListItem.EXPIRY_DATE to expiryDate,
                CardListItem.BARCODE to value?.cardNumber,
                CardListItem.POLICY_HOLDER to value?.insuranceNumber
            )
            // `card` must not be set to null: `value!!` throws here, after the error banner has
            // already been shown. The rows come out in order: the card first, then one CardValue
            // per entry of VicSdk.cardListItems, in that list's order. For example, [CARD_NUMBER,
            // BARCODE] yields three rows.
            cardValueList = (sequenceOf(value!!).plus(
                VicSdk.cardListItems.map {
                    CardValue(it, fieldValues[it], isActiveCard)
                }
            )).toList().toTypedArray()
            // Assigned last, so the `card` getter still returns the previous card while the rows
            // are being built.
            field = value
        }

    init {
        _binding = VkcardFrontViewBinding.inflate(LayoutInflater.from(context), this, true)

        // Opens the QR scanner with the current card passed under "vicsdk.checkincard"; the extra
        // can be null if no card is set yet.
        binding.buttonQrWrapper.setOnClickListener {
            val cameraIntent = Intent(context, QrScanActivity::class.java)
            cameraIntent.putExtra("vicsdk.checkincard", card)
            startActivity(context, cameraIntent, null)
        }

        // The info button is shown only when tutorial screens are configured. The backside screen
        // is suppressed only for complementary cards when the SDK disables their backside.
        if (!VicSdk.getTutorialScreens().isEmpty()) {
            binding.cardInfoButton.setOnClickListener {
                val tutorialIntent = Intent(context, TutorialActivity::class.java)
                if (card?.type == VicCardType.COMPLEMENTARY && !VicSdk.getShowComplementaryCardBackside()) {
                    tutorialIntent.putExtra("showBacksideTutorialScreen", false)
                } else {
                    tutorialIntent.putExtra("showBacksideTutorialScreen", true)
                }
                startActivity(context, tutorialIntent, null)
            }
        } else {
            binding.cardInfoButton.visibility = GONE
        }

        /* initializes the list for displaying the values of the card */
        binding.listitemRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Starts with the empty array; real rows arrive when `card` is assigned.
        binding.listitemRecycler.adapter = ListItemAdapter(cardValueList, context)
    }

    /**
     * Sets the QR button's enabled state and tints both its text and its icon with the matching
     * primary or disabled colour.
     */
    private fun toggleButtonQr(isEnabled: Boolean) {
        binding.buttonQrWrapper.isEnabled = isEnabled

        // Apply styles depending on the enabled state
        val textColor: Int
        if (isEnabled) {
            binding.buttonQrWrapper.isEnabled = true
            textColor = Utils.getResourceColor(context, R.color.sdk_btn_primary_normal_text_color)
        } else {
            binding.buttonQrWrapper.isEnabled = false
            textColor = Utils.getResourceColor(context, R.color.sdk_btn_primary_disabled_text_color)
        }

        // Change icon color
        val drawable = context.getDrawable(R.drawable.ic_card_view_qr_code)?.constantState?.newDrawable()?.mutate()
        // The drawable is a mutated copy from its constant state, so this tint does not change
        // other users of the same drawable resource.
        drawable?.setTint(textColor)
        binding.buttonQr.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        // Change text color
         binding.buttonQr.setTextColor(textColor)
    }


    /**
     * Common base for both row types. Each binding-taking constructor delegates to the root view
     * of its binding.
     */
    abstract class ListItemViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
        constructor(itemBinding: VkcardFrontViewListitemBinding) : this(itemBinding.root)
        constructor(itemBinding: VkcardFrontViewCarditemBinding) : this(itemBinding.root)

        abstract fun bind(listItem: CardFrontViewListItem)
    }

    /**
     * Binds the first row, which draws the card graphic, holder name, mandatory-insurance flag and
     * background.
     */
    class CardItemViewHolder(
        private val itemBinding: VkcardFrontViewCarditemBinding,
        private val context: Context
    ) : ListItemViewHolder(itemBinding) {
        @SuppressLint("ResourceType")
        override fun bind(listItem: CardFrontViewListItem) {
            // The adapter uses this holder only for rows whose view type is not TYPE_CARD_VALUE,
            // which in the shown data is the Card row.
            val card = listItem as Card
            val nameParts = card.lastName + " " + card.firstName
            val cardImage = itemBinding.cardImage
            cardImage.clipToOutline = true
            itemBinding.cardImage.isClickable = true

            // The name colour comes from VicSdk, keyed by card type and the card number with its
            // formatting removed.
            itemBinding.cardFrontLastFirstName. setTextColor(
                VicSdk.getCardSecondaryTextColorOrTextColorOrDefault(
                    card.type,
                    Utils.unformatCardNumber(
                        card.cardNumber
                    )
                )
            )

            itemBinding.cardFrontLastFirstName.text = nameParts
            // After layout, this listener checks how many lines the name wraps to. Over two lines,
            // the text is shrunk once to 75% of the sdk_card_insured style size. The style size is
            // in pixels, so dividing by scaledDensity converts it to the sp unit that
            // setTextSize(float) expects. Example: 48px at scaledDensity 3 gives 16sp, times 0.75
            // is 12sp. The size change requests a new layout, and on the next pre-draw the flag
            // routes to removing the listener.
            itemBinding.cardFrontLastFirstName.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                var textSizeChanged = false
                override fun onPreDraw(): Boolean {
                    if (itemBinding.cardFrontLastFirstName.lineCount > 2 && !textSizeChanged) {
                        val styledAttributes = context.obtainStyledAttributes(
                            R.style.sdk_card_insured,
                            intArrayOf(android.R.attr.textSize)
                        )
                        val textSize: Float = itemBinding.cardFrontLastFirstName.textSize
                        itemBinding.cardFrontLastFirstName
                            .setTextSize(
                                styledAttributes.getDimension(0, textSize) / context.resources.displayMetrics.scaledDensity * 0.75f
                            )
                        styledAttributes.recycle()
                        textSizeChanged = true
                        // Rerun preDraw because text size changed.
                        return true
                    } else {
                        itemBinding.cardFrontLastFirstName.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    // The bottom padding in pixels shrinks with the line count through integer
                    // division: 1 line gives 18, 2 lines give 9, and 3 lines give 6.
                    val paddingBottom = if (itemBinding.cardFrontLastFirstName.lineCount > 1) {
                        (18 / itemBinding.cardFrontLastFirstName.lineCount)
                    } else {
                        18
                    }
                    itemBinding.cardFrontLastFirstName.setPadding(0, 0, 0, paddingBottom)
                    return true
                }
            })
            itemBinding.cardMandatoryFlag.setTextColor(
                VicSdk.getCardTextColorOrDefault(card.type, Utils.unformatCardNumber(card.cardNumber))
            )


            // A Liechtenstein identifier in the AHV number switches to the Liechtenstein flag,
            // sized 50×30 dp on the left, and to the Liechtenstein header text.
            if (card.ahvNumber.contains(VicSdk.LIECHTENSTEIN_IDNR_PREFIX)) {
                val flag = context.getDrawable(R.drawable.ic_card_view_liechtenstein_flag)
                flag?.setBounds(0, 0, Utils.convertDpToPixel(50f, context).toInt(), Utils.convertDpToPixel(30f, context).toInt())
                itemBinding.cardMandatoryFlag.setCompoundDrawables(flag, null, null, null)
                itemBinding.cardMandatoryFlag.text = context.getString(R.string.insurance_card_header_fl)
            }

            // Inactive cards get a background at 60% opacity. Nothing here resets it to full
            // opacity, which relies on holders not being recycled.
            if (!card.isValid || card.status != "0") {
                itemBinding.cardFrontBackground.alpha = 0.6f
            }

            /* hide flag & mandatory text if its not an insurance card */
            if (card.type == VicCardType.COMPLEMENTARY) {
                itemBinding.cardMandatoryFlag.visibility = GONE
            }
            // The card artwork is chosen by type and unformatted card number, with VicSdk
            // supplying a default.
            itemBinding.cardImage.setImageResource(VicSdk.getCardImageOrDefault(card.type, Utils.unformatCardNumber(card.cardNumber)))
        }
    }

    /**
     * Binds one labelled value row. For the BARCODE row it also renders a tappable barcode image.
     */
    class CardValueItemViewHolder(
        private val itemBinding: VkcardFrontViewListitemBinding,
        private val context: Context
    ) : ListItemViewHolder(itemBinding) {
        /** Generates the barcode bitmap that will be displayed. */
        private fun getBarcodeBitmap(matrix: BitMatrix, value: CardValue): Bitmap {
            /* generate rectangle and set the width as the length of the barcode */
            val rectangle = matrix.enclosingRectangle
            // enclosingRectangle gives [left, top, width, height]. A one-dimensional code is
            // identical in every row, so one pixel row of the barcode's width is enough. It is
            // then stretched to 900×250 without filtering, which keeps the bar edges hard.
            val image = Bitmap.createBitmap(rectangle[2], 1, Bitmap.Config.ARGB_8888)

            /* iterate through the x-axis across the barcode and append real value of each pixel */
            for (x in 0 until rectangle[2]) {
                image.setPixel(
                    x, 0, if (
                        matrix.get(
                            rectangle[0] + x, 0
                        )
                    ) {
                        when {
                            // Bars are solid black for valid values and half-transparent black
                            // otherwise; gaps are white.
                            value.isValid -> Color.BLACK
                            else -> Color.parseColor("#7F000000")
                        }
                    } else {
                        Color.WHITE
                    }
                )
            }

            /* creates scaled bitmap */
            return Bitmap.createScaledBitmap(image, 900, 250, false)
        }

        /* sets the brightness of the screen */
        private fun setScreenBrightness(activity: Activity, newBrightnessValue: Float) {
            // Brightness 1 means full brightness, and a negative value returns to the user's own
            // setting. The attributes must be written back to the window to take effect.
            val layout = activity.window.attributes
            layout.screenBrightness = newBrightnessValue
            activity.window.attributes = layout
        }

        @SuppressLint("InflateParams")
        override fun bind(listItem: CardFrontViewListItem) {
            val value = listItem as CardValue

            // The label is chosen in this order: the Liechtenstein AHV label, the alternative
            // policy label when enabled, and otherwise the default map. An item missing from the
            // map gets a null label.
            if (value.cardListItem == CardListItem.AHV_NUMBER && value.value != null && value.value!!.contains(VicSdk.LIECHTENSTEIN_IDNR_PREFIX)) {
                itemBinding.cardFrontLabel.text =
                    context.getString(R.string.vic_sdk_card_view_ahv_number_fl)
            } else if (value.cardListItem == CardListItem.POLICY_HOLDER && VicSdk.isAlternativeLabelForPolicyNumberEnabled()) {
                itemBinding.cardFrontLabel.text =
                    context.getString(R.string.vic_sdk_card_view_policy_number_alternative)
            } else {
                val label = cardListItemLabel[value.cardListItem]
                itemBinding.cardFrontLabel.text = label?.let { context.getString(it) }
            }

            // A null value is shown as empty text.
            itemBinding.cardFrontValue.text = value.value ?: ""

            // The disabled colour is applied only for invalid values and never cleared here; this
            // relies on holders not being reused.
            if (!value.isValid) {
                itemBinding.cardFrontValue.setTextColor(Utils.getResourceColor(context, R.color.sdk_text_value_disabled_color))
            }

            if (value.cardListItem == CardListItem.BARCODE) {

                if (value.value != null) {
                    val barcodeWriter: Writer = MultiFormatWriter()
                    // Spaces are removed before encoding, e.g. "1234 5678" is encoded as
                    // "12345678".
                    val cardValue = value.value!!.filter { it != ' ' }
                    try {
                        // A width and height of 0 let the writer use its minimal size;
                        // getBarcodeBitmap does the scaling.
                        val bitMatrix: BitMatrix = barcodeWriter.encode(cardValue, BarcodeFormat.CODE_128, 0, 0)
                        val barcodeBitmap = getBarcodeBitmap(bitMatrix, value)
                        itemBinding.cardBarcode.setImageDrawable(BitmapDrawable(context.resources, barcodeBitmap))
                        itemBinding.cardBarcode.visibility = VISIBLE
                        itemBinding.cardBarcode.setOnClickListener {

                            // The popup needs the holder's context to be an Activity. The cast to
                            // LayoutInflater throws when the context is not one.
                            val activity = context as? Activity
                            val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val view = inflater.inflate(R.layout.barcode_view, null, false)
                            val popupWindow = PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                            val imageView = view.findViewById<ImageView>(R.id.vk_card_barcode)
                            val closeButton = view.findViewById<ImageView>(R.id.vk_card_barcode_view_close_button)
                            imageView.setImageDrawable(BitmapDrawable(context.resources, barcodeBitmap))

                            // Closing the popup also hands brightness back to the user's setting;
                            // this listener is the only place in the shown code that does so.
                            closeButton.setOnClickListener {
                                popupWindow.dismiss()
                                /* restore the screen brightness */
                                setScreenBrightness(activity, -1.0f)
                            }

                            popupWindow.animationStyle = android.R.style.Animation_Dialog
                            // Shows the popup centred over the whole screen, then raises the
                            // screen to full brightness while the barcode is displayed.
                            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

                            /* maximise the screen brightness */
                            setScreenBrightness(activity, 1F)
                        }
                    } catch (e: Exception) {
                        // On an encoding failure the row shows no barcode image, but the value
                        // text is still replaced by the barcode caption below.
                        e.printStackTrace()
                    }
                }
                // Every BARCODE row hides the plain value and shows the barcode caption, whether
                // or not a value was encoded.
                itemBinding.cardFrontValue.visibility = GONE
                itemBinding.cardBarcodeText.visibility = VISIBLE
            }
        }

        companion object {
            /**
             * Default label resources per row type, used when neither special label case applies.
             */
            val cardListItemLabel = mapOf(
                CardListItem.CARD_NUMBER to R.string.vic_sdk_card_view_card_number,
                CardListItem.BAG_NUMBER to R.string.vic_sdk_card_view_bag_number,
                CardListItem.AHV_NUMBER to R.string.vic_sdk_card_view_ahv_number,
                CardListItem.BIRTHDATE to R.string.vic_sdk_card_view_birth_date_gender,
                CardListItem.POLICY_HOLDER to R.string.vic_sdk_card_view_policy_number,
                CardListItem.EXPIRY_DATE to R.string.vic_sdk_card_view_expiry_date,
                CardListItem.BARCODE to R.string.vic_sdk_card_barcode_title
            )
        }
    }

    /**
     * Supplies the card row and the value rows from a replaceable array, choosing the holder type
     * by each item's view type.
     */
    class ListItemAdapter(
        private var items: Array<CardFrontViewListItem>,
        private val context: Context
    ) : RecyclerView.Adapter<ListItemViewHolder>() {

        /**
         * These fields hold only the most recently inflated binding of each kind and are
         * overwritten on every create; each holder keeps its own binding reference.
         */
        private val listItemBinding get() = _listItemBinding!!
        private var _listItemBinding: VkcardFrontViewListitemBinding? = null
        private val cardItemBinding get() = _cardItemBinding!!
        private var _cardItemBinding: VkcardFrontViewCarditemBinding? = null

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Each item reports its own type, which drives both holder creation and the bind branch.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].getType()
        }

        fun onCardValuesChange(cardListItems: Array<CardFrontViewListItem>) {
            items = cardListItems
            // The whole list is refreshed, since the array is replaced as a whole.
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
            // Holders are not returned to the pool for reuse. This matters because bind changes
            // alpha, colours, visibility and pre-draw listeners without resetting them.
            holder.setIsRecyclable(false)
            // TYPE_CARD_VALUE is the view type used here for value rows; any other type is treated
            // as the card row.
            if (getItemViewType(position) == CardFrontViewListItem.TYPE_CARD_VALUE) {
                holder.bind(items[position] as CardValue)
            } else {
                // Only the card row is made clickable.
                holder.itemView.isClickable = true
                holder.bind(items[position] as Card)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
            // Bindings are inflated without a parent, so the root view's XML layout parameters are
            // not applied and RecyclerView supplies defaults.
            return if (viewType == CardFrontViewListItem.TYPE_CARD_VALUE) {
                _listItemBinding =
                    VkcardFrontViewListitemBinding.inflate(LayoutInflater.from(parent.context))
                CardValueItemViewHolder(listItemBinding, context)
            } else {
                _cardItemBinding = VkcardFrontViewCarditemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    )
                )
                CardItemViewHolder(cardItemBinding, context)
            }
        }
    }
}
