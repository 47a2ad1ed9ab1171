/*
 * Horizontal pager of cards built on a RecyclerView. onCreateView wires the list, registers the
 * fragment and an update listener with VicSdk, shows stored cards and starts a fetch;
 * onDestroyView undoes each of these. Every data source (stored cards, fetch result, fetch failure
 * and SDK pushes) ends in showCards, which does nothing once the view is gone. Each page stacks a
 * front view and an inflated back side, flipped by toggling visibility. bindBack fills the back
 * from the card and from VicSdk lookups keyed by the unformatted card number.
 */
package ch.ti8m.vk.vicsdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.api.model.CheckIn
import ch.ti8m.vk.vicsdk.databinding.FragmentMyCardsBinding
import ch.ti8m.vk.vicsdk.databinding.VkcardBackViewBinding
import ch.ti8m.vk.vicsdk.utils.StorageService
import ch.ti8m.vk.vicsdk.utils.Utils
import ch.ti8m.vk.vicsdk.view.VKCardFrontView
import com.google.gson.Gson
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The user's cards, one page each: the stored cards at once, then the ones [VicSdk.fetchCards]
 * gets for the claims set with [VicSdk.setVekaNrClaims]. A card turns to its back side and back.
 */
class MyCardsFragment : Fragment() {
    /**
     * Told the index of the card the pager settles on after a scroll; null means nobody listens.
     */
    var cardListener: VicSdk.CardListener? = null

    private var _binding: FragmentMyCardsBinding? = null
    /**
     * Throws once onDestroyView has cleared the binding, so code that may run late reads _binding
     * instead.
     */
    private val binding get() = _binding!!
    /**
     * Created once per fragment, so it outlives a recreated view and keeps its last cards.
     */
    private val adapter = CardAdapter()
    /**
     * Disposed in onDestroyView, so a late fetch result is dropped.
     */
    private var fetch: Disposable? = null

