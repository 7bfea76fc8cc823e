/*
 * Stand-in for the Tencent IM SDK (an IM service no reachable registry serves): in-process groups
 * with an owner, a notification and members. This process holds one signed-in user; the far side
 * (V2TIMFarSide) plays the teacher and the other members.
 * Callbacks run on the caller's thread.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/**
 * Imitates the SDK's manager with in-process state: initSDK ignores the context and config and
 * connects at once for any positive sdkAppID, and login accepts any non-empty userSig, where the
 * real SDK reaches its server and checks the signature.
 */
public class V2TIMManager {
  private static final V2TIMManager instance = new V2TIMManager();
  private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();

  private V2TIMSDKListener sdkListener;
  private boolean initialized;
  String userID;
  private V2TIMUserFullInfo selfInfo = new V2TIMUserFullInfo();
  final List<V2TIMSimpleMsgListener> simpleMsgListeners = new ArrayList<>();
  V2TIMGroupListener groupListener;
  private int messageCount;

  private V2TIMManager() {}

  public static V2TIMManager getInstance() {
    return instance;
  }

  public static V2TIMGroupManager getGroupManager() {
    return groupManager;
  }

  public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
    sdkListener = listener;
    if (sdkAppID <= 0) {
      listener.onConnectFailed(V2TIMFarSide.ERR_INVALID_PARAMETERS, "invalid sdkAppID");
      return false;
    }
    initialized = true;
    listener.onConnecting();
    listener.onConnectSuccess();
    return true;
  }

  public void login(String userID, String userSig, V2TIMCallback callback) {
    if (!initialized) {
      callback.onError(V2TIMFarSide.ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
    } else if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
      callback.onError(V2TIMFarSide.ERR_INVALID_PARAMETERS, "invalid userID or userSig");
    } else {
      this.userID = userID;
      callback.onSuccess();
    }
  }

  public void logout(V2TIMCallback callback) {
    userID = null;
    if (callback != null) callback.onSuccess();
  }

  public V2TIMUserFullInfo getSelfInfo() {
    return selfInfo;
  }

  public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
    if (userID == null) {
      callback.onError(V2TIMFarSide.ERR_NOT_LOGGED_IN, "not logged in");
      return;
    }
    selfInfo = info;
    callback.onSuccess();
    if (sdkListener != null) sdkListener.onSelfInfoUpdated(info);
  }

  public void joinGroup(String groupID, String message, V2TIMCallback callback) {
    int code = userID == null ? V2TIMFarSide.ERR_NOT_LOGGED_IN : V2TIMFarSide.join(groupID, userID, selfInfo);
    if (code == 0) callback.onSuccess(); else callback.onError(code, V2TIMFarSide.describe(code));
  }

  public void quitGroup(String groupID, V2TIMCallback callback) {
    int code = userID == null ? V2TIMFarSide.ERR_NOT_LOGGED_IN : V2TIMFarSide.quit(groupID, userID);
    if (callback == null) return;
    if (code == 0) callback.onSuccess(); else callback.onError(code, V2TIMFarSide.describe(code));
  }

  public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
    return send(groupID, text, null, callback);
  }

  public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
    return send(groupID, null, customData, callback);
  }

  private String send(String groupID, String text, byte[] customData, V2TIMValueCallback<V2TIMMessage> callback) {
    String msgID = "local-" + (++messageCount);
    int code = userID == null ? V2TIMFarSide.ERR_NOT_LOGGED_IN
        : V2TIMFarSide.isMember(groupID, userID) ? 0 : V2TIMFarSide.ERR_NOT_GROUP_MEMBER;
    if (code != 0) {
      callback.onError(code, V2TIMFarSide.describe(code));
      return msgID;
    }
    V2TIMMessage message = new V2TIMMessage(groupID, text, customData);
    V2TIMFarSide.received(message);
    callback.onSuccess(message);
    return msgID;
  }

  public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
    simpleMsgListeners.add(listener);
  }

  public void setGroupListener(V2TIMGroupListener listener) {
    groupListener = listener;
  }
}
