/*
 * Stand-in for Tencent's interactive whiteboard (a renderer and its sync service, which cannot be
 * had here). It keeps the boards of the transcoded files, one per page, and the current board; its
 * render view names the current board. Sync data from the teacher whose value names a "boardId"
 * moves to that board. Callbacks run on the caller's thread.
 */
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Imitates the whiteboard controller with no renderer or server: init ignores the auth, room and
 * init parameters and reports init and history sync at once, and the render view is a text label
 * showing the current board id, where the real controller draws the board.
 */
public class TEduBoardController {
  public interface TEduBoardCallback {
    void onTEBInit();
    void onTEBAddBoard(List<String> boardList, String fileId);
    void onTEBDeleteBoard(List<String> boardList, String fileId);
    void onTEBGotoBoard(String boardId, String fileId);
    void onTEBAddImageElement(String url);
    void onTEBAddElement(String elementId, String url);
    void onTEBRefresh();
    void onTEBUndoStatusChanged(boolean canUndo);
    void onTEBRedoStatusChanged(boolean canRedo);
    void onTEBSyncData(String data);
    void onTEBAddTranscodeFile(String fileId);
    void onTEBAddImagesFile(String fileId);
    void onTEBSetBackgroundImage(String url);
    void onTEBHistroyDataSyncCompleted();
    void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);
    void onTEBAudioStatusChanged(String elementId, int status, float progress, float duration);
    void onTEBError(int code, String msg);
    void onTEBWarning(int code, String msg);
    void onTEBDeleteFile(String fileId);
    void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);
    void onTEBFileUploadStatus(String path, int status, int code, String statusMsg);
    void onTEBFileTranscodeProgress(String file, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);
    void onTEBSwitchFile(String fileId);
    void onTEBGotoStep(int currentStep, int totalStep);
    void onTEBH5PPTStatusChanged(int status, String fileId, String message);
    void onTEBRectSelected();
    void onTEBImageStatusChanged(String boardId, String url, int status);
    void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);
    void onTEBSnapshot(String path, int code, String msg);
    void onTEBH5FileStatusChanged(String fileId, int status);
  }

  public static class TEduBoardAuthParam {
    public int sdkAppId;
    public String userId;
    public String userSig;

    public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
      this.sdkAppId = sdkAppId;
      this.userId = userId;
      this.userSig = userSig;
    }
  }

  public static class TEduBoardInitParam {
    public boolean drawEnable = true;
    public boolean timSync = true;
  }

  public static class TEduBoardTranscodeFileResult {
    public String title;
    public String resultUrl;
    public int pages;
    public String resolution;

    public TEduBoardTranscodeFileResult(String title, String resultUrl, int pages, String resolution) {
      this.title = title;
      this.resultUrl = resultUrl;
      this.pages = pages;
      this.resolution = resolution;
    }
  }

  private static final int ERROR_BOARD_NOT_FOUND = 4;

  private final List<TEduBoardCallback> callbacks = new ArrayList<>();
  private final List<String> boards = new ArrayList<>();
  private final List<String> boardFiles = new ArrayList<>();
  private final TextView renderView;
  private int current = -1;

  public TEduBoardController(Context context) {
    renderView = new TextView(context);
    renderView.setGravity(Gravity.CENTER);
    renderView.setBackgroundColor(Color.WHITE);
    renderView.setTextColor(Color.DKGRAY);
  }

  public void addCallback(TEduBoardCallback callback) {
    callbacks.add(callback);
  }

  public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
    for (TEduBoardCallback callback : callbacks) callback.onTEBInit();
    for (TEduBoardCallback callback : callbacks) callback.onTEBHistroyDataSyncCompleted();
  }

  public View getBoardRenderView() {
    return renderView;
  }

  /**
   * The resultUrl and resolution are ignored here; each page becomes a board named from the file
   * id and page number instead of being loaded from the transcode result as the real controller
   * does.
   */
  public String addTranscodeFile(TEduBoardTranscodeFileResult file, boolean needSwitch) {
    String fileId = "file-" + (boardFiles.isEmpty() ? 1 : boardFiles.size() + 1) + "-" + file.title;
    List<String> added = new ArrayList<>();
    for (int page = 1; page <= Math.max(1, file.pages); page++) {
      added.add(fileId + "#" + page);
    }
    int first = boards.size();
    boards.addAll(added);
    for (String ignored : added) boardFiles.add(fileId);
    for (TEduBoardCallback callback : callbacks) callback.onTEBAddBoard(added, fileId);
    for (TEduBoardCallback callback : callbacks) callback.onTEBAddTranscodeFile(fileId);
    if (needSwitch) moveTo(first);
    return fileId;
  }

  public List<String> getBoardList() {
    return new ArrayList<>(boards);
  }

  public String getCurrentBoard() {
    return current < 0 ? null : boards.get(current);
  }

  public void prevBoard() {
    if (current > 0) moveTo(current - 1);
  }

  public void nextBoard() {
    if (current >= 0 && current < boards.size() - 1) moveTo(current + 1);
  }

  public void gotoBoard(String boardId) {
    int index = boards.indexOf(boardId);
    if (index < 0) {
      for (TEduBoardCallback callback : callbacks) callback.onTEBError(ERROR_BOARD_NOT_FOUND, "board not found: " + boardId);
    } else {
      moveTo(index);
    }
  }

  /** Applies data from the teacher's board. */
  public void addSyncData(String data) {
    // Sync data here only moves between boards; any drawing in it is ignored, where the real
    // controller replays it on the board.
    try {
      JSONObject value = new JSONObject(data).optJSONObject("value");
      if (value != null && value.has("boardId")) gotoBoard(value.getString("boardId"));
    } catch (JSONException e) {
      for (TEduBoardCallback callback : callbacks) callback.onTEBWarning(ERROR_BOARD_NOT_FOUND, "bad sync data");
    }
  }

  private void moveTo(int index) {
    current = index;
    String boardId = boards.get(index);
    renderView.setText(boardId);
    for (TEduBoardCallback callback : callbacks) callback.onTEBGotoBoard(boardId, boardFiles.get(index));
  }
}
