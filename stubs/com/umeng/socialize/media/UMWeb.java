/*
 * Stand-in for the Umeng share SDK's UMWeb content.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
  public UMWeb(String url) {
    this.url = url;
  }
}
