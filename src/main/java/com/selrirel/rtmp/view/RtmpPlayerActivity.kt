/*
 * Runs a live-class screen that plays a pulled stream in a WeVideoView beside a courseware slide
 * image, and reacts to IM messages that turn slides, switch layouts, rebuild the player or end the
 * session. onCreate parses the LiveInfo extra, logs into IM, wires the controls, shows the first
 * slide and then builds the player; IM login success joins the channel, and the channel listener
 * announces the user. Two flags shared by the methods steer the views: playerTinyScreen picks
 * which of player and image is the small draggable one, and courseWareUserDesiredMode picks
 * whether the user's or the teacher's page index is shown. View changes made from IM callbacks go
 * through runOnUiThread.
 */
package com.selrirel.rtmp.view

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit

import com.bumptech.glide.Glide
import com.selrirel.R
import com.selrirel.bean.LiveInfo
import com.selrirel.bean.MobileToWebLeaveRoomMessage
import com.selrirel.bean.MobileToWebMessageWrapper
import com.selrirel.bean.MobileToWebUserInfoMessage
import com.selrirel.bean.ServiceMessageKickOut
import com.selrirel.bean.mobileToWebLeaveRoomMessageType
import com.selrirel.bean.mobileToWebUserInfoMessageType
import com.selrirel.common.DraggableContainer
import com.selrirel.im.ImChannelResult
import com.selrirel.im.ImLoginResult
import com.selrirel.im.ImServiceConnectionState
import com.selrirel.im.imInjectApplicationId
import com.selrirel.im.imJoinChannel
import com.selrirel.im.imLogin
import com.selrirel.im.imLogout
import com.selrirel.im.imSendChannelMessage
import com.selrirel.refrence.refStuffList.RefStuffFragment
import com.selrirel.refrence.refStuffList.allStuff
import com.selrirel.rtmp.base.PlayerConfig
import com.selrirel.rtmp.player.WeVideoView
import com.selrirel.rtmp.util.LogUtils
import com.selrirel.util.bringViewToBottom
import com.selrirel.util.bringViewUnderView
import com.selrirel.util.cancelControllerTime
import com.selrirel.util.createControllerTimer
import com.selrirel.util.fullScreenCourseWareLayoutParams
import com.selrirel.util.fullScreenPlayerLayoutParams
import com.selrirel.util.injectActivityContext
import com.selrirel.util.isControllerTiming
import com.selrirel.util.tinyPlayerLayoutParams
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

import tv.danmaku.ijk.media.player.DataReporting.Data

import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage

class RtmpPlayerActivity : FragmentActivity()  {
    lateinit var playerView: WeVideoView
    lateinit var action_page_container: LinearLayout
    lateinit var action_page_last_page: TextView
    lateinit var action_page_indicator: TextView
    lateinit var action_page_next_page: TextView
    lateinit var action_page_useTeacher: ImageView
    lateinit var courseWareImage: ImageView
    var inLiveStreamFullScreenMode: Boolean = false  // 当前是否处于中间的全屏模式
    var courseWareUserDesiredMode: Boolean = false // 当前是否是用户主动点击切换对应的 ppt 页面，如果是的话就是 true，反之是 false
    lateinit var top_controller_container: RelativeLayout
    lateinit var fragment_container: FragmentContainerView
    var userSelectedCourseWarePage: Int = 0 // 当上面的开关为 true 的时候，当前用户所在的 ppt 页码。从 0 开始记
    var teacherSelectedCourseWarePage: Int = 0 // 当上面的开关为 false 的时候，当前老师所在的 ppt 页码。从 0 开始记
    /**
     * True means the player is the small overlay and the courseware image fills the screen; false
     * reverses the two. It starts true, so the layout pass at the end of onCreate puts the slide
     * full screen.
     */
    var playerTinyScreen: Boolean = true

