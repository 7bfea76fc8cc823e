/*
 * Names which view takes the full screen in CourseActivity's layout switch.
 */
package com.selrirel.course

enum class CourseActivityMasterType {
    EDU_BOARD,
    TEACHER_PLAYER,
    VIDEO_CALL,
    AUDIO_CALL,
    SCREEN_SHARE,
}
