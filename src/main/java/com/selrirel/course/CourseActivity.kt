/*
 * Runs a live class screen for one participant. It parses the course info passed in the intent,
 * joins an IM group chat, sets up a whiteboard with drawing turned off and a TRTC audience
 * session, and switches the layout between board, teacher video, screen share and call preview.
 * Work arrives from three callback sources. IM listeners deliver chat text, board sync payloads
 * and the live-status notice that triggers room entry. TRTC callbacks carry SEI commands that
 * replay cached board data, track the teacher's board and drive the invite-to-call flow.
 * currentPageMasterType is the shared layout state, and viewLayoutResponseMasterTypeChange must
 * run after every change to it.
 */
package com.selrirel.course

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.media.ImageReader
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.selrirel.R
import com.selrirel.bean.CourseInitialInfo
import com.selrirel.course.messageInput.InputTextMsgDialog
import com.selrirel.course.messageList.TCChatEntity
import com.selrirel.course.messageList.TCChatMsgListAdapter
import com.selrirel.course.screenshot.SaveTask
import com.selrirel.course.screenshot.addScreenCaptureSuccessListener
import com.selrirel.course.screenshot.setTempObject
import com.selrirel.rtmp.util.LogUtils
import com.selrirel.util.bringViewToBottom
import com.selrirel.util.cancelControllerTime
import com.selrirel.util.createControllerTimer
import com.selrirel.util.fullScreenCourseWareLayoutParams
import com.selrirel.util.hideLayoutParams
import com.selrirel.util.injectActivityContext
import com.selrirel.util.isControllerTiming
import com.selrirel.util.showToast
import com.selrirel.util.tinyPlayerLayoutParams
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.teduboard.TEduBoardController
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

import java.util.Timer

import java.util.concurrent.ConcurrentHashMap

/**
 * Type tag of the custom group message that answers a call invite. The refuse button sends it with
 * data "100" and the accept button with data "101".
 */
val CUSTOM_MESSAGE_NATIVE_TO_WEB_INVITE_REPLY = "native_to_web_invite_replay"

/**
 * Type tag of the custom group message sent by raiseHand, always with empty data.
 */
val CUSTOM_MESSAGE_NATIVE_TO_WEB_RAISE_HAND = "native_to_web_raise_hand"

/**
 * Registers itself as the board callback in initializeEduBoard. Of those callbacks, only
 * onTEBGotoBoard and onTEBHistroyDataSyncCompleted change the screen, by refreshing the page
 * indicator, and onTEBError shows a toast.
 */
class CourseActivity : FragmentActivity(), TEduBoardController.TEduBoardCallback {

    /**
     * Holds board sync payloads from PPTSyncData IM messages, keyed by their timestamp followed by
     * their seq. A later boardSync SEI message names a key, and that payload is replayed. A
     * concurrent map is used because the IM callback writes it and the TRTC callback reads it.
     */
    val eduBoardCache = ConcurrentHashMap<String, String>()

    lateinit var mTRTCCloud: TRTCCloud
    lateinit var mBoard: TEduBoardController
    lateinit var courseInitialInfo: CourseInitialInfo
    lateinit var preInitTRTCParams: TRTCCloudDef.TRTCParams
    lateinit var courseMessageInput: InputTextMsgDialog
    lateinit var courseMessageList: ListView
    lateinit var bottom_controller_container: LinearLayout
    lateinit var top_controller_container: RelativeLayout
    /**
     * Board id from the last pageBoardId SEI message. It stays null until one arrives, and
     * GotoEduBoardClickListener will not jump while it is null.
     */
    var currentEduBoardId: String? = null
    lateinit var courseMessageAdapter: TCChatMsgListAdapter
    lateinit var courseTeacherPlayerContainer: RelativeLayout
    lateinit var courseTeacherPlayerBigScreen: TXCloudVideoView
    lateinit var courseTeacherPlayerScreenShare: TXCloudVideoView
    lateinit var courseVideoCallContainer: TXCloudVideoView
    /**
     * Which view owns the full screen. It is set before every viewLayoutResponseMasterTypeChange
     * call, which reads it to pick sizes, stacking and visibility.
     */
    lateinit var currentPageMasterType: CourseActivityMasterType

    // TRTC room events, including SEI data
    val trtcCloudListener: TRTCCloudListener = object : TRTCCloudListener() {
        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            showToast("onError: $errMsg[$errCode]");
        }

        override fun onEnterRoom(result: Long) {
            super.onEnterRoom(result);
            // A result above zero is the time taken to enter, in milliseconds. Zero or below is an
            // error code, and it is shown as one.
            if (result > 0) {
                showToast("进房成功，总计耗时" + result + "ms");
            } else {
                showToast("进房失败，错误码" + result);
            }
        }