    val WEB_COMMAND_CANVAS_MODE = 1
    val WEB_COMMAND_SCREEN_MODE = 2
    /**
     * Incoming messages whose type equals this value (0) are slide commands routed to
     * onReceivePPTModeCommand; it can only be changed from inside the class.
     */
    var WEB_COMMAND_COURSE_WARE_SWITCH = 0
        private set
    val WEB_COMMAND_DRAW_USER_INFO = 999
    val WEB_COMMAND_RECONNECT = 1500 // 当 im 收到这个的时候 客户端要重连
    val WEB_COMMAND_QUIT_LIVE = 1024 // 在直播的时候老师跑路了
    val SERVICE_COMMAND_KICK_OUT = 100 // 来自服务器的消息（serviceMsgType），不是老师发送的，告诉 APP 试听已结束，需要退出房间

    lateinit var container: DraggableContainer

    lateinit var userId: String
    lateinit var avatar: String
    lateinit var realName: String
    lateinit var schoolName: String
    lateinit var channelId: String
    lateinit var imToken: String
    lateinit var liveInfo: LiveInfo
    /**
     * Null means a new player is appended to container. The reconnect command stores the old child
     * index here so the rebuilt player returns to the same position among its siblings; once set
     * it keeps being used for every later rebuild.
     */
    var playerReConnectionIndex: Int? = null

    /**
     * After this the view has no parent, which onResume checks so it does not restart it. The
     * playerView field still holds the released instance until initializePlayer replaces it.
     */
    fun destroyPlayer() {
        playerView.stopPlayback()
        playerView.release()
        container.removeView(playerView)
    }

    /**
     * Builds a fresh looping player for the pull URL in liveInfo and starts it at once. It is
     * visible only when the live is not preparing and liveType is not "0"; the reconnect command
     * clears isPreparing first so the rebuilt player can show.
     */
    fun initializePlayer() {
        val playerConfig = PlayerConfig.Builder()
            .setLooping()
            .build()
        playerView = WeVideoView(this).apply {
            id = R.id.custom_player_id
            setPlayerConfig(playerConfig)
            setBackgroundColor(Color.BLACK)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // set player url
            setUrl(liveInfo.interactionTokenInformation.pullStreamUrl)

            Data.setUuidShouldChange(false)
            setScreenScale(3)
            // if you want to open player with video and audio
            start(false)

            // When the player is full screen a tap toggles the controller; when it is the small
            // overlay a tap swaps the two views. The draggable call must run first because it
            // flips playerTinyScreen, which the layout call then reads.
            setOnClickListener {
                if (!playerTinyScreen) {
                    if (isControllerTiming()) { // 已经显示着了，就取消定时器
                        hideControllerAndCancelTimer()
                    } else {
                        showControllerAndCreateTimer(null)
                    }
                } else {
                    // 点击切换全屏模式
                    changePlayerAndCourseWareDraggableByMode()
                    changePlayerAndCourseWareLayoutByMode()
                }
            }

            if (!liveInfo.isPreparing && liveInfo.liveRecord.liveType != "0") {
                setVisibility(View.VISIBLE)
            } else {
                // 与上面的相反 如果直播没开始 就不要暴露 ui
                setVisibility(View.GONE)
            }
        }
        // Copied to a local so the null check smart-casts it to Int for addView(view, index).
        val maybeIndex = playerReConnectionIndex
        if (maybeIndex == null) {
            container.addView(playerView)
        }
        else {
            container.addView(playerView, maybeIndex)
        }
    }

    /**
     * Observe: 当对应的 Mode 发生变化了 这里确保 player 和 courseWare 的 layout params 是正确的
     */
    fun changePlayerAndCourseWareLayoutByMode() {
        // Applies the layout implied by playerTinyScreen: the small view is placed with
        // bringViewUnderView against fragment_container and the full one with bringViewToBottom.
        // The page controls are shown only in the slide-full layout and only while the controller
        // timer runs; in the player-full layout they are always hidden.
        runOnUiThread {
            if (playerTinyScreen) {
                playerView.setLayoutParams(tinyPlayerLayoutParams)
                bringViewUnderView(playerView, fragment_container)
                courseWareImage.setLayoutParams(fullScreenCourseWareLayoutParams)
                bringViewToBottom(courseWareImage)
                if (isControllerTiming()) {
                    // 根据现有控制器显示状态同步显示
                    action_page_container.visibility = View.VISIBLE
                }
            } else {
                courseWareImage.setLayoutParams(tinyPlayerLayoutParams)
                bringViewUnderView(courseWareImage, fragment_container)
                action_page_container.visibility = View.GONE
                playerView.setLayoutParams(fullScreenPlayerLayoutParams)
                bringViewToBottom(playerView)
            }
        }
    }

