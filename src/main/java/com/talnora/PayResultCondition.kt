/*
 * Payment outcomes sent to JavaScript as ordinals (SUCCESSFUL 0, FAIL 1, CANCEL 2), so reordering
 * them changes the numbers callers see.
 */
package com.talnora

enum class PayResultCondition {
  SUCCESSFUL, FAIL, CANCEL
}
