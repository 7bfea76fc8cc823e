package com.selrirel.course.messageInput

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import com.selrirel.R

/**
 * The message input: an edit box and a send button. Sending hands the text to the listener,
 * clears the box and closes the dialog.
 */
class InputTextMsgDialog(context: Context, theme: Int) : Dialog(context, theme) {

    interface OnTextSendListener {
        fun onTextSend(msg: String?, tanmuOpen: Boolean)
    }

    private var mOnTextSendListener: OnTextSendListener? = null
    lateinit var messageTextView: EditText

    fun setOnTextSendListener(onTextSendListener: OnTextSendListener) {
        mOnTextSendListener = onTextSendListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input_text_msg)
        messageTextView = findViewById(R.id.input_message)
        findViewById<Button>(R.id.input_send).setOnClickListener { send() }
        messageTextView.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                send()
                true
            } else {
                false
            }
        }
    }

    private fun send() {
        val message = messageTextView.text.toString().trim()
        // No barrage switch exists here, so messages never go out as barrage.
        mOnTextSendListener?.onTextSend(message, false)
        messageTextView.setText("")
        dismiss()
    }
}