    fun changePlayerAndCourseWareLayoutToPlayerFullScreen() {
        playerTinyScreen = false
        changePlayerAndCourseWareLayoutByMode()
    }

    fun changePlayerAndCourseWareLayoutToPlayerTinyScreen() {
        playerTinyScreen = true
        changePlayerAndCourseWareLayoutByMode()
    }

    /**
     * React: 当用户主动点击切换全屏后，把 player 和 courseWare View 设为可 drag or 不可 drag。解决一个 player 是全屏
     * courseWare view 始终不变的元素，如果两个都可以 drag，那么就会出问题。
     */
    fun changePlayerAndCourseWareDraggableByMode() {
        // Flips playerTinyScreen and retags which view DraggableContainer may drag. Example: true
        // gives newMode false, so the player is tagged not_draggable, the image draggable, and the
        // flag becomes false. Callers must call this before changePlayerAndCourseWareLayoutByMode.
        val newMode = !playerTinyScreen
        if (!newMode) {
            // 这就是 player 要变成全屏，player 不能动了。
            playerView.setTag(R.id.not_draggable, true)
            courseWareImage.setTag(R.id.draggable, true)
        } else {
            playerView.setTag(R.id.draggable, true)
            courseWareImage.setTag(R.id.not_draggable, true)
        }
        playerTinyScreen = newMode
    }

    /**
     * 返回当前 app 应该显示老师的还是用户选择的翻页模式
     */
    fun calculateCurrentCourseWareIndex(): Int {
        // Example: user mode on, user page 2 and teacher page 5 returns 2; with user mode off it
        // returns 5.
        return if (courseWareUserDesiredMode) userSelectedCourseWarePage else teacherSelectedCourseWarePage
    }

    /**
     * A teacher page change always drops the user out of their own browsing mode and redraws the
     * teacher's page.
     */
    fun updateTeacherSelectedCourseWarePage(newestPageIndex: Int) {
        courseWareUserDesiredMode = false
        teacherSelectedCourseWarePage = newestPageIndex
        if (courseWareUserDesiredMode == false) {
            shipUserToDesiredCourseWarePage()
        }
    }

    /**
     * Entering user mode here is what lets teacher slide commands later update
     * teacherSelectedCourseWarePage without redrawing, see onReceivePPTModeCommand.
     */
    fun updateUserSelectedCourseWarePage(newestPageIndex: Int) {
        courseWareUserDesiredMode = true
        userSelectedCourseWarePage = newestPageIndex
        if (courseWareUserDesiredMode == true) {
            shipUserToDesiredCourseWarePage()
        }
    }

    // 把用户带到期望去的翻页位置。
    fun shipUserToDesiredCourseWarePage() {
        // The indicator is one-based: index 0 of 10 slides shows "1 / 10". The index must lie
        // inside liveCourseware; the page buttons stop at 0 and size - 1 and slide commands reject
        // out-of-range values before reaching here.
        runOnUiThread {
            val coursewareName = if (courseWareUserDesiredMode) {
                action_page_indicator.text = (userSelectedCourseWarePage + 1).toString() + " / " + liveInfo.liveCourseware.size
                liveInfo.liveCourseware[userSelectedCourseWarePage]
            } else {
                action_page_indicator.text = (teacherSelectedCourseWarePage + 1).toString() + " / " + liveInfo.liveCourseware.size
                liveInfo.liveCourseware[teacherSelectedCourseWarePage]
            }
            // The Glide request is bound to this activity and loads the chosen slide's resUrl into
            // the shared image view.
            Glide.with(this).load(coursewareName.resUrl).into(courseWareImage)
        }
    }

    /**
     * Hides both control bars and stops the timer, so isControllerTiming turns false and the next
     * tap shows them again.
     */
    fun hideControllerAndCancelTimer() {
        action_page_container.visibility = View.GONE
        top_controller_container.visibility = View.GONE
        cancelControllerTime()
    }

