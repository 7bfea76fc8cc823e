/*
 * Stand-in for the Umeng share SDK's share panel: open() shows a dialog that lists the display
 * list; the chosen platform's app gets the content as an ACTION_SEND intent, the text in
 * EXTRA_TEXT and an image's bitmap in EXTRA_IMAGE. A platform whose app is not installed fails
 * with error 2008, an app that cannot take the content with that failure; closing the dialog
 * cancels.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
  public static final String EXTRA_IMAGE = "com.umeng.socialize.extra.IMAGE";

  private final Activity activity;
  private String text;
  private BaseMediaObject media;
  private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
  private UMShareListener listener;

  public ShareAction(Activity activity) {
    this.activity = activity;
  }

  public ShareAction withText(String text) {
    this.text = text;
    return this;
  }

  public ShareAction withMedia(BaseMediaObject media) {
    this.media = media;
    return this;
  }

  public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
    displayList = platforms;
    return this;
  }

  public ShareAction setCallback(UMShareListener listener) {
    this.listener = listener;
    return this;
  }

  public void open() {
    String[] names = new String[displayList.length];
    for (int i = 0; i < displayList.length; i++) {
      names[i] = displayList[i].name();
    }
    new AlertDialog.Builder(activity)
        .setItems(names, (dialog, which) -> share(displayList[which]))
        .setOnCancelListener(dialog -> listener.onCancel(null))
        .show();
  }

  private void share(SHARE_MEDIA platform) {
    listener.onStart(platform);
    if (!UMShareAPI.isInstalled(activity, platform)) {
      listener.onError(platform, new Throwable("2008 " + platform.name() + " is not installed"));
      return;
    }
    StringBuilder content = new StringBuilder(text == null ? "" : text);
    String described = media == null ? "" : media.describe();
    if (!described.isEmpty()) {
      content.append(content.length() == 0 ? "" : "\n").append(described);
    }
    Intent intent = new Intent(Intent.ACTION_SEND)
        .setPackage(platform.getAppPackage())
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, content.toString());
    if (media instanceof UMImage image && image.getBitmap() != null) {
      intent.setType("image/*").putExtra(EXTRA_IMAGE, image.getBitmap());
    }
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      listener.onError(platform, e);
      return;
    }
    listener.onResult(platform);
  }
}
