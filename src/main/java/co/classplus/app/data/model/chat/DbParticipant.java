/*
 * Gson model of a chat participant: int id, name and image URL, with setters for each.
 */
package co.classplus.app.data.model.chat;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Serializable so it can travel through Java serialization. An int and two Strings are all
 * serializable, so the default mechanism suffices.
 */
public class DbParticipant implements Serializable {

  @SerializedName("userId")
  private int userId;

  @SerializedName("name")
  private String name;

  @SerializedName("imageUrl")
  private String imageUrl;

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }
}
