/*
 * Shows the SDK's tutorial as horizontally swiped pages that can be closed at any time. onCreate
 * builds the screen list from VicSdk.getTutorialScreens(), drops the card-backside screen when the
 * launching intent asks for that, and hands the list to TutorialPageAdapter, whose
 * TutorialPageViewHolder fills each page's texts and images by screen type. A PagerSnapHelper
 * stops every swipe on a whole page. A scroll listener shows the finish button in place of the
 * continue button once the last page is fully visible. The adapter and the listener share
 * tutorialScreens, so the list must be final before the adapter is set.
 */
package ch.ti8m.vk.vicsdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper

import ch.ti8m.vk.vicsdk.databinding.ActivityTutorialBinding
import ch.ti8m.vk.vicsdk.databinding.VkTutorialViewBinding
import ch.ti8m.vk.vicsdk.utils.PagerIndicator
import ch.ti8m.vk.vicsdk.utils.Utils

class TutorialActivity : BaseActivity() {
  private lateinit var binding: ActivityTutorialBinding

  /**
   * A mutable copy of the SDK's list, so removing the backside screen here does not change the
   * list VicSdk returned.
   */
  private lateinit var tutorialScreens: MutableList<TutorialScreen>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityTutorialBinding.inflate(layoutInflater)
    setContentView(binding.root)

    tutorialScreens = VicSdk.getTutorialScreens().toMutableList()
    if (tutorialScreens.contains(TutorialScreen.BACK_OF_CARD_SCREEN)) {
      // The extra defaults to true, so the backside screen stays unless the caller passes false
      // explicitly.
      val showBacksideTutorialScreen = intent.getBooleanExtra("showBacksideTutorialScreen", true)
      if (!showBacksideTutorialScreen) {
        tutorialScreens.remove(TutorialScreen.BACK_OF_CARD_SCREEN)
      }
    }

