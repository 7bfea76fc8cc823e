/*
 * Pairs one live record with its list of courseware entries, both read-only.
 */
package com.selrirel.bean

data class VODInfo(
    /**
     * 直播记录
     */
    val liveRecord: LiveInfo.LiveRecordBean,
    /**
     * 课件文件
     */
    val liveCourseware: List<LiveInfo.LiveCoursewareBean>
)