    /**
     * The page bar appears only when the slide is full screen; the top bar always does.
     * transferInterval goes straight to createControllerTimer: onCreate passes 1000L and taps pass
     * null. When the timer fires it hides the controls again.
     */
    fun showControllerAndCreateTimer(transferInterval: Long?) {
        if (playerTinyScreen) {
            action_page_container.visibility = View.VISIBLE
        }
        top_controller_container.visibility = View.VISIBLE
        // 再建立一个定时器，到时之后取消掉这个
        createControllerTimer(ValueCallback<Boolean> {
            hideControllerAndCancelTimer()
        }, transferInterval)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        injectActivityContext(this)
        // The "liveInfo" extra must hold LiveInfo as JSON; every later field, the IM login and the
        // player URL come from it.
        this.liveInfo = Gson().fromJson(intent.getStringExtra("liveInfo"), LiveInfo::class.java)
        this.userId = liveInfo.userInfo.userId
        this.avatar = liveInfo.userInfo.avatar
        this.realName = liveInfo.userInfo.realName
        this.schoolName = liveInfo.userInfo.schoolName
        this.channelId = liveInfo.imTokenInformation.channelId
        this.imToken = liveInfo.imTokenInformation.token

        container = findViewById<DraggableContainer>(R.id.container)
        // Runs after userId, channelId and imToken are set because login and channel join read
        // them.
        initialIm()
        action_page_container = findViewById<LinearLayout>(R.id.action_page_container)
        action_page_last_page = findViewById<TextView>(R.id.action_page_last_page)
        // Previous page. Example: showing teacher page 3, a tap enters user mode on page 2; on
        // page 0 only a toast shows.
        action_page_last_page.setOnClickListener {
            val currentIndex = calculateCurrentCourseWareIndex()
            if (currentIndex == 0) {
                Toast.makeText(this, "已经是第一页了", Toast.LENGTH_SHORT).show()
            } else {
                updateUserSelectedCourseWarePage(currentIndex - 1)
            }
        }
        action_page_indicator = findViewById<TextView>(R.id.action_page_indicator)
        action_page_next_page = findViewById<TextView>(R.id.action_page_next_page)
        action_page_next_page.setOnClickListener {
            val currentIndex = calculateCurrentCourseWareIndex()
            // Next page stops at the last index, size - 1, with a toast instead of moving.
            if (currentIndex == liveInfo.liveCourseware.size - 1) {
                Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show()
            } else {
                updateUserSelectedCourseWarePage(currentIndex + 1)
            }
        }
        action_page_useTeacher = findViewById<ImageView>(R.id.action_page_useTeacher)
        // Leaves user mode so the index computed is the teacher's, then redraws that page.
        action_page_useTeacher.setOnClickListener {
            courseWareUserDesiredMode = false
            val currentIndex = calculateCurrentCourseWareIndex()
            updateTeacherSelectedCourseWarePage(currentIndex)
        }
        courseWareImage = findViewById<ImageView>(R.id.courseware_image)
        // Mirrors the player's click handler with the roles swapped: when the slide is full screen
        // a tap toggles the controller, otherwise it swaps the views back.
        courseWareImage.setOnClickListener {
            if (playerTinyScreen) {
                if (isControllerTiming()) {
                    // 当前正在显示，再次点击手动取消定时器
                    hideControllerAndCancelTimer()
                } else {
                    showControllerAndCreateTimer(null)
                }
            } else {
                // 点击切换全屏模式
                changePlayerAndCourseWareDraggableByMode()
                changePlayerAndCourseWareLayoutByMode()
            }
        }
        // Both indices start at 0 and user mode is off, so the first slide shown is the teacher's
        // page 0.
        shipUserToDesiredCourseWarePage()
        top_controller_container = findViewById<RelativeLayout>(R.id.top_container)
        findViewById<ImageView>(R.id.action_back).setOnClickListener {
            finish()
        }
        fragment_container = findViewById<FragmentContainerView>(R.id.fragment_container_view)
        var expand_ref_library_icon = findViewById<RelativeLayout>(R.id.action_expand_ref_library_icon)
        expand_ref_library_icon.setOnClickListener {
            // 显示教学资源
            fragment_container.visibility = View.VISIBLE
            // The fragment is added only when none is shown; one the panel removed stays on the
            // back stack, found but no longer added. After recreation the fragment manager
            // restores an open one from saved state.
            if (supportFragmentManager.findFragmentById(R.id.fragment_container_view)?.isAdded != true) {
                // allStuff is assigned the resource list before the fragment is created and added.
                allStuff = liveInfo.liveRecord.resList
                supportFragmentManager.commit {
                    setReorderingAllowed(true)
                    add(R.id.fragment_container_view, RefStuffFragment::class.java, null)
                    // Being on the back stack lets Back pop the panel instead of finishing the
                    // activity.
                    addToBackStack(null)
                }
            }
        }
        // Toggles the resource-library button between shown and gone.
        findViewById<ImageView>(R.id.action_expand_icon).setOnClickListener {
            if (expand_ref_library_icon.visibility == View.GONE) {
                expand_ref_library_icon.visibility = View.VISIBLE
            } else {
                expand_ref_library_icon.visibility = View.GONE
            }
        }
        // The controller bars show first, the player is built next, and the final layout pass
        // needs both courseWareImage and playerView to exist.
        showControllerAndCreateTimer(1000L)
        initializePlayer()
        changePlayerAndCourseWareLayoutByMode()
    }


