/*
 * Exercises the module-level IM calls against a second RTM client that plays the teacher. Results
 * of the send, leave and logout calls are captured as (success, message) pairs in answers. Login
 * and channel callbacks append short strings to events. This lets each test check both the order
 * and the content of what came back. The first test shows that calls made with no session answer
 * with a guard message. The second walks one user through login, peer and channel messaging,
 * leaving and logout, and includes calls made in the wrong state.
 */
package com.selrirel.im

import android.webkit.ValueCallback
import com.selrirel.host.RtmPeer
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AgoraImTest {
  /**
   * One pair per answered call, in call order.
   */
  private val answers = mutableListOf<Pair<Boolean, String>>()
  private val record = ValueCallback<Pair<Boolean, String>> { answers += it }
  private val events = mutableListOf<String>()

  /**
   * Encodes each callback as a string: a connection state by its toString, and a peer message as
   * "peer <id> <text>".
   */
  private val loginResult = object : ImLoginResult {
    override fun onLoginSuccess() { events += "login" }
    override fun onLoginFail() { events += "login fail" }
    override fun onConnectionStateChanged(state: ImServiceConnectionState?) { events += state.toString() }
    override fun onMessageReceived(message: RtmMessage?, peerId: String?) { events += "peer $peerId ${message?.text}" }
  }

  private val channelResult = object : ImChannelResult {
    override fun onJoinChannelSuccess() { events += "joined" }
    override fun onJoinChannelFail(message: String) { events += message }
    override fun onChannelMessageReceived(message: RtmMessage?, poster: RtmChannelMember?) {
      events += "channel ${poster?.userId} ${message?.text}"
    }
  }

  @Test
  fun callsBeforeLoginOrJoinAnswerPleaseLoginOrJoinFirst() {
    // No imLogin has run for "nobody", so every call below takes its guard path.
    imLogout("nobody", record)
    imSendPeerMessage("nobody", "teacher", "hi", record)
    imLeaveChannel("nobody", "room", record)
    imSendChannelMessage("nobody", "room", "hi", record)
    // A join reports through channelResult, so its refusal lands in events rather than answers.
    imJoinChannel("nobody", "room", channelResult)
    // Leaving a channel answers "please join channel first !", while the other three calls answer
    // "please login first !".
    assertEquals(listOf(false to "please login first !", false to "please login first !",
      false to "please join channel first !", false to "please login first !"), answers)
    assertEquals(listOf("please login first !"), events)
  }

  @Test
  fun aLoggedInUserTalksToPeersAndChannelsThenLeavesAndLogsOut() {
    val teacher = RtmPeer("im-teacher", "im-room")
    // Set before either imLogin below.
    imInjectApplicationId("app-id")
    val context = RuntimeEnvironment.getApplication()
    // An empty user id makes the login fail through onLoginFail.
    imLogin(context, "token", "", loginResult)
    assertEquals("login fail", events.last())
    imLogin(context, "token", "im-student", loginResult)
    // The connected state is reported before the login success callback.
    assertEquals(listOf("login fail", "CONNECTION_STATE_CONNECTED", "login"), events)

    imSendPeerMessage("im-student", "im-teacher", "hello teacher", record)
    // Sending to a user who is not logged in still answers success. The comment before the final
    // check gives the reason.
    imSendPeerMessage("im-student", "absent-user", "hello", record)
    teacher.sendToPeer("im-student", "hello student")
    assertEquals(listOf("hello teacher"), teacher.peerMessages)
    assertEquals("peer im-teacher hello student", events.last())

    // Sending to a channel that has not been joined answers "please login first !", not a join
    // message.
    imSendChannelMessage("im-student", "im-room", "before join", record)
    imJoinChannel("im-student", "im-room", channelResult)
    imSendChannelMessage("im-student", "im-room", "in the room", record)
    teacher.sendToChannel("welcome")
    assertEquals(listOf("in the room"), teacher.channelMessages)
    assertEquals(listOf("joined", "channel im-teacher welcome"), events.takeLast(2))

    // After leaving, a channel send again answers "please login first !", and the teacher sees the
    // student leave.
    imLeaveChannel("im-student", "im-room", record)
    imSendChannelMessage("im-student", "im-room", "after leaving", record)
    assertEquals(listOf("im-student"), teacher.left)
    imLogout("im-student", record)
    // The absent user gets the message when logging in, since offline messaging is on.
    assertEquals(listOf(true to "send message successful !", true to "send message successful !",
      false to "please login first !", true to "send message successful !", true to "level channel successful !",
      false to "please login first !", true to "logout successful !"), answers)
    teacher.logout()
  }
}
