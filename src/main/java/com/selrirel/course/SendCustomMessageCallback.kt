/*
 * Send callback for custom group messages. It shows a toast on success and does nothing on error.
 */
package com.selrirel.course

import com.selrirel.util.showToast
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class SendCustomMessageCallback : V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
        showToast("发送成功")
    }

    override fun onError(code: Int, desc: String?) {

    }

}