    // 当在后台的时候要把 player 停掉，重新回到 app 的时候要把 player 继续播放。
    override fun onResume() {
        super.onResume()
        // stopPlayback runs in onPause; playback is restarted here only when the player reports
        // STATE_IDLE.
        if (playerView.currentPlayState == WeVideoView.STATE_IDLE) {
            // destroyPlayer detaches the view. A removed or released player is therefore not
            // restarted on resume, for example after the host quits or a kick-out.
            if (playerView.parent == null) {
                // player 没有挂在界面上的时候就不重新开始播放
                return
            }
            playerView.start(true)
        }
    }
    override fun onPause() {
        super.onPause()
        // Playback stops whenever the activity leaves the foreground. onResume restarts it only in
        // STATE_IDLE.
        playerView.stopPlayback()
    }

    /**
     * Sent when the channel join succeeds and whenever a type 999 channel message asks for it.
     */
    fun sendUserInformation() {
        /**
         * 提交用户信息到直播间。便于 老师 / PC 看到我的状态。
         */
        val userInfoMessage = MobileToWebUserInfoMessage(avatar, realName, schoolName, userId)
        // The same wrapper shape, with true as its first argument, is used for the leave-room
        // message in onDestroy.
        val postMessageWrapper =
            MobileToWebMessageWrapper(true, mobileToWebUserInfoMessageType, userInfoMessage)
        imSendChannelMessage(
            userId,
            channelId,
            Gson().toJson(postMessageWrapper),
            null
        )
    }

    /**
     * The guard makes repeated mode commands harmless; the flag is set at once on the calling
     * thread while the hide is posted to the UI thread.
     */
    fun enterFullLiveStreamMode() {
        // 接到了对应的 command 代表将要进入全屏模式，此时把 courseware 的 imageView 先给消失掉。
        if (inLiveStreamFullScreenMode == true) {
            return
        }
        inLiveStreamFullScreenMode = true
        runOnUiThread {
            courseWareImage.visibility = View.GONE
        }
    }
    /**
     * Counterpart of enterFullLiveStreamMode, called when the host ends the live.
     */
    fun quitFullLiveStreamMode() {
        // 接到了对应的 command 代表将要退出全屏模式，此时把 courseware 的 imageView 重新显示出来。
        if (inLiveStreamFullScreenMode == false) {
            return
        }
        inLiveStreamFullScreenMode = false
        runOnUiThread {
            courseWareImage.visibility = View.VISIBLE
        }
    }

    /**
     * If the player is the small overlay, the draggable flip first sets playerTinyScreen false;
     * the layout call then sets it false again and lays the player out full screen. If the player
     * is already full screen, only the layout is reapplied. The slide image is hidden last.
     */
    fun changeToFullLiveStreamMode() {
        // 当前处于 tiny mode 时先切换 drag-able 状态，再切换自己的 layout
        if (playerTinyScreen) {
            changePlayerAndCourseWareDraggableByMode()
        }
        changePlayerAndCourseWareLayoutToPlayerFullScreen()
        enterFullLiveStreamMode()
    }

