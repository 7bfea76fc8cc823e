package com.selrirel.common

import android.view.View
import com.selrirel.R

/**
 * Tag false lets layout passes move the view freely. Absent or true keeps its previous bounds
 * after the first accepted pass.
 */
fun View.injectPreventPositionResetTag(tagValue: Boolean) {
    setTag(R.id.prevent_position_reset, tagValue)
}

/**
 * 为View注入拖拽特性
 */
fun View.expandBehavior() {
    // A missing tag counts as true. The first pass keeps its new bounds and clears the draggable
    // tag, and a not_draggable tag that a swap left true; an unset not_draggable lets one more
    // pass through.
    addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (!(view.getTag(R.id.draggable) as Boolean? ?: true)) {
            if (view.getTag(R.id.prevent_position_reset) as Boolean? ?: true) {
                if (view.getTag(R.id.not_draggable) as Boolean? ?: true) {
                    view.top = top
                    view.bottom = bottom
                    view.left = left
                    view.right = right
                    view.setTag(R.id.not_draggable, false)
                } else {
                    // After one accepted pass, every layout puts back the previous bounds.
                    view.top = oldTop
                    view.bottom = oldBottom
                    view.left = oldLeft
                    view.right = oldRight
                }
            }
        } else {
            view.top = top
            view.bottom = bottom
            view.left = left
            view.right = right
            view.setTag(R.id.draggable, false)
            if (view.getTag(R.id.not_draggable) == true) view.setTag(R.id.not_draggable, false)
        }
    }
}