        override fun onRecvSEIMsg(userId: String, data: ByteArray) {
            super.onRecvSEIMsg(userId, data)
            // The payload is decoded as text with the default charset and parsed as JSON with a
            // type and a string value. Some branches below parse that value again as nested JSON.
            val seiJsonData = String(data)
            val seiDataProfile = Gson().fromJson(seiJsonData, SEIDataProfile::class.java)
            LogUtils.i("on receive SEI message : $userId ${Gson().toJson(seiDataProfile)}")
            // Unknown types fall through with no effect. The return statements inside this block
            // leave onRecvSEIMsg itself, so a message aimed at another user ends all handling.
            when(seiDataProfile.type) {
                "boardSync" -> dequeueEduBoardData(seiDataProfile.value);
                "pageBoardId" -> currentEduBoardId = seiDataProfile.value;
                "currentCallProgress" -> {
                    val currentCallProgressProfile = Gson().fromJson(seiDataProfile.value, WebToNativeCurrentCallProgressProfile::class.java)
                    // Call progress is broadcast to the whole room, so only updates that name this
                    // user go on.
                    if (currentCallProgressProfile.userId != courseInitialInfo.userId) {
                        return
                    }
                    // 200 starts local media, 201 is a cancel from the other side and 202 ends the
                    // call. Any other code is ignored.
                    when(currentCallProgressProfile.progress) {
                        200 -> {
                            // accept invite for mLink
                            letInviteViewEnterConnectingMode()
                        }

                        201 -> {
                            // remote call cancel the call
                            remoteCancelInvite()
                        }

                        202 -> {
                            // local canceled or completed call
                            remoteOrLocalExitCall()
                        }
                    }
                }
                "callUser" -> {
                    val callUserProfile = Gson().fromJson(seiDataProfile.value, WebToNativeCallUserProfile::class.java)
                    if (callUserProfile.userId != courseInitialInfo.userId) {
                        return
                    }
                    // Drops a second invite while one is on screen. The first call sets inviting,
                    // and only resetInviteViewToInitialState clears it. Example: two callUser
                    // messages in a row show the invite screen once.
                    if (!limitInviteFrequent()) {
                        return
                    }
                    // callType 100 marks a video invite and any other value is treated as audio.
                    // This flag later decides whether the local preview starts on connect and
                    // stops on exit.
                    inviteIsVideoCall = callUserProfile.callType == 100
                    showInviteScreen()
                }
            }
        }

