/*
 * Mutable holder for app, user and room identifiers, file and user details.
 */
package com.selrirel.bean

data class CourseInitialInfo (
  var sdkAppId: Int,
  var userId: String,
  var userSig: String,
  var roomId: Int,
  var transcodeFile: TransCodedFile,
  var userInformation: UserInformation
)
