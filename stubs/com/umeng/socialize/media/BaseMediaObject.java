/*
 * Stand-in for the Umeng share SDK's shared content: a URL with title, description and thumbnail.
 */
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
  protected String url;
  private String title;
  private String description;
  private UMImage thumb;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setThumb(UMImage thumb) {
    this.thumb = thumb;
  }

  /** The text the share panel hands to the chosen app; the thumbnail stays with the SDK. */
  public String describe() {
    StringBuilder text = new StringBuilder();
    for (String part : new String[] {title, description, url}) {
      if (part != null) {
        text.append(text.length() == 0 ? "" : "\n").append(part);
      }
    }
    return text.toString();
  }
}
