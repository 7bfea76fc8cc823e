/*
 * Holds the JSON strings and URLs that tests hand to the native side as JavaScript would send
 * them, so every screen is built from the same resources, courseware and room. RES_LIST and
 * COURSEWARE are spliced into liveInfo and VOD_INFO through string templates, so both carry the
 * same four resources and three pages.
 */
package com.selrirel.host

/**
 * Sample data as JavaScript sends it. URLs point at this machine, where nothing answers.
 */
object Samples {
  /**
   * Four resources in this order. Tests tap adapter positions 0 to 3 and expect DOC to open the
   * document preview, PIC the image preview, and VIDEO and AUDIO the player. Each resName becomes
   * the opened screen's title.
   */
  const val RES_LIST = """[
    {"resType":"DOC","resName":"Lesson notes","resPreviewUrl":"https://localhost/ref/notes.pdf","resCover":"https://localhost/ref/notes.png"},
    {"resType":"PIC","resName":"Map","resPreviewUrl":"https://localhost/ref/map.png","resCover":"https://localhost/ref/map-cover.png"},
    {"resType":"VIDEO","resName":"Experiment","resPreviewUrl":"https://localhost/ref/experiment.m3u8","resCover":"https://localhost/ref/experiment.png"},
    {"resType":"AUDIO","resName":"Reading","resPreviewUrl":"https://localhost/ref/reading.mp3","resCover":"https://localhost/ref/reading.png"}]"""

  /**
   * Three pages, so the page indicators read "1 / 3" up to "3 / 3".
   */
  const val COURSEWARE = """[{"resUrl":"https://localhost/ppt/1.png"},{"resUrl":"https://localhost/ppt/2.png"},{"resUrl":"https://localhost/ppt/3.png"}]"""

  /**
   * Passing isPreparing = true or a liveType other than "1" gives the variants in which the live
   * player stays hidden. The channel id and pull URL must match the ones RtmpPlayerActivityTest
   * registers.
   */
  fun liveInfo(isPreparing: Boolean = false, liveType: String = "1") = """{
    "userInfo":{"userId":"student-1","avatar":"https://localhost/avatar.png","realName":"Li Lei","schoolName":"No.1 Middle School"},
    "imTokenInformation":{"channelId":"live-42","token":"rtm-token"},
    "interactionTokenInformation":{"pullStreamUrl":"rtmp://localhost/live/42"},
    "liveRecord":{"id":42,"liveType":"$liveType","resList":$RES_LIST},
    "liveCourseware":$COURSEWARE,
    "isPreparing":$isPreparing}"""

  /**
   * Recorded-class variant, with no user or IM information.
   */
  const val VOD_INFO = """{"liveRecord":{"id":42,"liveType":"1","resList":$RES_LIST},"liveCourseware":$COURSEWARE}"""

  const val VOD_URL = "https://localhost/vod/42/index.m3u8"

  /**
   * Same room as roomId in COURSE_INITIAL_INFO, kept as a string.
   */
  const val COURSE_ROOM = "1001"

  const val COURSE_INITIAL_INFO = """{"sdkAppId":1400000001,"userId":"student-1","userSig":"student-sig","roomId":1001,
    "transcodeFile":{"title":"Lesson 3","url":"https://localhost/board/lesson3","pages":3,"resolution":"1280x720"},
    "userInformation":{"nickname":"Li Lei","faceUrl":"https://localhost/avatar.png","genderIsMan":true}}"""
}
