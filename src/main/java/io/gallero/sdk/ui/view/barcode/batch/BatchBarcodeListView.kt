/*
 * Shows the batch-scanned barcodes in a bottom sheet: a RecyclerView list with swipe-to-delete, a
 * count label, and clear and submit buttons. The view only forwards user actions (clicks, swipes,
 * sheet expand or collapse) to the attached view model. It redraws by collecting the view model's
 * barcodes flow in updateState, which reverses the list, hands it to the ListAdapter and updates
 * the buttons and count. attachViewModel must run before any click, swipe or sheet state change
 * reaches the view model, and the view needs a lifecycle owner in its tree for the flow to be
 * collected at all.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import quarovel.BarcodeItem2 as BarcodeItem


import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeItemVerticalBinding
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBatchBarcodeListViewBinding

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BatchBarcodeListView : FrameLayout, IBatchBarcodeListView {

    /**
     * Assigned only in attachViewModel; every listener below dereferences it, so an event arriving
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: IBatchBarcodeListView.ViewModel
    /**
     * Format string for the count label; when null the plural resource is used instead.
     */
    private var itemCountTextPlaceholder: String? = null
    /**
     * Snapshot last submitted to the adapter; it can be ahead of the rows the adapter shows while
     * a diff is pending.
     */
    private var currentList: List<BarcodeItem> = listOf()

    internal var listBinding: GalleroSdkBatchBarcodeListViewBinding
    private val barcodeItemAdapterVertical: BarcodeItemVerticalAdapter
    private var bottomSheetBehavior: BottomSheetBehavior<View>

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        // Inflated with attachToParent = true, so the layout becomes this FrameLayout's child.
        listBinding = GalleroSdkBatchBarcodeListViewBinding.inflate(inflater, this, true)

        listBinding.batchBarcodeClearButton.setOnClickListener {
            viewModel.clearClick()
        }

        listBinding.batchBarcodeSubmitButton.setOnClickListener {
            viewModel.submitButtonClick()
        }

        val verticalRecyclerView = listBinding.batchBarcodeVerticalRecyclerView
        verticalRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        barcodeItemAdapterVertical = BarcodeItemVerticalAdapter(context)
        verticalRecyclerView.adapter = barcodeItemAdapterVertical

        // Swipe to delete; only the swipeable part of the item moves
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            // The adapter is not changed here; the row only disappears when the view model's
            // shorter list comes back through updateState.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // adapterPosition indexes the adapter's own list, which changes together with its
                // rows; a row without a position is skipped.
                val item = barcodeItemAdapterVertical.currentList.getOrNull(viewHolder.adapterPosition) ?: return
                viewModel.deleteScannedBarcode(item)
            }

            override fun onChildDraw(
                canvas: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // Drawing is applied to swipeableView instead of itemView, so only the foreground
                // part slides and the rest of the row stays in place; the cast holds because the
                // adapter only creates BarcodeItemViewHolder.
                getDefaultUIUtil().onDraw(
                    canvas,
                    recyclerView,
                    (viewHolder as SwipeableViewHolder).swipeableView,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            }

            override fun onChildDrawOver(
                canvas: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // Same redirection to swipeableView as in onChildDraw, for the over-draw pass.
                getDefaultUIUtil().onDrawOver(
                    canvas,
                    recyclerView,
                    (viewHolder as SwipeableViewHolder).swipeableView,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                // Resets the swipeable part's translation so a recycled holder doesn't reappear
                // shifted.
                getDefaultUIUtil().clearView((viewHolder as SwipeableViewHolder).swipeableView)
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                // The view holder is null when the swipe ends, which clearView handles instead.
                if (viewHolder != null) getDefaultUIUtil().onSelected((viewHolder as SwipeableViewHolder).swipeableView)
            }

        }).attachToRecyclerView(verticalRecyclerView)

        // The list is shown newest first, so new rows land at the top. A decoded item replacing
        // its raw one also shows up as an insertion (see BarcodeItemDiffCallback), so this scroll
        // runs then too.
        barcodeItemAdapterVertical.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                // Scrolls so the newly inserted top rows are visible.
                verticalRecyclerView.scrollToPosition(0)
            }
        })

        val layoutParams = listBinding.batchBarcodeBottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        // The layout must give the sheet a BottomSheetBehavior; otherwise this cast throws during
        // construction.
        bottomSheetBehavior = layoutParams.behavior as BottomSheetBehavior<View>

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // The view model's detailsOpened flag follows the sheet: true when expanded, false
            // when collapsed or hidden; dragging, settling and other states leave it as it is.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        viewModel.detailsOpened()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                        viewModel.detailsClosed()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    override fun attachViewModel(viewModel: IBatchBarcodeListView.ViewModel) {
        this.viewModel = viewModel
        updateState()
    }

    /**
     * Returns true when it consumed the back press. Any state other than collapsed, including
     * hidden, is moved to collapsed.
     */
    fun onBackPressed(): Boolean {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        return false
    }

    fun setBottomSheetBackgroundColor(value: Int) {
        listBinding.batchBarcodeBottomSheet.backgroundTintList = ColorStateList.valueOf(value)
        // The adapter reads this color only when it creates row holders, to tint their swipeable
        // part.
        barcodeItemAdapterVertical.backgroundColor = value
    }

    fun setBottomSheetPrimaryColor(value: Int) {
        // States are matched in order: the first entry (not enabled) gets the color at alpha 100
        // of 255, and the empty state set matches everything else. For example, 0xFF2196F3 gives
        // 0x642196F3 when disabled.
        listBinding.batchBarcodeClearButton.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf()
                ),
                intArrayOf(
                    Color.argb(DISABLED_BUTTON_ALPHA, Color.red(value), Color.green(value), Color.blue(value)),
                    value
                )
            )
        )
        listBinding.batchBarcodeBottomSheetPeekArrow.imageTintList = ColorStateList.valueOf(value)
        listBinding.batchBarcodeVerticalEmptyView.setTextColor(value)
        // Like backgroundColor, the adapter applies this color in onCreateViewHolder.
        barcodeItemAdapterVertical.primaryColor = value
        barcodeItemAdapterVertical.notifyDataSetChanged()
    }

    fun setItemsCountTextColor(value: Int) {
        listBinding.batchBarcodeCodesCount.setTextColor(value)
    }

    fun setItemsCountTextPlaceholder(placeholder: String) {
        // Only read on the next list emission; the current label is not redrawn.
        itemCountTextPlaceholder = placeholder
    }

    fun setItemsLoadingText(text: String) {
        // Read in onBindViewHolder as the subtitle of rows whose details are still loading.
        barcodeItemAdapterVertical.itemLoadingText = text
    }

    /**
     * Starts a new collection of viewModel.barcodes on each call, tied to the tree's lifecycle
     * scope. When no lifecycle owner is found, for example before the view is attached, nothing is
     * collected.
     */
    fun updateState() {
        val coroutineScope =
            findViewTreeLifecycleOwner()?.lifecycleScope
        coroutineScope?.apply {
            viewModel.barcodes.onEach { newList ->
                currentList = newList.reversed().toList()
                barcodeItemAdapterVertical.submitList(currentList)

                // Submit and clear are enabled only while there is at least one barcode, and the
                // empty-view text shows only when there is none.
                if (newList.isEmpty()) {
                    listBinding.batchBarcodeVerticalEmptyView.visibility = View.VISIBLE
                    listBinding.batchBarcodeSubmitButton.isEnabled = false
                    listBinding.batchBarcodeClearButton.isEnabled = false
                } else {
                    listBinding.batchBarcodeVerticalEmptyView.visibility = View.GONE
                    listBinding.batchBarcodeSubmitButton.isEnabled = true
                    listBinding.batchBarcodeClearButton.isEnabled = true
                }

                // With a placeholder such as "%d codes" and 3 items the label reads "3 codes";
                // without a placeholder the plural resource gets the count both as quantity and as
                // format argument.
                listBinding.batchBarcodeCodesCount.text = itemCountTextPlaceholder?.let { placeholder ->
                    String.format(placeholder, currentList.size) ?: context.resources.getQuantityString(
                        R.plurals.batch_barcode_items_count, currentList.size, currentList.size
                    )
                } ?: context.resources.getQuantityString(
                    R.plurals.batch_barcode_items_count, currentList.size, currentList.size
                )
            }.launchIn(this)
        }
    }

    /**
     * ListAdapter diffs each submitted list in the background and then applies row inserts and
     * removals, which triggers the insert observer above.
     */
    internal class BarcodeItemVerticalAdapter(val context: Context) :
        ListAdapter<BarcodeItem, BarcodeItemViewHolder>(
            BarcodeItemDiffCallback()
        ) {

        /**
         * Defaults to a string resource until setItemsLoadingText replaces it.
         */
        var itemLoadingText: String = context.getString(R.string.batch_barcode_item_fetching)
        var backgroundColor: Int? = null
        var primaryColor: Int? = null

        override fun onBindViewHolder(holder: BarcodeItemViewHolder, position: Int) {
            val item = getItem(position)
            holder.binding.image.setImageBitmap(item.image)
            val details = item.formattedData
            // A null formattedData means decoding is still pending: the raw text is shown with the
            // loading subtitle and a visible spinner. INVISIBLE keeps the spinner's space so the
            // row layout does not shift.
            if (details != null) {
                holder.binding.progress.visibility = View.INVISIBLE
                holder.binding.title.text = details.title
                holder.binding.subtitle.text = details.subtitle
            } else {
                holder.binding.progress.visibility = View.VISIBLE
                holder.binding.title.text = item.text
                holder.binding.subtitle.text = itemLoadingText
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarcodeItemViewHolder {
            val inflater = LayoutInflater.from(context)
            val binding = GalleroSdkBarcodeItemVerticalBinding.inflate(inflater, parent, false)

            val holder = BarcodeItemViewHolder(binding)
            // Colors are applied once per holder here, not on bind, so they reach only holders
            // created after the color setters ran.
            primaryColor?.let { color ->
                holder.binding.title.setTextColor(color)
                holder.binding.subtitle.setTextColor(color)
                holder.binding.progress.indeterminateTintList = ColorStateList.valueOf(color)
                // The image background gets the primary color at alpha 100 of 255.
                holder.binding.image.backgroundTintList = ColorStateList.valueOf(
                    Color.argb(IMAGE_BARCODE_ALPHA, Color.red(color), Color.green(color), Color.blue(color))
                )
            }
            backgroundColor?.let { color ->
                holder.swipeableView.backgroundTintList = ColorStateList.valueOf(color)
            }

            return holder
        }
    }

    internal open class SwipeableViewHolder(viewBinding: GalleroSdkBarcodeItemVerticalBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        /**
         * The part of the row that moves during a swipe; the row root stays in place.
         */
        val swipeableView: View = viewBinding.batchBarcodeSwipeable
    }

    internal class BarcodeItemViewHolder(val binding: GalleroSdkBarcodeItemVerticalBinding) :
        SwipeableViewHolder(binding)

    internal class BarcodeItemDiffCallback : DiffUtil.ItemCallback<BarcodeItem>() {
        /**
         * formattedData is part of identity, so a raw item and its decoded replacement count as
         * different items: DiffUtil removes one row and inserts another instead of rebinding.
         */
        override fun areItemsTheSame(oldItem: BarcodeItem, newItem: BarcodeItem): Boolean {
            return oldItem.text == newItem.text && oldItem.barcodeFormat == newItem.barcodeFormat && oldItem.formattedData == newItem.formattedData
        }

        override fun areContentsTheSame(oldItem: BarcodeItem, newItem: BarcodeItem): Boolean {
            // Called only for pairs that already passed areItemsTheSame, whose text and format are
            // equal, so this returns true for every pair it is called with.
            return oldItem.text == newItem.text && oldItem.barcodeFormat == newItem.barcodeFormat
        }
    }

    companion object {
        /**
         * Alpha on the 0 to 255 scale for the disabled clear-button text.
         */
        private const val DISABLED_BUTTON_ALPHA = 100
        private const val IMAGE_BARCODE_ALPHA = 100
    }
}
