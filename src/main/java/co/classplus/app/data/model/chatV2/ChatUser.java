/*
 * Gson model of a chat user or participant: ids, display strings, a type code and nested
 * permissions. It is shared by the user and participant listings.
 */
package co.classplus.app.data.model.chatV2;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Serializable, and its nested ChatUserPermissions is Serializable too, so the whole object can be
 * written with default Java serialization.
 */
public class ChatUser implements Serializable {

  /**
   * The only field with a setter, so it is the one value code may change after parsing.
   */
  @SerializedName("itemId")
  private String itemId;
  /**
   * A primitive int, so an absent id reads as 0.
   */
  @SerializedName("userId")
  private int userId;
  @SerializedName("name")
  private String name;
  @SerializedName("imageUrl")
  private String imageUrl;
  @SerializedName("subName")
  private String subName;
  /**
   * Raw int code passed through as received. A missing key reads as 0.
   */
  @SerializedName("userType")
  private int userType;
  @SerializedName("label")
  private String label;
  @SerializedName("permissions")
  private ChatUserPermissions permissions;

  public String getItemId() {
    return itemId;
  }

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  public int getUserId() {
    return userId;
  }

  public String getName() {
    return name;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getSubName() {
    return subName;
  }

  public int getUserType() {
    return userType;
  }

  public String getLabel() {
    return label;
  }

  public ChatUserPermissions getPermissions() {
    return permissions;
  }
}
