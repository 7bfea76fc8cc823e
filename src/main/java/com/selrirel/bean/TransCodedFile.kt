package com.selrirel.bean

/**
 * All fields are mutable and feed hashCode, so don't change one while stored in a hashed
 * collection.
 */
data class TransCodedFile(
    var title: String,//文件名称
    var url: String,//文件转码后的链接
    var pages: Int,//当前图片所处序列
    var resolution: String//当前图片的分辨率
)
