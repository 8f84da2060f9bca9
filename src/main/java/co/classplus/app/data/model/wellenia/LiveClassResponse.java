/*
 * Gson model of one live class in a carousel: a heading, a thumbnail image URL, four emblem slots
 * and a DeeplinkModel.
 */
package co.classplus.app.data.model.wellenia;

import com.google.gson.annotations.SerializedName;

/**
 * A live class of a carousel: heading, thumbnail, labels and link.
 */
public class LiveClassResponse {

  @SerializedName("heading")
  private String heading;

  @SerializedName("imageUrl")
  private String imageUrl;

  /**
   * Unlike the EmblemModel slots on other cards, these four are parsed as the course Label type,
   * so their JSON must match that type's fields. Each slot has its own key and is null when
   * absent.
   */
  @SerializedName("emblem1")
  private co.classplus.app.data.model.videostore.course.Label emblem1;

  @SerializedName("emblem2")
  private co.classplus.app.data.model.videostore.course.Label emblem2;

  @SerializedName("emblem3")
  private co.classplus.app.data.model.videostore.course.Label emblem3;

  @SerializedName("emblem4")
  private co.classplus.app.data.model.videostore.course.Label emblem4;

  /**
   * Null when the key is absent, just like any of the heading, image or emblem fields above.
   */
  @SerializedName("deeplink")
  private co.classplus.app.data.model.common.deeplink.DeeplinkModel deeplink;

  public String getHeading() {
    return heading;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public co.classplus.app.data.model.videostore.course.Label getEmblem1() {
    return emblem1;
  }

  public co.classplus.app.data.model.videostore.course.Label getEmblem2() {
    return emblem2;
  }

  public co.classplus.app.data.model.videostore.course.Label getEmblem3() {
    return emblem3;
  }

  public co.classplus.app.data.model.videostore.course.Label getEmblem4() {
    return emblem4;
  }

  public co.classplus.app.data.model.common.deeplink.DeeplinkModel getDeeplink() {
    return deeplink;
  }
}
