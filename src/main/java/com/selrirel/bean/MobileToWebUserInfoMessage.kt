package com.selrirel.bean

//移动端通传输户信息到web端的bean
data class MobileToWebUserInfoMessage(
    val headPortrait: String,
    val name: String,
    val schoolName: String,
    val userId: String
)
