/*
 * Plays a recorded lesson beside its courseware slides. A VODInfo read from the launching intent
 * supplies the slide images and reference resources, and PlayerManager owns the video view.
 * playerTinyScreen decides which of the player and the slide image is the small window and which
 * fills the screen. Taps on either view either swap them or show and hide the controls. Both swap
 * paths run the draggable method first, because it flips the flag, and then the layout method,
 * which reads it.
 */
package com.selrirel.m3u8vod

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.add
import androidx.fragment.app.commit

import com.bumptech.glide.Glide
import com.selrirel.R
import com.selrirel.bean.VODInfo
import com.selrirel.common.DraggableContainer
import com.selrirel.common.PlayerManager
import com.selrirel.refrence.refStuffList.RefStuffFragment
import com.selrirel.refrence.refStuffList.allStuff
import com.selrirel.util.bringViewToBottom
import com.selrirel.util.bringViewUnderView
import com.selrirel.util.cancelControllerTime
import com.selrirel.util.createControllerTimer
import com.selrirel.util.fullScreenCourseWareLayoutParams
import com.selrirel.util.injectActivityContext
import com.selrirel.util.isControllerTiming
import com.selrirel.util.tinyPlayerLayoutParams
import com.google.gson.Gson

class M3u8PlayerActivity : FragmentActivity() {

    lateinit var playerManager: PlayerManager;
    lateinit var vodInfo: VODInfo;

    lateinit var container: DraggableContainer;

    lateinit var action_page_container: LinearLayout;
    lateinit var action_page_last_page: TextView;
    lateinit var action_page_indicator: TextView;
    lateinit var action_page_next_page: TextView;

    lateinit var top_controller_container: RelativeLayout;
    lateinit var fragment_container: FragmentContainerView;
    lateinit var courseWareImage: ImageView;

    //  用户当前选择的课件页数
    var userSelectedCourseWarePage: Int = 0;

    //  播放器是否处于小窗模式
    var playerTinyScreen: Boolean = true;


    //  变换播放器以及课件的位置和大小
    fun changePlayerAndCourseWareLayoutByMode() {
        // When already on the UI thread, runOnUiThread runs the block at once, so the swap is
        // finished before the caller returns.
        runOnUiThread(Runnable {
            if (playerTinyScreen) {
                playerManager.playerView.layoutParams = tinyPlayerLayoutParams;
                bringViewUnderView(playerManager.playerView, this.fragment_container);
                courseWareImage.layoutParams = fullScreenCourseWareLayoutParams;
                bringViewToBottom(courseWareImage);
                // While the control timer runs, the visible controls follow the full-screen view:
                // the page buttons appear and the player's own controller is hidden.
                if (isControllerTiming()) {
                    action_page_container.visibility = View.VISIBLE;
                    playerManager.playerView.hideController();
                }
            } else {
                courseWareImage.layoutParams = tinyPlayerLayoutParams;
                bringViewUnderView(courseWareImage, this.fragment_container);
                // The page buttons are hidden whatever the timer state, because the slides are now
                // the small window.
                action_page_container.visibility = View.GONE;
                playerManager.playerView.layoutParams = fullScreenCourseWareLayoutParams;
                bringViewToBottom(playerManager.playerView);
                // Only the player's controller is brought back here; the page buttons stay gone in
                // this mode.
                if (isControllerTiming()) {
                    playerManager.playerView.showController();
                }
            }
        })
    }

    //  变换播放器和课件的可拖动
    fun changePlayerAndCourseWareDraggableByMode() {
        // The tags describe the mode being switched to, and the flag is written only at the end,
        // so this must run before changePlayerAndCourseWareLayoutByMode. For example, nextMode
        // false means the player is about to fill the screen, so it is tagged not_draggable and
        // the slide draggable.
        val nextMode = !playerTinyScreen;
        if (!nextMode) {
            playerManager.playerView.setTag(R.id.not_draggable, true);
            courseWareImage.setTag(R.id.draggable, true);
        } else {
            playerManager.playerView.setTag(R.id.draggable, true);
            courseWareImage.setTag(R.id.not_draggable, true);
        }
        playerTinyScreen = nextMode;
    }

