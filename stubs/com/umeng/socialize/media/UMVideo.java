/*
 * Stand-in for the Umeng share SDK's UMVideo content.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
  public UMVideo(String url) {
    this.url = url;
  }
}
