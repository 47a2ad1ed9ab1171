package io.gallero.sdk.ui.camera

import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.gallero.sdk.ui.IFinderViewController

/**
 * Configure [FinderOverlayView] to depend on given [view] height. This method sets the bound
 * view as Bottom safe area for defined [io.gallero.sdk.ui.camera.FinderOverlayView]
 */
fun FinderOverlayView.setViewAsBottomSafeArea(view: View) {
    // Reads the height now if layout is complete; otherwise waits for the next layout pass.
    if (view.isLaidOut && !view.isLayoutRequested) {
        (view.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
            (this.behavior as? BottomSheetBehavior<*>)?.apply {
                // For a bottom sheet, the value from peekHeight is used in place of the view's full
                // height.
                this@setViewAsBottomSafeArea.setSafeAreaInset(bottom = this.peekHeight)
                return
            }
        }
        this.setSafeAreaInset(bottom = view.height)
    } else {
        // Runs once: the listener removes itself on the first layout change, so later resizes are
        // not tracked.
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed before applying the inset, so the listener cannot fire again.
                v.removeOnLayoutChangeListener(this)
                (view.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
                    (this.behavior as? BottomSheetBehavior<*>)?.apply {
                        this@setViewAsBottomSafeArea.setSafeAreaInset(bottom = this.peekHeight)
                        return
                    }
                }
                this@setViewAsBottomSafeArea.setSafeAreaInset(bottom = view.height)
            }
        })
    }
}

/**
 * Configure [FinderOverlayView] to depend on given [view] height. This method sets the [view]
 * as Top safe area for defined [FinderOverlayView]
 */
fun FinderOverlayView.setViewAsTopSafeArea(view: View) {
    // Uses the height right away if the view is already laid out.
    if (view.isLaidOut && !view.isLayoutRequested) {
        this.setSafeAreaInset(top = view.height)
    } else {
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // One-shot listener, so later height changes of the view are ignored.
                v.removeOnLayoutChangeListener(this)
                this@setViewAsTopSafeArea.setSafeAreaInset(top = view.height)
            }
        })
    }
}

/**
 * Configure [io.gallero.sdk.ui.IFinderViewController] to depend on given [view] height. This method sets the [view]
 * as Top safe area for defined [io.gallero.sdk.ui.IFinderViewController]
 */
fun io.gallero.sdk.ui.IFinderViewController.setViewAsTopSafeArea(view: View) {
    // Same as the FinderOverlayView version, but targets the controller.
    if (view.isLaidOut && !view.isLayoutRequested) {
        this.setSafeAreaInset(top = view.height)
    } else {
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // One-shot: later size changes are not reflected.
                v.removeOnLayoutChangeListener(this)
                this@setViewAsTopSafeArea.setSafeAreaInset(top = view.height)
            }
        })
    }
}

/**
 * Configure [io.gallero.sdk.ui.IFinderViewController] to depend on given [view] height. This method sets the bound
 * view as Bottom safe area for defined [io.gallero.sdk.ui.IFinderViewController]
 */
fun io.gallero.sdk.ui.IFinderViewController.setViewAsBottomSafeArea(view: View) {
    // A bottom sheet inset uses peekHeight in place of the view height.
    if (view.isLaidOut && !view.isLayoutRequested) {
        (view.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
            (this.behavior as? BottomSheetBehavior<*>)?.apply {
                this@setViewAsBottomSafeArea.setSafeAreaInset(bottom = this.peekHeight)
                return
            }
        }
        this.setSafeAreaInset(bottom = view.height)
    } else {
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed first so the inset is applied once only.
                v.removeOnLayoutChangeListener(this)
                (view.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
                    (this.behavior as? BottomSheetBehavior<*>)?.apply {
                        this@setViewAsBottomSafeArea.setSafeAreaInset(bottom = this.peekHeight)
                        return
                    }
                }
                this@setViewAsBottomSafeArea.setSafeAreaInset(bottom = view.height)
            }
        })
    }
}
