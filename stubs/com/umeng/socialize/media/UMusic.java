/*
 * Stand-in for the Umeng share SDK's UMusic content.
 */
package com.umeng.socialize.media;

/**
 * Music link content; a set target URL is added as a last line of the shared text.
 */
public class UMusic extends BaseMediaObject {
  public UMusic(String url) {
    this.url = url;
  }

  private String targetUrl;

  public void setmTargetUrl(String targetUrl) {
    this.targetUrl = targetUrl;
  }

  @Override
  public String describe() {
    return targetUrl == null ? super.describe() : super.describe() + "\n" + targetUrl;
  }
}
