/*
 * Lays out an EditPolygonImageView showing a 200 x 100 bitmap in a 400 x 200 frame and gives it a
 * polygon covering the whole image. It then drags the top-left corner with touch events sent
 * straight to onTouchEvent. Points are normalised to the image, from 0 to 1 on each axis. The drag
 * listener reports true for the full-image polygon and false once a corner has moved.
 */
package io.gallero.sdk.ui

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import activity.AppComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditPolygonImageViewTest {

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now, and the trailing 0 is the meta state.
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.onTouchEvent(event)
        // Recycling returns the event to MotionEvent's pool once the view has handled it.
        event.recycle()
    }

    @Test
    fun draggingACornerMovesThatPointOfThePolygon() {
        // the host start initialises the SDK, which the view requires
        Robolectric.buildActivity(AppComponent::class.java).create()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = EditPolygonImageView(activity, null)
        var fullySelected: Boolean? = null
        view.setEditPolygonDragListener(object : EditPolygonImageView.EditPolygonDragListener {
            override fun onPolygonSelectedStateChanged(isSelected: Boolean) {
                fullySelected = isSelected
            }
        })
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(400, 200)) })
        // Idling the main looper runs the pending layout, so the view has its size before points
        // are set.
        shadowOf(Looper.getMainLooper()).idle()
        view.setPolygon(listOf(PointF(0f, 0f), PointF(1f, 0f), PointF(1f, 1f), PointF(0f, 1f)))
        // A second idle lets the view handle the new polygon before the listener's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, fullySelected)

        // the image fills the 400 x 200 view, so the top-left corner sits at (0, 0)
        touch(view, MotionEvent.ACTION_DOWN, 0f, 0f)
        // Moving to (80, 50) in the 400 x 200 view is (0.2, 0.25) in normalised points.
        touch(view, MotionEvent.ACTION_MOVE, 80f, 50f)
        touch(view, MotionEvent.ACTION_UP, 80f, 50f)

        val polygon = view.polygon
        assertEquals("$polygon", 0.2f, polygon[0].x, 0.01f)
        assertEquals(0.25f, polygon[0].y, 0.01f)
        // The opposite corner stays at (1, 1).
        assertEquals(1f, polygon[2].x, 0.01f)
        assertEquals(1f, polygon[2].y, 0.01f)
        assertTrue(fullySelected == false)
    }
}
