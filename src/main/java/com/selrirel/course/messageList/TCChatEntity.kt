package com.selrirel.course.messageList

/**
 * One line of the class's message list.
 */
class TCChatEntity {
    var senderName: String? = null
    var content: String? = null
    var type: Int = 0
}