    binding.tutorialRecycler.adapter = TutorialPageAdapter(this, tutorialScreens)
    val manager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    binding.tutorialRecycler.layoutManager = manager
    binding.tutorialRecycler.overScrollMode = View.OVER_SCROLL_NEVER
    binding.tutorialRecycler.addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
          override fun onScrolled(
              recyclerView: RecyclerView,
              dx: Int,
              dy: Int,
          ) {
            // With four screens the last index is 3. Finish appears only when page 3 is completely
            // on screen. Partway through a swipe it is not, so continue is shown again.
            if (manager.findLastCompletelyVisibleItemPosition() == tutorialScreens.size - 1) {
              binding.buttonContinue.visibility = View.GONE
              binding.buttonFinish.visibility = View.VISIBLE
            } else {
              binding.buttonContinue.visibility = View.VISIBLE
              binding.buttonFinish.visibility = View.GONE
            }
          }
        },
    )
    // Without snapping, a fling could leave two pages half visible, and the finish check above
    // would not fire.
    val snapHelper: SnapHelper = PagerSnapHelper()
    snapHelper.attachToRecyclerView(binding.tutorialRecycler)

    // The page dots are drawn only when there is more than one page to move between.
    if (tutorialScreens.size > 1) {
      val passiveColor: Int = Utils.getResourceColor(this, R.color.sdk_pill_passive)
      val activeColor: Int = Utils.getResourceColor(this, R.color.sdk_pill_active)

      val indicatorPadding: Int = 12
      val width: Int = 24
      val height: Int = 40

      val pagerIndicator =
          PagerIndicator(
              indicatorPadding,
              width,
              height,
              passiveColor,
              activeColor,
          )
      binding.tutorialRecycler.addItemDecoration(
          pagerIndicator,
      )
    }

    binding.buttonClose.setOnClickListener {
      finish()
    }

    binding.buttonFinish.setOnClickListener {
      finish()
    }

    // With snapping, the last visible item is the current page, so one past it is the next page.
    // On the last page this button is hidden.
    binding.buttonContinue.setOnClickListener {
      binding.tutorialRecycler.smoothScrollToPosition(manager.findLastVisibleItemPosition() + 1)
    }
  }

  /**
   * Creates one VkTutorialViewBinding per view holder and forwards each position's TutorialScreen
   * to the holder's bind.
   */
  class TutorialPageAdapter(
      private val context: Context,
      private val tutorialScreens: List<TutorialScreen>,
  ) : RecyclerView.Adapter<TutorialPageViewHolder>() {
    /**
     * Holds the binding inflated last. onCreateViewHolder assigns it before reading it through
     * binding, so the !! getter does not fail there.
     */
    private var _binding: VkTutorialViewBinding? = null
    private val binding get() = _binding!!

    override fun getItemCount(): Int = tutorialScreens.size

    override fun onBindViewHolder(
        holder: TutorialPageViewHolder,
        position: Int,
    ) {
      holder.bind(tutorialScreens[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): TutorialPageViewHolder {
      _binding =
          VkTutorialViewBinding.inflate(
              LayoutInflater.from(context),
              parent,
              false,
          )
      return TutorialPageViewHolder(binding)
    }
  }

  class TutorialPageViewHolder(
      private val itemBinding: VkTutorialViewBinding,
  ) : RecyclerView.ViewHolder(itemBinding.root) {
    fun bind(tutorialScreen: TutorialScreen) {
      val subtitle = itemBinding.subtitle
      val tutorialText = itemBinding.tutorialText
      val tutorialImage = itemBinding.tutorialImage
      val tutorialImagePrimary = itemBinding.tutorialImagePrimary
      // Holders are recycled, and tutorialImagePrimary is set only for the QR code and backside
      // screens, so it is cleared first and other screens keep no image from an earlier bind.
      tutorialImagePrimary.setImageDrawable(null)
      // tutorialImage, subtitle and tutorialText are set in every branch, so recycled holders need
      // no clearing for them.
      when (tutorialScreen) {
        TutorialScreen.WELCOME_SCREEN -> {
          subtitle.text = itemView.context.getText(R.string.vic_sdk_card_tutorial_welcome_title)
          tutorialText.text = itemView.context.getText(R.string.vic_sdk_card_tutorial_welcome_description)
          tutorialImage.setImageResource(R.drawable.ic_vic_tutorial_welcome)
        }

        TutorialScreen.QR_CODE_SCREEN -> {
          subtitle.text = itemView.context.getText(R.string.vic_sdk_card_tutorial_qr_code_title)
          tutorialText.text = itemView.context.getText(R.string.vic_sdk_card_tutorial_qr_code_description)
          tutorialImage.setImageResource(R.drawable.ic_vic_tutorial_qr_code)
          tutorialImagePrimary.setImageResource(R.drawable.ic_vic_tutorial_qr_code_primary)
        }

        TutorialScreen.BARCODE_SCREEN -> {
          subtitle.text = itemView.context.getText(R.string.vic_sdk_card_tutorial_barcode_title)
          tutorialText.text = itemView.context.getText(R.string.vic_sdk_card_tutorial_barcode_description)
          tutorialImage.setImageResource(R.drawable.ic_vic_tutorial_bar_code)
        }

        TutorialScreen.NFC_SCREEN -> {
          subtitle.text = itemView.context.getText(R.string.vic_sdk_card_tutorial_nfc_title)
          tutorialText.text = itemView.context.getText(R.string.vic_sdk_card_tutorial_nfc_description)
          tutorialImage.setImageResource(R.drawable.ic_vic_tutorial_nfc)
        }

        TutorialScreen.BACK_OF_CARD_SCREEN -> {
          subtitle.text = itemView.context.getText(R.string.vic_sdk_card_tutorial_back_card_title)
          tutorialText.text = itemView.context.getText(R.string.vic_sdk_card_tutorial_back_card_description)
          tutorialImage.setImageResource(R.drawable.ic_vic_tutorial_back_card)
          tutorialImagePrimary.setImageResource(R.drawable.ic_vic_tutorial_back_card_primary)
        }
      }
    }
  }
}
