/*
 * Stand-in for the Umeng share SDK's image content: a bitmap or an image URL.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
  private final Bitmap bitmap;

  public UMImage(Context context, Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public UMImage(Context context, String imageUrl) {
    this.bitmap = null;
    this.url = imageUrl;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }
}
