package com.dravivia

/**
 * The shareType values that JavaScript passes to DraviViaModule.share.
 */
enum class ShareType(val value: Int) {
  SHARETYPE_TEXT(0),
  SHARETYPE_IMAGE(1),
  SHARETYPE_LINK(2),
  SHARETYPE_VIDEO(3),
  SHARETYPE_MUSIC(4)
}