    //  将用户送至想去的课件页
    fun shipUserToDesiredCourseWarePage() {
        // The indicator is one-based: index 2 of a 5-page list shows "3 / 5". The list must hold
        // at least one page, since onCreate loads index 0.
        runOnUiThread(Runnable {
            //  重设action_page_indicator
            action_page_indicator.text = "${userSelectedCourseWarePage + 1} / ${vodInfo.liveCourseware.size}"
            //  加载图片
            val page = vodInfo.liveCourseware.get(userSelectedCourseWarePage);
            // Glide loads resUrl into the slide view asynchronously and ties the request to this
            // activity's lifecycle.
            Glide.with(this)
                .load(page.resUrl)
                .into(courseWareImage);
        })
    }

    //  隐藏播放器组件以及计时器
    fun hideControllerAndCancelTimer() {
        // Hides every control group whatever the mode, then stops the timer; the timer's own
        // callback also ends up here.
        playerManager.playerView.hideController();
        action_page_container.visibility = View.GONE;
        top_controller_container.visibility = View.GONE;
        cancelControllerTime();
    }

    //  显示播放器组件以及计时器
    fun showControllerAndCreateTimer(transferInterval: Long?) {
        // Only the controls of the full-screen view are shown: the page buttons when slides fill
        // the screen, otherwise the player's controller. The top bar shows in both modes.
        if (playerTinyScreen) action_page_container.visibility = View.VISIBLE
        else playerManager.playerView.showController();
        top_controller_container.visibility = View.VISIBLE;
        // When the timer fires, its callback hides everything again; onCreate passes 1000, while
        // taps pass null and leave the interval to createControllerTimer.
        createControllerTimer(ValueCallback { hideControllerAndCancelTimer() }, transferInterval);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m3u8_player);

        injectActivityContext(this);
        playerManager = PlayerManager(this);
        // The launching intent must carry VODInfo as JSON under "vodInfo"; all slide and reference
        // data come from it.
        vodInfo = Gson().fromJson(intent.getStringExtra("vodInfo"), VODInfo::class.java);

        container = findViewById(R.id.container);

        //  下面是对播放器本身的配置及处理
        playerManager.injectPlayerView(findViewById(R.id.custom_player_id));
        playerManager.playerView.setBackgroundColor(Color.BLACK);
        //  开关播放器的组件
        playerManager.playerView.setOnClickListener(object  : View.OnClickListener {
            override fun onClick(v: View?) {
                // In tiny mode, a tap on the small player swaps it to full screen, hiding the
                // controls first so none stay up across the swap. In full mode, a tap toggles the
                // controls depending on whether the timer is running.
                if (playerTinyScreen) {
                    hideControllerAndCancelTimer();
                    //  拖动切换
                    changePlayerAndCourseWareDraggableByMode();
                    // 播放器及ppt位置切换
                    changePlayerAndCourseWareLayoutByMode();
                } else {
                    if (isControllerTiming()) {
                        hideControllerAndCancelTimer();
                    } else {
                        showControllerAndCreateTimer(null);
                    }
                }
            }
        })

