/*
 * Holds the process-wide lateinit shareApi that both modules use. initShareSDK must set it before
 * any module call, or reading it throws.
 */
@file:JvmName("DraviViaModuleKt")

package com.dravivia

import android.content.Context
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.UMShareAPI

lateinit var shareApi: UMShareAPI

fun initShareSDK(context: Context, umengKey: String, channel: String, debug: Boolean) {
  UMConfigure.init(context, umengKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "")
  UMConfigure.setLogEnabled(debug)

  // 初始化分享SDK
  shareApi = UMShareAPI.get(context)
}
