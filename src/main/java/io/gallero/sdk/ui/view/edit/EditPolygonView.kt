/*
 * An Android layout that hosts a polygon-editing image, a magnifier and action buttons, and binds
 * them to an IEditPolygonView.ViewModel. Taps and drag events on the image are passed to the view
 * model; taps on rotate, reset, detect and done first check the license status. attachViewModel
 * must run before any listener fires, because the listeners set up in init read the lateinit view
 * model. The view model's flows are collected in the view tree's lifecycle scope and drive the
 * image, guide lines, rotation, polygon and button states.
 */
package io.gallero.sdk.ui.view.edit

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.ui.EditPolygonImageView
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkPolygonViewBinding
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import di.sap.AppContextHolder

class EditPolygonView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs),
    IEditPolygonView {

    /**
     * Inflating with attachToParent true adds the layout's views as children of this
     * RelativeLayout.
     */
    internal val binding = GalleroSdkPolygonViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private val sapManager = AppContextHolder.getSapManager()

    init {
        initViews()
    }

    /**
     * This is assigned only in attachViewModel, so a tap or drag before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var editPolygonViewModel: IEditPolygonView.ViewModel

    private fun initViews() {
        // When the image's animation ends, the rotate button becomes clickable again.
        binding.image.setEditPolygonAnimationEndListener(object : EditPolygonImageView.EditPolygonAnimationEndListener {
            override fun onAnimationEnded() {
            binding.rotate.isClickable = true
        } })

        binding.image.setEditPolygonDragListener(object : EditPolygonImageView.EditPolygonDragListener {
            override fun onPolygonSelectedStateChanged(started: Boolean) {
            editPolygonViewModel.onSelectedPolygonStateChanged(started)
        } })

        binding.rotate.setOnClickListener {
            // Each guarded button reads the license status at tap time. When the license is
            // invalid, it reports that to the view model and skips its action.
            if (!sapManager.licenseStatus.isValid) {
                editPolygonViewModel.onLicenseInvalid()
                return@setOnClickListener
            }
            editPolygonViewModel.onRotateClick()
        }
        binding.reset.setOnClickListener {
            if (!sapManager.licenseStatus.isValid) {
                editPolygonViewModel.onLicenseInvalid()
                return@setOnClickListener
            }
            editPolygonViewModel.onResetClick()
        }
        binding.detect.setOnClickListener {
            if (!sapManager.licenseStatus.isValid) {
                editPolygonViewModel.onLicenseInvalid()
                return@setOnClickListener
            }
            editPolygonViewModel.onDetectClick()
        }
        binding.image.setEditPolygonDragStateListener(object : EditPolygonImageView.EditPolygonDragStateListener {
            override fun onPolygonDragStateChanged(isDragging: Boolean) {
            // The isDragging flag is ignored. The image's current polygon is sent on every drag
            // state change, both when a drag starts and when it ends.
            editPolygonViewModel.onPolygonUpdated(binding.image.polygon)
        } })
        binding.cancel.setOnClickListener {
            editPolygonViewModel.onCancelClick()
        }
        binding.done.setOnClickListener {
            if (!sapManager.licenseStatus.isValid) {
                editPolygonViewModel.onLicenseInvalid()
                return@setOnClickListener
            }
            editPolygonViewModel.onSaveClick()
        }
    }

    private fun subscribeViews(model: IEditPolygonView.ViewModel) {
        // If no lifecycle owner is found in the view tree, for example before the view is
        // attached, no flow is collected.
        val lifecycleScope = findViewTreeLifecycleOwner()?.lifecycleScope
        if (lifecycleScope != null) {
            with(model) {
                image.onEach {
                    binding.image.setImageBitmap(it)
                }.launchIn(lifecycleScope)

                // combine emits only after both flows have emitted once. A null list is replaced
                // by an empty one.
                horizontal.combine(vertical) { horizontalLines: List<Line2D>?, verticalLines: List<Line2D>? ->
                    binding.image.setLines(horizontalLines ?: listOf(), verticalLines ?: listOf())
                }.launchIn(lifecycleScope)

                // rotation
                rotation.onEach { rotation ->
                    val angle = rotation.degrees.toFloat()
                    // The animation runs only while the view is attached to a window. Otherwise
                    // the angle is applied at once.
                    if (this@EditPolygonView.isAttachedToWindow) {
                        binding.image.setRotationAnimated(angle)
                    } else {
                        binding.image.rotation = angle
                    }
                }.launchIn(lifecycleScope)

                image.onEach {
                    binding.image.setImageBitmap(it)
                    // The magnifier is set up after the bitmap is assigned, so it works from the
                    // new image.
                    binding.magnifier.setupMagnifier(binding.image)
                }.launchIn(lifecycleScope)

                polygon.onEach { points: List<PointF> ->
                    binding.image.setPolygon(points)
                }.launchIn(lifecycleScope)

                // With the full polygon selected, reset is hidden and detect is shown; otherwise
                // it is the reverse. A disabled button is left as it is.
                fullPolygonSelected.onEach { useOriginalImage: Boolean ->
                    if (binding.reset.isEnabled) {
                        binding.reset.visibility = if (useOriginalImage) View.GONE else View.VISIBLE
                        binding.reset.isClickable = true
                    }
                    if (binding.detect.isEnabled) {
                        binding.detect.visibility = if (useOriginalImage) View.VISIBLE else View.GONE
                        binding.detect.isClickable = true
                    }
                }.launchIn(lifecycleScope)

                // While processing, point dragging and all buttons are blocked, and the progress
                // indicator and fade animation run.
                isProcessing.onEach { processing: Boolean ->
                    binding.image.isPointsDraggable = !processing
                    binding.rotate.isClickable = !processing
                    binding.detect.isClickable = !processing
                    binding.cancel.isClickable = !processing
                    binding.reset.isClickable = !processing
                    binding.done.isClickable = !processing
                    binding.progress.visibility = if (processing) View.VISIBLE else View.GONE
                    if (processing) binding.fadeAnimationView.startProgressAnimation()
                    else binding.fadeAnimationView.stopProgressAnimation()
                }.launchIn(lifecycleScope)
            }
        }
    }

    override fun attachViewModel(viewModel: IEditPolygonView.ViewModel) {
        editPolygonViewModel = viewModel
        // An invalid license is reported as soon as the view model is attached, before
        // subscribing.
        if (!sapManager.licenseStatus.isValid) editPolygonViewModel.onLicenseInvalid()
        subscribeViews(viewModel)
    }

    /**
     * Moves the first child of each bar to the end of the other bar. Both bars must have at least
     * one child.
     */
    fun swapButtons() {
        val leftBtn = binding.topBar.getChildAt(0)
        val rightBtn = binding.bottomBar.getChildAt(0)

        binding.topBar.removeView(leftBtn)
        binding.bottomBar.removeView(rightBtn)

        binding.topBar.addView(rightBtn)
        binding.bottomBar.addView(leftBtn)
    }
}
