/*
 * Checks layout helpers from com.selrirel.util and the DraggableContainer. These cover the
 * full-screen player size, drag positions that survive later layout passes, z-order moves made
 * with bringViewUnderView, and the controller timer's start, restart and cancel rules.
 */
package com.selrirel.common

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.selrirel.R
import com.selrirel.host.RnHost
import com.selrirel.util.ViewInfo
import com.selrirel.util.bringViewUnderView
import com.selrirel.util.calculatePlayerProperFullScreenInfo
import com.selrirel.util.cancelControllerTime
import com.selrirel.util.createControllerTimer
import com.selrirel.util.injectActivityContext
import com.selrirel.util.isControllerTiming
import com.selrirel.util.saveControllerLife
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutRulesTest {

  @Test
  fun theFullScreenPlayerKeeps16To9InsideTheScreen() {
    // 1920 x 1200 is bound by width, since 1920 / 16 * 9 = 1080 fits. For 2340 x 1080 the height
    // binds, and with integer division these assertions only hold for widths 1933 to 1935, each
    // giving 120 * 9 = 1080.
    assertEquals(ViewInfo(1920, 1080), calculatePlayerProperFullScreenInfo(1920, 1200))
    val fitted = calculatePlayerProperFullScreenInfo(2340, 1080)
    assertTrue(fitted.height <= 1080 && fitted.width <= 2340)
    assertEquals(fitted.width / 16 * 9, fitted.height)
    assertTrue((fitted.width + 3) / 16 * 9 > 1080)
  }

  @Test
  fun draggedViewsKeepTheirPlaceUntilTaggedDraggableAgain() {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    injectActivityContext(activity)
    val container = DraggableContainer(activity)
    val small = View(activity)
    container.addView(View(activity), RelativeLayout.LayoutParams(1000, 600))
    container.addView(small, RelativeLayout.LayoutParams(300, 200))
    fun layout() {
      container.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
      container.layout(0, 0, 1000, 600)
    }
    layout()
    small.requestLayout()
    layout()
    fun touch(action: Int, x: Float, y: Float) {
      val event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0)
      container.dispatchTouchEvent(event)
      event.recycle()
    }
    // The drag starts inside the small view and ends 400 right and 300 down, so its left and top
    // become 400 and 300.
    touch(MotionEvent.ACTION_DOWN, 50f, 50f)
    touch(MotionEvent.ACTION_MOVE, 250f, 150f)
    touch(MotionEvent.ACTION_MOVE, 450f, 350f)
    touch(MotionEvent.ACTION_UP, 450f, 350f)
    assertEquals(400, small.left)
    assertEquals(300, small.top)
    // Replacing its layout params keeps the dragged position. Only tagging R.id.draggable true
    // sends it back to 0 on the next layout, after which the tag reads false.
    small.layoutParams = RelativeLayout.LayoutParams(300, 200)
    layout()
    assertEquals(400, small.left)
    small.setTag(R.id.draggable, true)
    small.requestLayout()
    layout()
    assertEquals(0, small.left)
    assertEquals(false, small.getTag(R.id.draggable))
  }

  @Test
  fun bringViewUnderViewPutsTheViewRightUnderTheTargetAndKeepsTheOrderAbove() {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val parent = FrameLayout(activity)
    val views = List(5) { View(activity).also(parent::addView) }
    // views[1] already sits directly under views[2], so the order stays. Moving views[4] under
    // views[1] takes it from the top and places it at index 1.
    bringViewUnderView(views[1], views[2])
    assertEquals(listOf(0, 1, 2, 3, 4).map(views::get), List(5, parent::getChildAt))
    bringViewUnderView(views[4], views[1])
    assertEquals(listOf(0, 4, 1, 2, 3).map(views::get), List(5, parent::getChildAt))
  }

  @Test
  fun controllerTimersRestartOnlyWhenAskedTo() {
    cancelControllerTime()
    var fired = 0
    val count = ValueCallback<Boolean> { fired++ }
    createControllerTimer(count, 100)
    // A second create with the same callback while the first is running adds no timer: only one
    // firing is seen.
    createControllerTimer(count, 100)
    assertTrue(RnHost.waitUntil(2000) { fired == 1 })
    assertTrue(isControllerTiming())
    // While a timer still counts as running, a create with 10 ms fires nothing within 200 ms.
    // saveControllerLife restarts it, and the second firing comes.
    createControllerTimer(count, 10)
    Thread.sleep(200)
    RnHost.idle()
    assertEquals(1, fired)
    saveControllerLife(count, 10)
    assertTrue(RnHost.waitUntil(2000) { fired == 2 })
    cancelControllerTime()
    assertFalse(isControllerTiming())
  }
}