        override fun onUserVideoAvailable(userId: String?, available: Boolean) {
            super.onUserVideoAvailable(userId, available)
            // Any change to the main video resets the master to EDU_BOARD, so a user who had
            // enlarged the teacher view is put back on the board.
            currentPageMasterType = CourseActivityMasterType.EDU_BOARD
            viewLayoutResponseMasterTypeChange()
            if (available) {
                mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, courseTeacherPlayerBigScreen)
            } else {
                showToast("主路直播中断")
                // This GONE comes after the layout call, which had just made the container
                // visible, so it is the setting that stays.
                courseTeacherPlayerContainer.visibility = View.GONE
            }
        }

        override fun onSendFirstLocalAudioFrame() {
            super.onSendFirstLocalAudioFrame()
            // start call
            afterEstablishCallInteractiveConnect()
        }

        override fun onSendFirstLocalVideoFrame(streamType: Int) {
            super.onSendFirstLocalVideoFrame(streamType)
            // start call
            afterEstablishCallInteractiveConnect()
        }

        override fun onUserSubStreamAvailable(userId: String?, available: Boolean) {
            super.onUserSubStreamAvailable(userId, available)
            // The sub stream is shown as screen share and takes the full screen. When it stops,
            // the board becomes the master again.
            if (available) {
                mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, courseTeacherPlayerScreenShare)
                currentPageMasterType = CourseActivityMasterType.SCREEN_SHARE
                viewLayoutResponseMasterTypeChange()
            } else {
                currentPageMasterType = CourseActivityMasterType.EDU_BOARD
                viewLayoutResponseMasterTypeChange()
            }
        }
    }

    /**
     * Set by each callUser invite. It is read when connecting and when exiting to decide whether
     * the video preview is started or stopped.
     */
    var inviteIsVideoCall = false
    /**
     * Set by raiseHand and cleared on cancel or exit. While it is true, the invite screen shows
     * the raised-hand note.
     */
    var alreadyRaiseHand = false
    lateinit var courseInviteContainer: RelativeLayout
    lateinit var courseInviteFaceUrlView: ImageView
    lateinit var courseInviteUserNameView: TextView
    lateinit var courseInviteCallTypeView: TextView
    lateinit var courseInviteCallIsRaiseHandView: TextView
    lateinit var courseInviteCallConnectingView: TextView
    lateinit var courseInviteRefuseButton: RelativeLayout
    lateinit var courseInviteAcceptButton: RelativeLayout
    lateinit var courseEduBoard: FrameLayout
    lateinit var courseEduBoardOverLay: FrameLayout
    lateinit var courseEduBoardContainer: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course);
        injectActivityContext(this);

        // get course initial info
        courseInitialInfo = Gson().fromJson(intent.getStringExtra("courseInitialInfo"), CourseInitialInfo::class.java);
        // keep screen open
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // build communication part connect
        preInitializeInviteScreen();
        // The order matters. courseInitialInfo must be parsed before these steps run. The board
        // and live-room steps bind the containers that the layout call below needs.
        // initializeLiveRoomComponent must also build mTRTCCloud and preInitTRTCParams before
        // injectTimListener can reach enterLiveRoom.
        initializeEduBoard();
        initializeLiveRoomComponent()
        injectTimListener();
        initializeMessageList();
        initializeMessageInput();
        initializeController();
        bindControllerClick();
        // default master is edu broad
        currentPageMasterType = CourseActivityMasterType.EDU_BOARD;
        // Applies the EDU_BOARD layout once at start, so the three containers get their sizes,
        // draggable tags and visibility before any callback changes the master.
        viewLayoutResponseMasterTypeChange();
        // interactive ability
        addMasterTypeChangeAbilityToView();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaves the IM group and logs out, then exits the TRTC room. By this point
        // super.onDestroy has already run.
        destroyTim();
        mTRTCCloud.exitRoom();
    }

    /**
     * Chat rows shown by courseMessageAdapter. In this class the list is changed only inside the
     * UI-thread runnable in notifyMsg.
     */
    private val mArrayListChatEntity: ArrayList<TCChatEntity> = ArrayList()

    private fun initializeMessageInput() {
        courseMessageInput = InputTextMsgDialog(this, R.style.TRTCLiveRoomInputDialog);
        courseMessageInput.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String?, tanmuOpen: Boolean) {
                // Null or empty text is dropped. Other text is echoed locally under the own-name
                // string resource before it is sent, so the local row appears whatever the send
                // result.
                if (msg == null) return;
                if (msg.isEmpty()) return;
                handleTextMsg(getString(R.string.trtcliveroom_me), msg);
                sendMessageToGroup(msg);
            }
        });
    }

    /**
     * 显示键盘的handler
     */
    private fun showInputMsgDialog() {
        // Runs only when the dialog has a window. It stretches the dialog to the display width,
        // hides the system bars with sticky immersive flags and asks for the soft keyboard before
        // showing the dialog.
        val wm = windowManager
        val display = wm.defaultDisplay
        val window = courseMessageInput.window
        if (window != null) {
            val lp = window.attributes
            // 设置宽度
            lp.width = display.width
            window.attributes = lp
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            decorView.setSystemUiVisibility(option)
            courseMessageInput.setCancelable(true)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            courseMessageInput.show()
        }
    }

    private fun toggleMessageListState() {
        // The tag under message_list_state holds the wanted state. A missing or false tag hides
        // the list.
        val messageListState = courseMessageList.getTag(R.id.message_list_state) as Boolean?
        if (messageListState != null && messageListState) {
            courseMessageList.visibility = View.VISIBLE
        } else {
            courseMessageList.visibility = View.GONE
        }
    }

    private fun initializeMessageList() {
        courseMessageList = findViewById(R.id.course_message_list);
        // The list starts visible with its tag set to true, which matches the open state that the
        // toggle button flips from.
        courseMessageList.setTag(R.id.message_list_state, true);
        courseMessageList.visibility = View.VISIBLE
        courseMessageAdapter = TCChatMsgListAdapter(this, courseMessageList, mArrayListChatEntity);
        courseMessageList.setAdapter(courseMessageAdapter);

    }

    /**
     * Wraps text as a type 0 chat row. It is used both for local echoes and for group text from
     * other members.
     */
    fun handleTextMsg(userName: String, text: String?) {
        val entity = TCChatEntity()
        entity.senderName = userName;
        entity.content = text
        entity.type = 0
        notifyMsg(entity)
    }

    private fun notifyMsg(entity: TCChatEntity) {
        runOnUiThread(Runnable {
            // Caps the list size. Once it passes 1000 rows, the oldest rows are dropped down to
            // 900 before the add. Example: at 1001 rows, 101 are removed and the new row makes
            // 901.
            if (mArrayListChatEntity.size > 1000) {
                while (mArrayListChatEntity.size > 900) {
                    mArrayListChatEntity.removeAt(0)
                }
            }

            mArrayListChatEntity.add(entity)
            courseMessageAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Returns true only when the tap should swap layouts. That is a board tap while TEACHER_PLAYER
     * or SCREEN_SHARE is master, or a teacher-player tap while any other type is master. Every
     * other view gives false.
     */
    private fun viewClickShouldChangeMasterMode(clickView: View): Boolean {
        if (clickView.id == R.id.course_edu_board) {
            return clickView.id == R.id.course_edu_board && !(
                    currentPageMasterType == CourseActivityMasterType.EDU_BOARD ||
                    currentPageMasterType == CourseActivityMasterType.VIDEO_CALL ||
                    currentPageMasterType == CourseActivityMasterType.AUDIO_CALL)
        }
        if (clickView.id == R.id.course_teacher_player) {
            return clickView.id == R.id.course_teacher_player && !(
                    currentPageMasterType == CourseActivityMasterType.TEACHER_PLAYER)
        }
        return false
    }

    private fun addMasterTypeChangeAbilityToView() {
        courseEduBoardOverLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showToast("click edu board view")
                // triggerControllerChange must run before changeMasterType, because both check the
                // same rule. In the other order, the new master would make the check false and the
                // controller would toggle as well. The overlay passes courseEduBoard because the
                // checks look for that view's id.
                triggerControllerChange(courseEduBoard);
                changeMasterType(courseEduBoard);
            }
        });
        courseTeacherPlayerContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showToast("click teacher player view")
                triggerControllerChange(courseTeacherPlayerContainer);
                changeMasterType(courseTeacherPlayerContainer);
            }
        });
        // The listener makes the view clickable, so taps on the call preview stop there.
        courseVideoCallContainer.setOnClickListener(VideoCallViewClickListener)
    }

    /**
     * Picks the new master from the clicked view's id, and redraws only when the swap rule allows
     * the change.
     */
    private fun changeMasterType(clickView: View) {
        if (viewClickShouldChangeMasterMode(clickView)) {
            if (clickView.id == R.id.course_edu_board) {
                currentPageMasterType = CourseActivityMasterType.EDU_BOARD;
            }
            if (clickView.id == R.id.course_teacher_player) {
                currentPageMasterType = CourseActivityMasterType.TEACHER_PLAYER;
            }
            viewLayoutResponseMasterTypeChange()
        }
    }

    /**
     * Applies the layout for currentPageMasterType. In each branch, the view passed last to
     * bringViewToBottom is the full-screen one. AUDIO_CALL matches no branch, so the layout from
     * the previous master stays in place.
     */
    private fun viewLayoutResponseMasterTypeChange() {
        when (currentPageMasterType) {
            CourseActivityMasterType.EDU_BOARD -> {
                courseTeacherPlayerContainer.layoutParams = tinyPlayerLayoutParams;
                courseTeacherPlayerContainer.setTag(R.id.draggable, true);
                // Whenever no video call is master, the call preview is kept out of sight with
                // hideLayoutParams and GONE.
                courseVideoCallContainer.layoutParams = hideLayoutParams;
                courseVideoCallContainer.setTag(R.id.not_draggable, true);
                courseEduBoardContainer.layoutParams = fullScreenCourseWareLayoutParams;
                courseEduBoardContainer.setTag(R.id.not_draggable, true);
                bringViewToBottom(courseTeacherPlayerContainer);
                bringViewToBottom(courseVideoCallContainer);
                bringViewToBottom(courseEduBoardContainer);
                courseTeacherPlayerContainer.visibility = View.VISIBLE
                courseTeacherPlayerBigScreen.visibility = View.VISIBLE
                courseTeacherPlayerScreenShare.visibility = View.GONE
                courseVideoCallContainer.visibility = View.GONE
                courseEduBoardContainer.visibility = View.VISIBLE
            }
            // Both types share one size and stacking. The two checks below pick the big-screen
            // stream or the screen-share stream, and in SCREEN_SHARE the small board is hidden
            // too.
            CourseActivityMasterType.TEACHER_PLAYER, CourseActivityMasterType.SCREEN_SHARE -> {
                courseTeacherPlayerContainer.layoutParams = fullScreenCourseWareLayoutParams;
                courseTeacherPlayerContainer.setTag(R.id.not_draggable, true);
                courseVideoCallContainer.layoutParams = hideLayoutParams;
                courseVideoCallContainer.setTag(R.id.not_draggable, true);
                courseEduBoardContainer.layoutParams = tinyPlayerLayoutParams;
                courseEduBoardContainer.setTag(R.id.draggable, true);
                bringViewToBottom(courseEduBoardContainer);
                bringViewToBottom(courseVideoCallContainer);
                bringViewToBottom(courseTeacherPlayerContainer);
                if (CourseActivityMasterType.TEACHER_PLAYER == currentPageMasterType) {
                    courseTeacherPlayerContainer.visibility = View.VISIBLE
                    courseTeacherPlayerBigScreen.visibility = View.VISIBLE
                    courseTeacherPlayerScreenShare.visibility = View.GONE
                    courseVideoCallContainer.visibility = View.GONE
                    courseEduBoardContainer.visibility = View.VISIBLE
                }
                if (CourseActivityMasterType.SCREEN_SHARE == currentPageMasterType) {
                    courseTeacherPlayerContainer.visibility = View.VISIBLE
                    courseTeacherPlayerBigScreen.visibility = View.GONE
                    courseTeacherPlayerScreenShare.visibility = View.VISIBLE
                    courseVideoCallContainer.visibility = View.GONE
                    courseEduBoardContainer.visibility = View.GONE
                }
            }
            // The local preview becomes the small draggable window over the full-screen board, and
            // the teacher player is hidden.
            CourseActivityMasterType.VIDEO_CALL -> {
                courseTeacherPlayerContainer.layoutParams = hideLayoutParams;
                courseTeacherPlayerContainer.setTag(R.id.not_draggable, true);
                courseVideoCallContainer.layoutParams = tinyPlayerLayoutParams;
                courseVideoCallContainer.setTag(R.id.draggable, true);
                courseEduBoardContainer.layoutParams = fullScreenCourseWareLayoutParams;
                courseEduBoardContainer.setTag(R.id.not_draggable, true);
                bringViewToBottom(courseTeacherPlayerContainer);
                bringViewToBottom(courseVideoCallContainer);
                bringViewToBottom(courseEduBoardContainer);
                courseTeacherPlayerContainer.visibility = View.GONE
                courseTeacherPlayerBigScreen.visibility = View.GONE
                courseTeacherPlayerScreenShare.visibility = View.GONE
                courseVideoCallContainer.visibility = View.VISIBLE
                courseEduBoardContainer.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * Request code that onActivityResult matches to the screen-capture consent result.
     */
    val screenShotRequestCode = 1024;

    private fun onClickScreenShot() {
        val mediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val screenCaptureIntent = mediaProjectionManager.createScreenCaptureIntent()
        startActivityForResult(screenCaptureIntent, screenShotRequestCode);
        // Registers the bitmap listener under the key "some" right after the consent screen is
        // launched.
        addScreenCaptureSuccessListener("some", ScreenShotCallback(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on an approved consent that carries data. A denied or any other result does
        // nothing.
        if (requestCode == screenShotRequestCode && resultCode == RESULT_OK && data != null) {
            var density: Int
            var width: Int = 0
            var height: Int = 0
            var wm: WindowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            var outMetrics: DisplayMetrics = DisplayMetrics()
            wm.getDefaultDisplay().getMetrics(outMetrics);
            density = outMetrics.densityDpi
            width = outMetrics.widthPixels
            height = outMetrics.heightPixels
            // 获取MediaProjection对象
            var mMediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager;
            // The projection comes from the approved consent data. Below, it mirrors the screen
            // into an ImageReader that holds one RGBA_8888 image.
            var mMediaProjection = mMediaProjectionManager.getMediaProjection(RESULT_OK, data)

            // ImageReader用来处理视频流，类似于录屏的过程
            val mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1)

            // 创建虚拟屏幕用来抓屏（屏幕的宽、高、像素密度需要和上面保持一致）
            val mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror",
                    width, height, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null)

            // Hands the virtual display and the projection to the screenshot module before the
            // first frame is read.
            setTempObject(mVirtualDisplay, mMediaProjection)
            startCapture(mImageReader);
        }
    }

    /**
     * Polls the reader and calls itself again at once while no image is ready. The first image it
     * gets is passed to SaveTask.
     */
    private fun startCapture(mImageReader: ImageReader) {
        val image = mImageReader.acquireLatestImage()
        if (image == null) {
            startCapture(mImageReader);
        } else {
            SaveTask().execute(image);
        }
    }

    private fun initializeController() {
        top_controller_container = findViewById(R.id.course_top_container);
        bottom_controller_container = findViewById(R.id.player_bottom_controller);
        // Shows the top and bottom bars on entry, with 1000 as the interval for the auto-hide
        // timer.
        showControllerAndCreateTimer(1000)
    }

    private fun bindControllerClick() {
        val backButton = findViewById<ImageView>(R.id.course_top_container_back);
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish(); // 模拟手动返回
            }
        });
        val courseMessageListState = findViewById<ImageView>(R.id.course_message_list_state);
        courseMessageListState.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Flips the stored state and the button icon first. toggleMessageListState then
                // applies the new tag to the list's visibility.
                val messageListState = courseMessageList.getTag(R.id.message_list_state) as Boolean?
                if (messageListState != null && messageListState) {
                    courseMessageList.setTag(R.id.message_list_state, false)
                    courseMessageListState.setImageResource(R.mipmap.course_message_list_close)
                } else {
                    courseMessageList.setTag(R.id.message_list_state, true)
                    courseMessageListState.setImageResource(R.mipmap.course_message_list_open)
                }
                toggleMessageListState();
            }
        });
        val courseScreenCapture = findViewById<ImageView>(R.id.course_screen_capture);
        courseScreenCapture.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onClickScreenShot();
            }
        })
        val raiseHand = findViewById<ImageView>(R.id.course_raise_hand);
        raiseHand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                raiseHand();
            }
        })

        val courseMessageInputContainerClick = findViewById<RelativeLayout>(R.id.course_bottom_controller_message_input);
        courseMessageInputContainerClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Hides the bars and cancels their timer before the input dialog opens.
                hideControllerAndCancelTimer();
                showInputMsgDialog();
            }
        });
        val prevEduBoard = findViewById<View>(R.id.course_bottom_controller_prev_board);
        prevEduBoard.setOnClickListener(PrevBoardClickListener(this));
        val nextEduBoard = findViewById<View>(R.id.course_bottom_controller_next_board);
        nextEduBoard.setOnClickListener(NextBoardClickListener(this));
        val locateEduBoard = findViewById<View>(R.id.course_bottom_controller_locate_current_board);
        // jump to the board the teacher is currently showing
        locateEduBoard.setOnClickListener(GotoEduBoardClickListener(this));
    }

    fun triggerControllerChange(clickView: View) {
        // A tap that will swap layouts leaves the bars alone. Any other tap toggles them, using
        // the running timer as the sign that they are shown.
        if (viewClickShouldChangeMasterMode(clickView)) {
            return
        }
        if (isControllerTiming()) {
            hideControllerAndCancelTimer();
        } else {
            showControllerAndCreateTimer(null);
        }
    }

    fun hideControllerAndCancelTimer() {
        top_controller_container.visibility = View.GONE;
        bottom_controller_container.visibility = View.GONE;
        cancelControllerTime();
    }

    fun showControllerAndCreateTimer(transferInterval: Long?) {
        bottom_controller_container.visibility = View.VISIBLE;
        top_controller_container.visibility = View.VISIBLE;
        // When the timer fires, the bars hide whatever value arrives. A null interval leaves the
        // length up to createControllerTimer.
        createControllerTimer(object : ValueCallback<Boolean> {
            override fun onReceiveValue(value: Boolean?) {
                hideControllerAndCancelTimer();
            }
        }, transferInterval);
    }

    /**
     * Binds the invite overlay and wires its two reply buttons. It also loads the group owner's
     * avatar and nickname into the overlay, then leaves it hidden.
     */
    fun preInitializeInviteScreen() {
        courseInviteContainer = findViewById(R.id.course_invite_call_container);
        courseInviteFaceUrlView = findViewById(R.id.course_invite_call_avatar);
        courseInviteUserNameView = findViewById(R.id.course_invite_call_name);
        courseInviteCallTypeView = findViewById(R.id.course_invite_call_type);
        courseInviteCallIsRaiseHandView = findViewById(R.id.course_invite_call_is_raise_hand);
        courseInviteCallConnectingView = findViewById(R.id.course_invite_call_connecting);
        courseInviteRefuseButton = findViewById(R.id.course_invite_refuse);
        courseInviteRefuseButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // send refuse to teacher
                val timCustomDataProfile = TimCustomDataProfile(CUSTOM_MESSAGE_NATIVE_TO_WEB_INVITE_REPLY, "100")
                // Refusing sends reply data "100" and closes the invite at once, which also lifts
                // the invite throttle.
                sendCustomMessageToGroup(Gson().toJson(timCustomDataProfile).toByteArray())
                resetInviteViewToInitialState();
            }
        })
        courseInviteAcceptButton = findViewById(R.id.course_invite_accept);
        courseInviteAcceptButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // send accept to teacher
                val timCustomDataProfile = TimCustomDataProfile(CUSTOM_MESSAGE_NATIVE_TO_WEB_INVITE_REPLY, "101")
                // Accepting sends "101" but keeps the screen up. The screen changes only when a
                // currentCallProgress 200 arrives by SEI.
                sendCustomMessageToGroup(Gson().toJson(timCustomDataProfile).toByteArray())
            }
        })

        val groupManager = V2TIMManager.getGroupManager()
        // Asks for owner members only, starting at 0, and the first entry fills the invite's
        // avatar and name. On error, only a log line is written and the views keep their defaults.
        groupManager.getGroupMemberList(courseInitialInfo.roomId.toString(), V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
                LogUtils.i("get group master information success : ${result!!.memberInfoList[0]}");
                Glide.with(this@CourseActivity).load(result.memberInfoList[0].faceUrl).into(courseInviteFaceUrlView)
                courseInviteUserNameView.text = result.memberInfoList[0].nickName
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.i("get group master information error : $code");
            }

        })

        resetInviteViewToInitialState();
    }

    /**
     * Runs on progress 200. It switches the invite to its connecting look and makes this user an
     * anchor with speech-quality audio. For video calls it also starts the preview in the call
     * container. The first local frame then leads to afterEstablishCallInteractiveConnect.
     */
    fun letInviteViewEnterConnectingMode() {
        courseInviteCallConnectingView.visibility = View.VISIBLE
        courseInviteUserNameView.visibility = View.GONE
        courseInviteCallIsRaiseHandView.visibility = View.GONE
        courseInviteCallTypeView.visibility = View.INVISIBLE
        courseInviteRefuseButton.visibility = View.INVISIBLE
        courseInviteAcceptButton.visibility = View.INVISIBLE
        // start interact preInitialization
        mTRTCCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor)
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH)
        if (inviteIsVideoCall) {
            mTRTCCloud.startLocalPreview(true, courseVideoCallContainer)
        }
    }

    /**
     * Both the first-audio-frame and first-video-frame callbacks call this, so it can run more
     * than once for one call, and each run schedules its own reset. The layout switches at once to
     * VIDEO_CALL or AUDIO_CALL, while InviteResetTask hides the overlay 500 ms later.
     */
    fun afterEstablishCallInteractiveConnect() {
        showToast("连接成功")
        val connectionFullyEstablished = Timer();
        connectionFullyEstablished.schedule(InviteResetTask(this), 500)
        if (inviteIsVideoCall) {
            currentPageMasterType = CourseActivityMasterType.VIDEO_CALL
        } else {
            currentPageMasterType = CourseActivityMasterType.AUDIO_CALL
        }
        viewLayoutResponseMasterTypeChange();
    }

    /**
     * Posts RemoteCancelInviteRunnable to the UI thread. Unlike remoteOrLocalExitCall, it leaves
     * the role, media and layout as they are.
     */
    fun remoteCancelInvite() {
        runOnUiThread(RemoteCancelInviteRunnable(this));
    }

    /**
     * Undoes a call on the UI thread. It returns to the audience role, stops audio and, for video
     * calls, the preview. It then hides the invite and makes EDU_BOARD the master again.
     */
    fun remoteOrLocalExitCall() {
        runOnUiThread(object : Runnable {
            override fun run() {
                showToast("邀请已取消")
                alreadyRaiseHand = false
                mTRTCCloud.switchRole(TRTCCloudDef.TRTCRoleAudience)
                mTRTCCloud.stopLocalAudio();
                if (inviteIsVideoCall) {
                    mTRTCCloud.stopLocalPreview()
                }
                resetInviteViewToInitialState()
                currentPageMasterType = CourseActivityMasterType.EDU_BOARD;
                viewLayoutResponseMasterTypeChange();
            }

        })
    }

    /**
     * Puts every invite subview back to its idle visibility and hides the overlay. It also clears
     * the invite throttle, so the next callUser can be shown.
     */
    fun resetInviteViewToInitialState() {
        courseInviteCallIsRaiseHandView.visibility = View.GONE
        courseInviteCallConnectingView.visibility = View.GONE
        courseInviteUserNameView.visibility = View.VISIBLE
        courseInviteCallTypeView.visibility = View.VISIBLE
        courseInviteRefuseButton.visibility = View.VISIBLE
        courseInviteAcceptButton.visibility = View.VISIBLE
        courseInviteContainer.visibility = View.GONE
        cancelInviteFrequentLimit();
    }

    /**
     * Throttle flag for the invite screen. limitInviteFrequent sets it and reports whether the
     * caller may go on, and cancelInviteFrequentLimit clears it.
     */
    var inviting = false

    private fun limitInviteFrequent(): Boolean {
        return if (inviting) {
            false
        } else {
            inviting = true
            true
        }
    }

    private fun cancelInviteFrequentLimit() {
        inviting = false
    }

    /**
     * On the UI thread, fills in the raised-hand note and the video or voice invite text from the
     * current flags, then shows the overlay.
     */
    fun showInviteScreen() {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (alreadyRaiseHand) {
                    courseInviteCallIsRaiseHandView.visibility = View.VISIBLE
                } else {
                    courseInviteCallIsRaiseHandView.visibility = View.GONE
                }
                if (inviteIsVideoCall) {
                    courseInviteCallTypeView.text = "邀请您视频互动…"
                } else {
                    courseInviteCallTypeView.text = "邀请您语音互动…"
                }
                courseInviteContainer.visibility = View.VISIBLE
            }

        })
    }

    /**
     * Marks the hand as raised before sending, so an invite that arrives afterwards shows the
     * note.
     */
    private fun raiseHand() {
        alreadyRaiseHand = true
        val timCustomDataProfile = TimCustomDataProfile(CUSTOM_MESSAGE_NATIVE_TO_WEB_RAISE_HAND, "")
        sendCustomMessageToGroup(Gson().toJson(timCustomDataProfile).toByteArray())
    }

    private fun sendMessageToGroup(message: String) {
        V2TIMManager.getInstance().sendGroupTextMessage(message, courseInitialInfo.roomId.toString(), V2TIMMessage.V2TIM_PRIORITY_NORMAL, SendMessageCallback());
    }

    /**
     * Text and custom messages both go, at normal priority, to the group whose id is roomId as a
     * string.
     */
    private fun sendCustomMessageToGroup(byteArray: ByteArray) {
        V2TIMManager.getInstance().sendGroupCustomMessage(byteArray, courseInitialInfo.roomId.toString(), V2TIMMessage.V2TIM_PRIORITY_NORMAL, SendCustomMessageCallback());
    }

    private fun injectTimListener() {
        V2TIMManager.getInstance().addSimpleMsgListener(object : V2TIMSimpleMsgListener() {
            override fun onRecvGroupCustomMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray) {
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData)
                LogUtils.i("receive group custom message : ${customData.toString()}");
                // Custom data is the JSON form of TimCustomDataProfile. Only the PPTSyncData type
                // is acted on, by caching its data for a later boardSync SEI.
                val timCustomDataProfile = Gson().fromJson(String(customData), TimCustomDataProfile::class.java)
                when (timCustomDataProfile.type) {
                    "PPTSyncData" -> {
                        enqueueEduBoardData(timCustomDataProfile.data);
                    }
                }
            }

            override fun onRecvGroupTextMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text)
                LogUtils.i("receive group custom message : $text");
                handleTextMsg(sender!!.nickName, text);
            }
        })

        V2TIMManager.getInstance().setGroupListener(object : V2TIMGroupListener() {
            override fun onGroupInfoChanged(groupID: String?, changeInfos: MutableList<V2TIMGroupChangeInfo>?) {
                super.onGroupInfoChanged(groupID, changeInfos)
                LogUtils.i("receive group custom message : $changeInfos");
                // Only notification changes on this course's group matter. A non-empty notice is
                // parsed as GroupInfoNotificationFormat, and any living value other than "100"
                // enters the room.
                if (groupID == courseInitialInfo.roomId.toString()) {
                    val matchChangeInfo = changeInfos?.find {
                        it.type == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION
                    }
                    if (matchChangeInfo != null) {
                        val newNotificationString = matchChangeInfo.value
                        if (newNotificationString != null && newNotificationString != "") {
                            val newNotificationObject = Gson().fromJson(newNotificationString, GroupInfoNotificationFormat::class.java);
                            if (newNotificationObject.living != "100") {
                                enterLiveRoom()
                            }
                        }
                    }
                }
            }
        })

        val groupManager = V2TIMManager.getGroupManager()
        groupManager.getGroupsInfo(listOf(courseInitialInfo.roomId.toString()), object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
            override fun onSuccess(changeInfos: List<V2TIMGroupInfoResult>?) {
                LogUtils.i("get group info success : $changeInfos");
                // Checks the same notice once at start, from the first result, so entering the
                // room does not have to wait for a change event.
                if (changeInfos!![0].groupInfo.notification != "") {
                    val newNotificationObject = Gson().fromJson(changeInfos[0].groupInfo.notification, GroupInfoNotificationFormat::class.java);
                    if (newNotificationObject.living != "100") {
                        enterLiveRoom()
                    }
                }
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.i("get group info error : $code $desc");
            }
        })
    }

    private fun destroyTim() {
        // The callbacks are null, so the results of leaving the group and logging out are never
        // observed.
        V2TIMManager.getInstance().quitGroup(courseInitialInfo.roomId.toString(), null)
        V2TIMManager.getInstance().logout(null)
    }

    private fun initializeLiveRoomComponent() {
        // Uses the shared TRTC instance with landscape encoding. The listener is set here, before
        // any room entry.
        mTRTCCloud = TRTCCloud.sharedInstance(applicationContext)

        val videoEncParam = TRTCCloudDef.TRTCVideoEncParam()
        videoEncParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE
        mTRTCCloud.setVideoEncoderParam(videoEncParam)

        courseTeacherPlayerContainer = findViewById(R.id.course_teacher_player)
        courseTeacherPlayerBigScreen = findViewById(R.id.course_teacher_player_big_screen)
        courseTeacherPlayerScreenShare = findViewById(R.id.course_teacher_player_screen_share)
        courseVideoCallContainer = findViewById(R.id.course_video_call_container);

        mTRTCCloud.setListener(trtcCloudListener)

        preInitTRTCParams = TRTCCloudDef.TRTCParams(
                courseInitialInfo.sdkAppId,
                courseInitialInfo.userId,
                courseInitialInfo.userSig,
                courseInitialInfo.roomId,
                "",
                "")
        // The parameters are built now but used only when enterLiveRoom runs. The audience role
        // means no local media until letInviteViewEnterConnectingMode switches to anchor.
        preInitTRTCParams.role = TRTCCloudDef.TRTCRoleAudience
    }

    private fun enterLiveRoom() {
        // show living
        showToast("call enter live room")
        // Enters in the live scene with the prepared audience parameters. It can be reached both
        // from the group change listener and from the initial group info query.
        mTRTCCloud.enterRoom(preInitTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE)

    }

    fun enqueueEduBoardData(eduBoardData: String) {
        val boardDataObject = Gson().fromJson(eduBoardData, EduBoardDataProfile::class.java);
        // The key is the timestamp followed by the seq, joined as text. Example: timestamp "12"
        // and seq "3" give "123", which is the key a boardSync SEI must name.
        eduBoardCache.put("${boardDataObject.timestamp}${boardDataObject.seq}", eduBoardData)
    }

    fun dequeueEduBoardData(eduBoardCacheKey: String) {
        val targetEduBoardData = eduBoardCache[eduBoardCacheKey]
        // A key that is not in the cache is ignored. A payload that is found is passed to
        // addSyncData and stays in the cache.
        if (targetEduBoardData != null) {
            mBoard.addSyncData(targetEduBoardData)
        }
    }

    private fun updateBottomBoardIndicator() {
        val list = mBoard.boardList
        val currentBoard = mBoard.currentBoard
        // While there is no board list yet, the indicator text stays as it was.
        if (list == null) {
            return
        }
        // indexOf is zero-based, so one is added: the second of three boards shows "2 / 3". A
        // current board missing from the list shows 0.
        val boardCurrentIndex = list.indexOf(currentBoard) + 1;
        val textIndicator: TextView = findViewById(R.id.course_bottom_controller_text_indicator)
        textIndicator.text = "$boardCurrentIndex / ${list.size}"
    }

    private fun initializeEduBoard() {
        courseEduBoardContainer = findViewById(R.id.course_edu_board_container)
        courseEduBoardOverLay = findViewById(R.id.course_edu_board_overlay)
        courseEduBoard = findViewById(R.id.course_edu_board)
        var boardAuthParam = TEduBoardController.TEduBoardAuthParam(courseInitialInfo.sdkAppId, courseInitialInfo.userId, courseInitialInfo.userSig)
        var boardInitParam = TEduBoardController.TEduBoardInitParam()
        // Both drawing and TIM sync are off, so board state here arrives through addSyncData in
        // dequeueEduBoardData.
        boardInitParam.drawEnable = false
        boardInitParam.timSync = false
        mBoard = TEduBoardController(this);
        mBoard.addCallback(this);
        mBoard.init(boardAuthParam, courseInitialInfo.roomId, boardInitParam);
        var courseEduBoardLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, // 宽度设置为父容器的宽度
                ViewGroup.LayoutParams.MATCH_PARENT  // 高度设置为父容器的高度
        )
        // The board's render view fills courseEduBoard, and then the transcode file named in the
        // course info is added.
        courseEduBoard.addView(mBoard.getBoardRenderView(), courseEduBoardLayoutParams)
        mBoard.addTranscodeFile(TEduBoardController.TEduBoardTranscodeFileResult(
                courseInitialInfo.transcodeFile.title,
                courseInitialInfo.transcodeFile.url,
                courseInitialInfo.transcodeFile.pages,
                courseInitialInfo.transcodeFile.resolution
        ), true)
    }

    override fun onTEBInit() {
        LogUtils.i("onTEBInit")
    }

    override fun onTEBAddBoard(p0: MutableList<String>?, p1: String?) {
    }

    override fun onTEBDeleteBoard(p0: MutableList<String>?, p1: String?) {
    }

    /**
     * Refreshes the page indicator whenever the board reports a switch.
     */
    override fun onTEBGotoBoard(p0: String?, p1: String?) {
        updateBottomBoardIndicator();
    }

    override fun onTEBAddImageElement(p0: String?) {

    }

    override fun onTEBAddElement(p0: String?, p1: String?) {
    }

    override fun onTEBRefresh() {
    }

    override fun onTEBUndoStatusChanged(p0: Boolean) {
        LogUtils.i("onTEBUndoStatusChanged")
    }

    override fun onTEBRedoStatusChanged(p0: Boolean) {
        LogUtils.i("onTEBRedoStatusChanged")
    }

    override fun onTEBSyncData(p0: String?) {
        LogUtils.i("onTEBSyncData")
    }

    override fun onTEBAddTranscodeFile(p0: String?) {
    }

    override fun onTEBAddImagesFile(p0: String?) {
    }

    override fun onTEBSetBackgroundImage(p0: String?) {
    }

    /**
     * Refreshes the page indicator once history sync is complete.
     */
    override fun onTEBHistroyDataSyncCompleted() {
        LogUtils.i("onTEBHistroyDataSyncCompleted")
        updateBottomBoardIndicator()
    }

    override fun onTEBVideoStatusChanged(p0: String?, p1: Int, p2: Float, p3: Float) {
    }

    override fun onTEBAudioStatusChanged(p0: String?, p1: Int, p2: Float, p3: Float) {
    }

    /**
     * Board errors show their message as a toast, and the error code is not used.
     */
    override fun onTEBError(p0: Int, p1: String?) {
        showToast("edu board : $p1")
    }

    override fun onTEBWarning(p0: Int, p1: String?) {
    }

    override fun onTEBDeleteFile(p0: String?) {
    }

    override fun onTEBFileUploadProgress(p0: String?, p1: Int, p2: Int, p3: Int, p4: Float) {
    }

    override fun onTEBFileUploadStatus(p0: String?, p1: Int, p2: Int, p3: String?) {
    }

    override fun onTEBFileTranscodeProgress(p0: String?, p1: String?, p2: String?, p3: TEduBoardController.TEduBoardTranscodeFileResult?) {
    }

    override fun onTEBSwitchFile(p0: String?) {
    }

    override fun onTEBGotoStep(p0: Int, p1: Int) {
    }

    override fun onTEBH5PPTStatusChanged(p0: Int, p1: String?, p2: String?) {
    }

    override fun onTEBRectSelected() {
    }

    override fun onTEBImageStatusChanged(p0: String?, p1: String?, p2: Int) {
    }

    override fun onTEBBackgroundH5StatusChanged(p0: String?, p1: String?, p2: Int) {
    }

    override fun onTEBSnapshot(p0: String?, p1: Int, p2: String?) {
    }

    override fun onTEBH5FileStatusChanged(p0: String?, p1: Int) {
    }
}