        //  以下是对页数选择框的处理
        //  上一页
        action_page_container = findViewById(R.id.action_page_container);
        action_page_last_page = findViewById(R.id.action_page_last_page);
        action_page_last_page.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // At index 0 only a toast appears; otherwise the index steps back one and the
                // slide and indicator reload.
                if (userSelectedCourseWarePage == 0) {
                    Toast.makeText(
                        this@M3u8PlayerActivity,
                        "已经是第一页了",
                        Toast.LENGTH_SHORT
                    ).show();
                } else {
                    userSelectedCourseWarePage--;
                    shipUserToDesiredCourseWarePage();
                }
            }
        });
        //  页数指示计
        action_page_indicator = findViewById(R.id.action_page_indicator);
        //  下一页
        action_page_next_page = findViewById(R.id.action_page_next_page);
        action_page_next_page.setOnClickListener(object  : View.OnClickListener {
            override fun onClick(v: View?) {
                // With 5 pages the last index is 4, so a tap there only shows a toast; below 4 the
                // index moves up one.
                if (userSelectedCourseWarePage == vodInfo.liveCourseware.size - 1) {
                    Toast.makeText(
                        this@M3u8PlayerActivity,
                        "已经是最后一页了",
                        Toast.LENGTH_SHORT
                    ).show();
                } else {
                    userSelectedCourseWarePage++;
                    shipUserToDesiredCourseWarePage();
                }
            }
        });

        //  初始化课件
        courseWareImage = findViewById(R.id.courseware_image);
        // Mirrors the player's listener. While the slides fill the screen, a tap toggles the
        // controls; once they are the small window, a tap swaps them back to full screen.
        courseWareImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (playerTinyScreen) {
                    if (isControllerTiming()) {
                        hideControllerAndCancelTimer();
                    } else {
                        showControllerAndCreateTimer(null);
                    }
                } else {
                    //  拖动切换
                    changePlayerAndCourseWareDraggableByMode();
                    //   播放器及ppt位置切换
                    changePlayerAndCourseWareLayoutByMode();
                }
            }
        })
        //  加载课件
        shipUserToDesiredCourseWarePage();

        //  下面是对显示控制条的处理
        top_controller_container = findViewById(R.id.top_container);
        val close_action_container = findViewById<ImageView>(R.id.action_back);
        close_action_container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish();
            }
        });

        //  下面是对拓展面板的处理
        //  用于展开远程库的按钮
        fragment_container = findViewById(R.id.fragment_container_view);
        val refLibraryButton = findViewById<RelativeLayout>(R.id.action_expand_ref_library_icon);
        refLibraryButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fragment_container.visibility = View.VISIBLE;
                // A fragment already shown, or restored with the activity, is not added again; one
                // the panel removed stays on the back stack, so it is found but no longer added.
                // allStuff is set before the commit so the list is set before RefStuffFragment is
                // added.
                if (supportFragmentManager.findFragmentById(R.id.fragment_container_view)?.isAdded != true) {
                    allStuff = vodInfo.liveRecord.resList;
                    supportFragmentManager.commit {
                        setReorderingAllowed(true);
                        add<RefStuffFragment>(R.id.fragment_container_view);
                        // Putting the transaction on the back stack lets a Back press pop the
                        // panel fragment.
                        addToBackStack(null);
                    }
                }
            }
        })
        val refLibraryToggleButton = findViewById<ImageView>(R.id.action_expand_icon);
        // The arrow icon only shows or hides the library button; it does not open or close the
        // panel itself.
        refLibraryToggleButton.setOnClickListener(RefLibraryToggleListener(refLibraryButton));

        //  初始化播放器
        showControllerAndCreateTimer(1000);
        // By this point every view the controls touch has been found, which the earlier
        // showControllerAndCreateTimer(1000) needed. The first layout pass puts the player in the
        // small window, since playerTinyScreen starts true.
        playerManager.playerOnCreate(savedInstanceState);
        changePlayerAndCourseWareLayoutByMode();
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent);
        playerManager.playerOnNewIntent(intent);
    }

    override fun onResume() {
        super.onResume();
        // intent is still the launching one, because onNewIntent does not call setIntent; later
        // intents reach only playerOnNewIntent.
        playerManager.playerOnResume(intent);
    }

    override fun onStart() {
        super.onStart();
        playerManager.playerOnStart(intent);
    }

    override fun onPause() {
        super.onPause();
        playerManager.playerOnPause();
    }

    override fun onStop() {
        super.onStop();
        playerManager.playerOnStop();
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState);
        playerManager.playerOnSaveInstance(outState);
    }

}
