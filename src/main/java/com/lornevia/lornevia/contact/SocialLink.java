/*
 * Holds one social link from the contact response: title, icon address, color string and target
 * address. Each starts as an empty string, so a getter returns null only if its setter was given
 * null.
 */
package com.lornevia.lornevia.contact;

public class SocialLink {

  private String title = "";
  private String iconUrl = "";
  private String color = "";
  private String url = "";

  public String getIconUrl() {
    return iconUrl;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getColor() {
    return color;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public String getUrl() {
    return url;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
