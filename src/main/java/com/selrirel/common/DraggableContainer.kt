/*
 * Lets a finger drag a small child view around inside this RelativeLayout while plain taps still
 * reach the child. A touch down notes which small child is under the finger. Only after the finger
 * moves past the touch slop does the container take over the gesture. onTouchEvent then shifts the
 * child by each finger step, kept inside the container's bounds, and on release stores the new
 * position in its layout params.
 */
package com.selrirel.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import com.selrirel.util.createDynamicTinyPlayerLayoutParams
import kotlin.math.abs

/**
 * Holds the full-screen view and the small overlay. Each child gets expandBehavior(), and a finger
 * drags the small overlay; where it is let go becomes its layout position.
 */
class DraggableContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * This is the distance in pixels a finger must travel before a drag starts; shorter moves stay
     * taps for the child.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var draggedView: View? = null
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.expandBehavior()
    }

    /** The topmost visible child under the point that does not fill the container. */
    private fun smallChildAt(x: Float, y: Float): View? {
        // Walks from the last child to the first, because later children are drawn on top.
        for (index in childCount - 1 downTo 0) {
            val child = getChildAt(index)
            // A child as wide as the container, or with zero width, counts as the full-screen view
            // and is never dragged.
            if (child.visibility == View.VISIBLE && child.width in 1 until width &&
                x >= child.left && x < child.right && y >= child.top && y < child.bottom
            ) {
                return child
            }
        }
        return null
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                draggedView = smallChildAt(event.x, event.y)
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
            }
            // Returning true takes the rest of the gesture away from the child. A 3-pixel wiggle
            // under the slop leaves it with the child.
            MotionEvent.ACTION_MOVE ->
                return draggedView != null && (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop)
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val view = draggedView ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // The step is clamped so the child stays inside the container: with left at 10, a
                // step of -30 moves it only 10.
                val dx = (event.x - lastX).toInt().coerceIn(-view.left, width - view.right)
                val dy = (event.y - lastY).toInt().coerceIn(-view.top, height - view.bottom)
                view.offsetLeftAndRight(dx)
                view.offsetTopAndBottom(dy)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Offsets alone are lost on the next layout pass, so the final left and top are
                // written into new layout params.
                view.layoutParams = createDynamicTinyPlayerLayoutParams(view.left, view.top, 0, 0)
                draggedView = null
            }
        }
        return true
    }
}