    private val cardUpdateListener = object : VicSdk.CardUpdateListener {
        override fun cardUpdate() = showCards(VicSdk.getCards())

        // A cleared store shows the empty state rather than the old cards.
        override fun clearCards() = showCards(emptyArray())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMyCardsBinding.inflate(inflater, container, false)
        val manager = object : LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false) {
            // Checked on every scroll attempt, so a change of VicSettings.isSwipeOn applies
            // without rebuilding the list.
            override fun canScrollHorizontally() = VicSettings.isSwipeOn && super.canScrollHorizontally()
        }
        binding.cardRecycler.layoutManager = manager
        binding.cardRecycler.adapter = adapter
        // Snaps flings to whole cards, so one card is in place when scrolling stops.
        PagerSnapHelper().attachToRecyclerView(binding.cardRecycler)
        binding.cardRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reporting only at idle gives the listener one call per settled swipe, not one
                // per scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getCurrentCardIndex()?.let { cardListener?.didSelectCardAt(it) }
                }
            }
        })
        // Paired with removeCardsFragment and unregisterCardUpdateListener in onDestroyView.
        VicSdk.setCardsFragment(this)
        VicSdk.registerCardUpdateListener(cardUpdateListener)

        val stored = VicSdk.getCards()
        // An empty store skips showCards, so the no-cards view stays hidden until the fetch
        // answers.
        if (stored.isNotEmpty()) showCards(stored)
        // Set after showCards, which hides the spinner, so the spinner stays up during the fetch
        // even while stored cards show.
        binding.progress.visibility = View.VISIBLE
        // On failure the stored cards are shown again, which also hides the spinner and may reveal
        // the empty state.
        fetch = VicSdk.fetchCards(requireContext()).subscribe(
            { showCards(it) },
            { showCards(VicSdk.getCards()) },
        )
        return binding.root
    }

    override fun onDestroyView() {
        // Disposing first stops fetch callbacks before the binding is cleared.
        fetch?.dispose()
        VicSdk.unregisterCardUpdateListener(cardUpdateListener)
        VicSdk.removeCardsFragment()
        _binding = null
        super.onDestroyView()
    }

    private fun showCards(cards: Array<Card>) {
        val binding = _binding ?: return
        binding.progress.visibility = View.GONE
        binding.noCardsView.visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
        adapter.cards = cards
        // Rebinds every page, which also turns any card showing its back to the front.
        adapter.notifyDataSetChanged()
    }

    /** The index of the card shown, or null without cards. */
    fun getCurrentCardIndex(): Int? {
        val manager = _binding?.cardRecycler?.layoutManager as? LinearLayoutManager ?: return null
        // Prefers a fully visible card; mid-scroll, when none is, it falls back to the first
        // partly visible one. Both return -1 with no items, which gives null.
        return manager.findFirstCompletelyVisibleItemPosition().takeIf { it >= 0 }
            ?: manager.findFirstVisibleItemPosition().takeIf { it >= 0 }
    }

    fun scrollToCardNumber(cardNumber: String) {
        val index = adapter.cards.indexOfFirst {
            // Both sides go through the same unformatCardNumber call, so a number formatted
            // differently still matches. With no match nothing scrolls.
            Utils.unformatCardNumber(it.cardNumber) == Utils.unformatCardNumber(cardNumber)
        }
        if (index >= 0) scrollToPosition(index)
    }

    fun scrollToPosition(index: Int) {
        _binding?.cardRecycler?.scrollToPosition(index)
    }

    private class CardHolder(val front: VKCardFrontView, val back: VkcardBackViewBinding, root: FrameLayout) :
        RecyclerView.ViewHolder(root)

    private inner class CardAdapter : RecyclerView.Adapter<CardHolder>() {
        var cards: Array<Card> = emptyArray()

        override fun getItemCount() = cards.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
            val root = FrameLayout(parent.context)
            root.layoutParams = RecyclerView.LayoutParams(
                Utils.convertDpToPixel(CARD_WIDTH_DP, parent.context).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            val front = VKCardFrontView(parent.context, null)
            root.addView(front)
            // Inflated straight into the root after the front, so it sits above the front in the
            // same frame.
            val back = VkcardBackViewBinding.inflate(LayoutInflater.from(parent.context), root, true)
            return CardHolder(front, back, root)
        }

        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            val card = cards[position]
            // The holder is never put back into the pool for another position, so a flipped side
            // cannot carry over to another card; each bind after scrolling away builds new views.
            holder.setIsRecyclable(false)
            holder.front.card = card
            // The flag is only ever set to true here, and only for a recent check-in.
            if (isCheckedIn(card)) holder.front.isCheckedIn = true
            bindBack(holder.back, card)
            holder.front.visibility = View.VISIBLE
            // Every bind starts face up.
            holder.back.root.visibility = View.GONE
            // Complementary cards can turn only when the SDK allows their back side; other types
            // always can.
            val canTurn = card.type != VicCardType.COMPLEMENTARY || VicSdk.getShowComplementaryCardBackside()
            holder.front.binding.rotateCardButton.visibility = if (canTurn) View.VISIBLE else View.GONE
            holder.front.binding.rotateCardButton.setOnClickListener {
                holder.front.visibility = View.GONE
                holder.back.root.visibility = View.VISIBLE
            }
            holder.back.cardBackFlipIcon.setOnClickListener {
                holder.back.root.visibility = View.GONE
                holder.front.visibility = View.VISIBLE
            }
        }
    }

    private fun isCheckedIn(card: Card): Boolean {
        // The key uses the card number as stored, not unformatted. With nothing stored the card
        // counts as not checked in.
        val stored = StorageService(requireContext()).get("card_checked_in" + card.cardNumber) ?: return false
        // Malformed stored JSON makes fromJson throw; nothing here catches it.
        val checkIn = Gson().fromJson(stored, CheckIn::class.java)
        // Both times are in milliseconds. For example, a check-in 10 minutes old with a 3600000 ms
        // timeout still counts as checked in.
        return System.currentTimeMillis() - checkIn.checkInTime < VicSettings.checkinNotificationTimeout
    }

    private fun bindBack(back: VkcardBackViewBinding, card: Card) {
        // The unformatted number keys the image, free-field and colour lookups, while the back
        // displays card.cardNumber as is.
        val cardNumber = Utils.unformatCardNumber(card.cardNumber)
        // Dates print like 31.12.2030.
        val date = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val complementary = card.type == VicCardType.COMPLEMENTARY
        back.vkCardBackDataWrapper.visibility = if (complementary) View.GONE else View.VISIBLE
        back.vkCardBackComplementaryDataWrapper.visibility = if (complementary) View.VISIBLE else View.GONE
        back.cardImageBackComplementary.setImageResource(
            VicSdk.getCardImageOrDefault(VicCardType.COMPLEMENTARY_BACK, cardNumber)
        )
        // For complementary cards the free field falls back to the insurance number; the regular
        // back falls back to empty text below.
        back.cardBackComplementaryFreeField.text = VicSdk.getCardFreeField(cardNumber) ?: card.insuranceNumber
        back.cardBackName.text = card.lastName
        back.cardBackFirstNames.text = card.firstName
        // Dates are shown only when the status is "0"; otherwise the fields are left blank.
        back.cardBackBirthDate.text = if (card.status == "0") date.format(card.birthDate) else ""
        back.cardBackAhvNumber.text = card.ahvNumber
        back.cardBackBagNumber.text = card.bagNumber
        back.cardBackCardNumber.text = card.cardNumber
        back.cardBackExpiryDate.text = if (card.status == "0") date.format(card.cardValidUntil) else ""
        back.cardBackFreeField.text = VicSdk.getCardFreeField(cardNumber) ?: ""
        // Matches the prefix anywhere in the number, not only at its start.
        back.cardBackCountry.text = if (card.ahvNumber.contains(VicSdk.LIECHTENSTEIN_IDNR_PREFIX)) {
            VicSdk.LIECHTENSTEIN_COUNTRY_CODE
        } else {
            VicSdk.SWITZERLAND_COUNTRY_CODE
        }
        val textColor = VicSdk.getCardTextColorOrDefault(card.type, cardNumber)
        // Only the regular back's fields get the colour; the complementary free field keeps its
        // own.
        listOf(back.cardBackName, back.cardBackFirstNames, back.cardBackBirthDate, back.cardBackAhvNumber,
            back.cardBackBagNumber, back.cardBackCardNumber, back.cardBackExpiryDate, back.cardBackCountry)
            .forEach { it.setTextColor(textColor) }
    }

    private companion object {
        /**
         * Page width in dp, converted to pixels for each new holder.
         */
        const val CARD_WIDTH_DP = 340f
    }
}