    @Throws(JSONException::class)
    fun onReceivePPTModeCommand(jsonObject: JSONObject) {
        if (inLiveStreamFullScreenMode == true && jsonObject.has("index") == false) {
            // 接到了对应的 command - 并且上面没有 index 这个元素说明是要切换到 courseWare 全屏模式了，此时把 player 先给弄成 tiny screen 的样式
            changePlayerAndCourseWareDraggableByMode()
            changePlayerAndCourseWareLayoutByMode()
            inLiveStreamFullScreenMode = false
            runOnUiThread {
                courseWareImage.visibility = View.VISIBLE
            }
        }

        if (jsonObject.has("index")) {
            val index = jsonObject.getInt("index")
            // Indices outside 0 until size are ignored, so a command for a slide this client does
            // not have changes nothing.
            if (index < 0 || index >= liveInfo.liveCourseware.size) {
                return
            }
            // While the user browses, the teacher's page is only recorded; pressing the
            // use-teacher button later jumps to it.
            if (courseWareUserDesiredMode) {
                // 用户自己在翻页的时候，只记下老师选中的页码
                teacherSelectedCourseWarePage = index
            } else {
                updateTeacherSelectedCourseWarePage(index)
            }
        }
    }

    private fun initialIm() {
        imInjectApplicationId("YOUR_AGORA_APP_ID")
        // Login success joins the channel with imChannelListener; peer messages arrive in
        // onMessageReceived below.
        imLogin(this,imToken, userId, object: ImLoginResult{
            override fun onMessageReceived(
                message: RtmMessage?,
                peerId: String?
            ) {
                LogUtils.d("deepcode receive peer message : ${message?.text}" + "poster is ${peerId}")
                message?.let {
                    it.text?.let {
                        // Text that is not JSON makes onMessageReceived return without acting.
                        val jsonObject = try { JSONObject(it) } catch (e: JSONException) { return }
                        if (jsonObject.has("serviceMsgType") && jsonObject.has("data")) {
                            // serviceMsgType = 100 意味着已经被踢出对应的房间了。
                            // data 里面解析出 userId 和 liveCourseId，和当前用户及直播课程都一致的话就关掉。
                            val serviceMessageType = jsonObject.optInt("serviceMsgType", -1)
                            if (serviceMessageType == SERVICE_COMMAND_KICK_OUT) {
                                val kickOutMessagePayloadString = jsonObject.getString("data")
                                val serviceMessageKickOut =
                                    Gson().fromJson(
                                        kickOutMessagePayloadString,
                                        ServiceMessageKickOut::class.java
                                    )
                                // Both the user id and the live course id must match this session,
                                // so a kick-out meant for another user or course is ignored.
                                if (serviceMessageKickOut.userId == this@RtmpPlayerActivity.userId
                                    && serviceMessageKickOut.liveCourseId == liveInfo.liveRecord.id) {
                                    // 用户和课程都对得上，说明要被踢出了 - 弹框 然后提示
                                    runOnUiThread {
                                        // The player is removed before the dialog shows, so
                                        // playback stops even if the dialog is never confirmed;
                                        // confirming finishes the activity.
                                        destroyPlayer()
                                        AlertDialog.Builder(this@RtmpPlayerActivity)
                                            .setMessage("您的试听已结束")
                                            .setTitle("提示")
                                            .setPositiveButton("确定") { dialogInterface, _ ->
                                                // 关闭弹框，销毁播放器并退出
                                                dialogInterface.dismiss()
                                                destroyPlayer()
                                                finish()
                                            }
                                            .create()
                                            .show()
                                    }
                                }
                            }
                        } else if (jsonObject.has("type")) {
                            // Peer messages with a type handle only slide and layout commands; the
                            // user-info, reconnect and quit commands are acted on only in the
                            // channel listener.
                            val type = jsonObject.optInt("type", -1)
                            if (type == WEB_COMMAND_COURSE_WARE_SWITCH){
                                onReceivePPTModeCommand(jsonObject)
                            } else if (type == WEB_COMMAND_CANVAS_MODE || type == WEB_COMMAND_SCREEN_MODE) {
                                // type == 1, 2 时根据指令切换到直播全屏模式。
                                changeToFullLiveStreamMode()
                            }
                        }
                    }
                }
            }

            override fun onLoginSuccess() {
                imJoinChannel(userId, channelId, imChannelListener)
            }

            override fun onLoginFail() {
                runOnUiThread {
                    Toast.makeText(this@RtmpPlayerActivity, "连接直播间失败", Toast.LENGTH_SHORT).show()
                }
            }

            // Connection state changes are received but not acted on.
            override fun onConnectionStateChanged(state: ImServiceConnectionState?) {

            }
        })
    }

