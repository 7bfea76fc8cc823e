/*
 * Holds the data a live room starts from: the user, the messaging token and stream pull URL, the
 * live record with its resources, and the courseware list. The fields are declared non-null, but
 * Gson fills them by reflection, so a field missing from the JSON still arrives as null. Only
 * isPreparing can change after parsing.
 */
package com.selrirel.bean

/**
 * The live room's start data, read by Gson from the JSON that JavaScript sends.
 */
data class LiveInfo(
    val userInfo: UserInfoBean,
    val imTokenInformation: ImTokenInformationBean,
    val interactionTokenInformation: InteractionTokenInformationBean,
    val liveRecord: LiveRecordBean,
    val liveCourseware: List<LiveCoursewareBean>,
    var isPreparing: Boolean
) {
    data class UserInfoBean(
        val userId: String,
        val avatar: String,
        val realName: String,
        val schoolName: String
    )

    data class ImTokenInformationBean(
        val channelId: String,
        val token: String
    )

    data class InteractionTokenInformationBean(
        val pullStreamUrl: String
    )

    data class LiveRecordBean(
        val id: Int,
        val liveType: String,
        val resList: List<LiveRecordResBean>
    )

    data class LiveCoursewareBean(
        val resUrl: String
    )

    data class LiveRecordResBean(
        // DOC, PIC, AUDIO or VIDEO
        val resType: String,
        val resName: String,
        val resPreviewUrl: String,
        val resCover: String
    )
}
