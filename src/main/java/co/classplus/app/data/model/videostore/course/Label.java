/*
 * A plain Gson holder of six strings with no defaults, so each is null when its key is absent.
 */
package co.classplus.app.data.model.videostore.course;

import com.google.gson.annotations.SerializedName;

/**
 * A banner's texts, colours and icon.
 */
public class Label {

  @SerializedName("header")
  private String header;

  @SerializedName("subHeader")
  private String subHeader;

  @SerializedName("text")
  private String text;

  /**
   * color and bgColor are kept as the server's strings, and turning them into Android colours is
   * left to callers.
   */
  @SerializedName("color")
  private String color;

  @SerializedName("bgColor")
  private String bgColor;

  @SerializedName("iconUrl")
  private String iconUrl;

  public String getHeader() {
    return header;
  }

  public String getSubHeader() {
    return subHeader;
  }

  public String getText() {
    return text;
  }

  public String getColor() {
    return color;
  }

  public String getBgColor() {
    return bgColor;
  }

  public String getIconUrl() {
    return iconUrl;
  }
}