    /**
     * Created with the activity and passed to imJoinChannel once login succeeds.
     */
    val imChannelListener = object: ImChannelResult{
        override fun onJoinChannelSuccess() {
            sendUserInformation()
        }

        override fun onJoinChannelFail(cause: String) {
            runOnUiThread {
                Toast.makeText(this@RtmpPlayerActivity, "连接直播频道失败", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onChannelMessageReceived(message: RtmMessage?, poster: RtmChannelMember?) {
            LogUtils.d("deepcode receive channel message : ${message?.text}" + "poster is ${poster?.userId}")
            message?.let {
                it.text?.let {
                    val jsonObject = try { JSONObject(it) } catch (e: JSONException) { return }
                    // toWeb marks a message as meant for the web side when it is the integer 1 or
                    // boolean true; any other value, or no key, lets the message through.
                    if (jsonObject.has("toWeb")) {
                        val toWeb = jsonObject.get("toWeb")
                        // 发给 web 端的消息，这里不处理
                        if ((toWeb is Int && toWeb == 1) || (toWeb is Boolean && toWeb)) {
                            return
                        }
                    }
                    // A message without an integer type gets -1, which is no command, and is ignored.
                    val type = jsonObject.optInt("type", -1)
                    if (type == WEB_COMMAND_COURSE_WARE_SWITCH){
                        onReceivePPTModeCommand(jsonObject)
                    } else if (type == WEB_COMMAND_CANVAS_MODE || type == WEB_COMMAND_SCREEN_MODE) {
                        // type == 1, 2 时根据指令切换到直播全屏模式。
                        changeToFullLiveStreamMode()
                    } else if (type == WEB_COMMAND_DRAW_USER_INFO) {
                        // 用户信息同步。
                        sendUserInformation()
                    } else if (type == WEB_COMMAND_RECONNECT) {
                        // 收到重连指令，重新创建播放器。
                        runOnUiThread {
                            // 直播已经开始，播放器需要可见
                            liveInfo.isPreparing = false
                            // 记下当前 player 的 view index，重新加上去的时候放回原来的位置。
                            playerReConnectionIndex = container.indexOfChild(playerView)
                            // Destroy, rebuild and relayout must run in this order: the new view
                            // replaces playerView, then gets the layout params for the current
                            // playerTinyScreen.
                            destroyPlayer()
                            initializePlayer()
                            changePlayerAndCourseWareLayoutByMode()
                        }

                    } else if (type == WEB_COMMAND_QUIT_LIVE) {
                        // 主播已经停止直播，切回小屏并提示已经结束了。
                        changePlayerAndCourseWareLayoutToPlayerTinyScreen()
                        quitFullLiveStreamMode()
                        // 播放视频的 view 直接销毁，然后弹个提示
                        runOnUiThread {
                            destroyPlayer()
                            Toast.makeText(this@RtmpPlayerActivity, "主播已停止直播!", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Before logout, a leave-room message with this userId is sent to the channel.
        val userInfoMessage = MobileToWebLeaveRoomMessage(userId)
        val postMessageWrapper =
            MobileToWebMessageWrapper(true, mobileToWebLeaveRoomMessageType, userInfoMessage)
        imSendChannelMessage(
            userId,
            channelId,
            Gson().toJson(postMessageWrapper),
            null
        )
        // The logout result callback just returns the success flag, and nothing here uses it.
        imLogout(userId, { pair: Pair<Boolean, String> -> pair.first })
        destroyPlayer()
    }
}
