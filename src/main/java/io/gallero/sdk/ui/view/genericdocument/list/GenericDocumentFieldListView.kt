/*
 * Shows the fields of recognized generic documents as a list inside a bottom sheet, with an
 * average-confidence badge, a field count and clear and submit buttons. A view model passed to
 * attachViewModel supplies three flows (documents, averageConfidence and detailsOpened), collected
 * in the view tree's lifecycle scope, that drive the adapter, the badge and the sheet state.
 * Button taps and sheet state changes go back to the view model. Which fields and sections appear,
 * and their texts and colors, come from the shared configuration, which the adapter reads through
 * a lambda. Top-level fields come first, then each child document's visible fields under a section
 * header, depth first.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import android.content.Context
import android.content.res.ColorStateList
import android.transition.Fade
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.gallero.genericdocument.entity.Field
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.ValidationStatus
import io.gallero.sdk.ui.genericdocument.R
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentListViewBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.roundToInt

class GenericDocumentFieldListView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs),
    IGenericDocumentFieldListView {

    /**
     * Stays null until attachViewModel; taps and sheet callbacks before then are ignored through
     * the safe calls.
     */
    private var viewModel: IGenericDocumentFieldListView.ViewModel? = null

    internal val binding: GalleroSdkGenericDocumentListViewBinding =
        GalleroSdkGenericDocumentListViewBinding
            .inflate(LayoutInflater.from(context), this, true)

    /**
     * Starts as the default from prepareDefault in init; because the adapter reads it through a
     * lambda, assigning a new configuration later also reaches items bound afterwards.
     */
    internal var configuration: GenericDocumentViewConfiguration
    private val fieldAdapter: GenericDocumentFieldItemAdapter
    private val bottomSheetBehavior: BottomSheetBehavior<View>

    init {
        binding.genericDocumentClearButton.setOnClickListener {
            viewModel?.clearClick()
        }
        binding.genericDocumentSubmitButton.setOnClickListener {
            viewModel?.submitButtonClick()
        }

        // The badge and the peek arrow both toggle the sheet, so either one opens or closes the
        // details.
        binding.genericDocumentConfidenceView.setOnClickListener {
            toggleDetails()
        }

        binding.genericDocumentBottomSheetPeekArrow.setOnClickListener {
            toggleDetails()
        }

        configuration = GenericDocumentViewConfiguration.prepareDefault(context)

        binding.genericDocumentVerticalRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The lambda returns the current configuration at each call, not a copy taken here.
        fieldAdapter = GenericDocumentFieldItemAdapter(context, { configuration })
        binding.genericDocumentVerticalRecyclerView.apply {
            adapter = fieldAdapter
        }

        // The layout must place the bottom sheet in a CoordinatorLayout with a
        // BottomSheetBehavior; otherwise one of these casts fails while the view is being
        // constructed.
        val coordinatorLayoutParams = binding.genericDocumentBottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        bottomSheetBehavior = coordinatorLayoutParams.behavior as BottomSheetBehavior<View>
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            private fun animateFieldsCount() {
                Fade().apply {
                    duration = FADE_ANIMATION_DURATION_MS
                }.also {
                    // Fades the visibility change of the count by transitioning its parent for
                    // FADE_ANIMATION_DURATION_MS.
                    TransitionManager.beginDelayedTransition(binding.genericDocumentFieldsCount.parent as ViewGroup, it)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Any state other than expanded (dragging, settling and so on) hides the count, but
            // only collapsed or hidden reports detailsClosed, so passing through intermediate
            // states does not tell the view model the details closed.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    animateFieldsCount()
                    binding.genericDocumentFieldsCount.visibility = View.VISIBLE
                    viewModel?.detailsOpened()
                } else {
                    animateFieldsCount()
                    binding.genericDocumentFieldsCount.visibility = View.INVISIBLE
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) viewModel?.detailsClosed()
                }
            }
        })
    }

    /**
     * Builds the items depth first. Example: a child A of type X with visible fields and its own
     * child B gives the header "X", A's fields, then "X — B" and B's fields. A header names only
     * the immediate parent, not the whole path. A document with no visible fields adds no header,
     * but its descendants are still added.
     */
    private fun extractChildrenFields(childrenDocuments: List<GenericDocument>, parent: GenericDocument? = null): List<GenericDocumentListViewModel> {
        val items = mutableListOf<GenericDocumentListViewModel>()
        for (childrenDocument in childrenDocuments) {
            val fieldViewModels = childrenDocument
                .fields
                .filter { field -> shouldDisplayField(field) }
                .map { FieldViewModel(it) }
            // This local shadows the parameter; it holds the descendants' items, which are
            // appended after this document's own fields.
            val childrenDocuments = extractChildrenFields(childrenDocument.children, childrenDocument)
            if (fieldViewModels.isNotEmpty()) {
                items.add(SectionViewModel(parent?.let { "${getDocumentDisplayName(parent)} — ${getDocumentDisplayName(childrenDocument)}" } ?: getDocumentDisplayName(childrenDocument)))
                items.addAll(fieldViewModels)
            }
            items.addAll(childrenDocuments)
        }
        return items
    }

    /**
     * Uses the configured display text for the normalized type name, and falls back to the raw
     * type name when there is no entry.
     */
    private fun getDocumentDisplayName(document: GenericDocument) =
        configuration
            .documentDisplayMap[document.type.normalizedName]
            ?.defaultDisplayText ?: document.type.name

    /**
     * The exclusion list and Invalid status hide a field whatever its display state. A field with
     * no fieldsDisplayMap entry, or any other display state, is hidden. VisibleIfNotEmpty hides a
     * null value or blank text.
     */
    private fun shouldDisplayField(field: Field): Boolean {
        val fieldProps = configuration.fieldsDisplayMap[field.type.normalizedName]
        val isExcluded = configuration.excludedFields.contains(field.type.normalizedName)
        return when {
            isExcluded -> false
            field.validationStatus == ValidationStatus.Invalid -> false

            fieldProps?.defaultDisplayState == FieldProperties.DisplayState.AlwaysVisible -> true
            fieldProps?.defaultDisplayState == FieldProperties.DisplayState.VisibleIfNotEmpty -> field.value?.text?.isNotBlank() ?: false

            else -> false
        }
    }

    @Suppress("DEPRECATION")
    private fun subscribeViews(model: IGenericDocumentFieldListView.ViewModel) {
        // With no lifecycle owner found (for example, while the view is not attached to a window),
        // nothing is collected. Collectors live until that scope is cancelled, and each
        // attachViewModel call adds another set.
        findViewTreeLifecycleOwner()?.lifecycleScope?.run {
            // Top-level fields get no section header, and top-level children are passed without a
            // parent, so their headers carry only their own name.
            model.documents.onEach { documents ->
                val fieldViewModels = documents
                    .flatMap { it.fields }
                    .filter { field -> shouldDisplayField(field) }
                    .map { FieldViewModel(it) }
                val childrenViewModels = documents
                    .flatMap { it.children }
                    .let { extractChildrenFields(childrenDocuments = it) }
                val viewModels = fieldViewModels + childrenViewModels
                // Scrolls to the top only once the new list has been applied.
                fieldAdapter.submitList(viewModels) {
                    binding.genericDocumentVerticalRecyclerView.scrollToPosition(0)
                }

                binding.genericDocumentClearButton.isEnabled = documents.isNotEmpty()
                binding.genericDocumentFieldsCount.setTextColor(configuration.fieldsCountTextColor)
                try {
                    // The count includes section headers: three fields under one header show 4. If
                    // fieldsCountText fails as a format string taking one integer, the bundled
                    // string resource is used instead.
                    binding.genericDocumentFieldsCount.text = String.format(configuration.fieldsCountText, viewModels.size)
                } catch (t: Throwable) {
                    binding.genericDocumentFieldsCount.text = resources.getString(R.string.generic_document_fields_count, viewModels.size)
                }

                // Like the clear button, submit is disabled whenever the document list is empty.
                binding.genericDocumentSubmitButton.isEnabled = documents.isNotEmpty()
            }.launchIn(this)

            model.averageConfidence.onEach { averageConfidence ->
                when {
                    // Example: 0.874 shows 87 with the moderate color. Exactly 0.9 counts as
                    // moderate and exactly 0.5 as low, since both checks are strict. Zero or below
                    // shows noDataTitle with no background.
                    averageConfidence > 0 -> {
                        try {
                            binding.genericDocumentConfidenceView.text = String.format(configuration.confidenceValue, (100 * averageConfidence).roundToInt())
                        } catch (t: Throwable) {
                            binding.genericDocumentConfidenceView.text = resources.getString(R.string.generic_document_confidence_value,(100 * averageConfidence).roundToInt())
                        }

                        binding.genericDocumentConfidenceView.setBackgroundResource(R.drawable.gallero_rounded_corners)
                        binding.genericDocumentConfidenceView.setTextColor(configuration.fieldConfidenceTextColor)
                        binding.genericDocumentConfidenceView.backgroundTintList = ColorStateList.valueOf(
                            when {
                                averageConfidence > .9 -> configuration.fieldConfidenceHighColor
                                averageConfidence > .5 -> configuration.fieldConfidenceModerateColor
                                else -> configuration.fieldConfidenceLowColor
                            })
                    }
                    else -> {
                        binding.genericDocumentConfidenceView.text = configuration.noDataTitle
                        binding.genericDocumentConfidenceView.setTextColor(configuration.primaryColor)
                        binding.genericDocumentConfidenceView.background = null
                    }
                }
            }.launchIn(this)

            model.detailsOpened.onEach { value ->
                val desiredState = if (value) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
                // Skipping equal states keeps the echo through onStateChanged, which reports back
                // to the view model, from assigning the state the sheet already has.
                if (desiredState != bottomSheetBehavior.state) {
                    bottomSheetBehavior.state = desiredState
                }
            }.launchIn(this)
        }
    }

    /**
     * Every state other than expanded, including hidden or settling, leads to expanded.
     */
    private fun toggleDetails() {
        bottomSheetBehavior.state =
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
                BottomSheetBehavior.STATE_COLLAPSED
            else
                BottomSheetBehavior.STATE_EXPANDED
    }

    override fun attachViewModel(viewModel: IGenericDocumentFieldListView.ViewModel) {
        this.viewModel = viewModel
        subscribeViews(viewModel)
    }

    /**
     * Returns true when it consumed the back press by collapsing the sheet (also from hidden), and
     * false when already collapsed, so the caller handles back.
     */
    fun onBackPressed(): Boolean {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        return false
    }

    /**
     * Sets the background color of the bottom sheet.
     *
     * @param color The new background color.
     */
    fun setBottomSheetBackgroundColor(@ColorInt color: Int) {
        binding.genericDocumentBottomSheet.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * Also stores the color in configuration and rebinds every item so the adapter picks it up.
     * The badge text color set here is replaced when averageConfidence next emits a positive
     * value.
     */
    fun setBottomSheetPrimaryColor(@ColorInt color: Int) {
        binding.genericDocumentBottomSheetPeekArrow.imageTintList = ColorStateList.valueOf(color)
        binding.genericDocumentConfidenceView.setTextColor(color)
        configuration.primaryColor = color
        fieldAdapter.notifyDataSetChanged()
    }

    companion object {
        private const val DISABLED_BUTTON_ALPHA = 100
        private const val FADE_ANIMATION_DURATION_MS = 100L
    }
}
