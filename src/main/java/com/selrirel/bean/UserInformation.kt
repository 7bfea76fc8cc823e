/*
 * Mutable holder of a user's nickname, face URL and gender flag.
 */
package com.selrirel.bean

data class UserInformation(
    var nickname: String,
    var faceUrl: String,
    var genderIsMan: Boolean//true=男,false=女
)
