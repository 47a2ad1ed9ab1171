/*
 * An item decoration: getItemOffsets reserves a strip of height below every item, and onDrawOver
 * centres a row of pills in it that marks the page the linear layout manager shows.
 */
package ch.ti8m.vk.vicsdk.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws one pill per page below a horizontal pager: the current page in [activeColor], the others
 * in [passiveColor]. Sizes are in pixels; [height] is the strip reserved below the pages.
 */
class PagerIndicator(
    private val indicatorPadding: Int,
    private val width: Int,
    private val height: Int,
    private val passiveColor: Int,
    private val activeColor: Int,
) : RecyclerView.ItemDecoration() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: return
        val manager = parent.layoutManager as? LinearLayoutManager ?: return
        // The first fully visible item counts as current. While a swipe leaves none fully visible,
        // the first partly visible one counts instead.
        val active = manager.findFirstCompletelyVisibleItemPosition().takeIf { it >= 0 }
            ?: manager.findFirstVisibleItemPosition()
        // For example, 3 pills 20 wide with 10 between take 80, so in a 400 wide pager drawing
        // starts at 160.
        val total = count * width + (count - 1) * indicatorPadding
        var x = (parent.width - total) / 2f
        val y = parent.height - height / 2f
        // Pill thickness is a quarter of the strip, and its ends are rounded by half that
        // thickness.
        val pill = height / 4f
        for (i in 0 until count) {
            paint.color = if (i == active) activeColor else passiveColor
            c.drawRoundRect(x, y - pill / 2, x + width, y + pill / 2, pill / 2, pill / 2, paint)
            x += width + indicatorPadding
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = height
    }
}
