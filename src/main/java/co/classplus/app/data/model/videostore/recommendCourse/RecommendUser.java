/*
 * Gson model of one signed-up user that can also be Java-serialized. Server fields are read-only
 * through getters, and a local selection flag is the only state that can change.
 */
package co.classplus.app.data.model.videostore.recommendCourse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A user who signed up in the org's app, as the sign-ups list shows and a recommendation picks. */
public class RecommendUser implements Serializable {

  @SerializedName("id")
  private Integer id;
  @SerializedName("name")
  private String name;
  @SerializedName("mobile")
  private String mobile;
  @SerializedName("joinDate")
  private String joinDate;
  @SerializedName("imageUrl")
  private String imageUrl;
  /**
   * Kept as the raw int from the JSON; nothing shown gives names to its values.
   */
  @SerializedName("isNew")
  private int isNew;
  /**
   * Transient, so Gson neither reads nor writes it and Java serialization drops it. A freshly
   * parsed or deserialized user therefore always starts unselected.
   */
  private transient boolean selected;

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getMobile() {
    return mobile;
  }

  public String getJoinDate() {
    return joinDate;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public int getIsNew() {
    return isNew;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
