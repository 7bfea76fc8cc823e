/*
 * Immutable envelope pairing a direction flag and string type code with an untyped payload.
 */
package com.selrirel.bean

data class MobileToWebMessageWrapper (
  val toWeb: Boolean,
  val type: String,
  val data: Any
)
