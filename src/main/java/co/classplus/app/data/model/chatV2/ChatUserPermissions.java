/*
 * Two boxed Integers so that absent flags stay null.
 */
package co.classplus.app.data.model.chatV2;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** What a member may do in a conversation: admin (1 yes, 0 no, -1 unknown) and reply (1 yes, 0 no). */
public class ChatUserPermissions implements Serializable {

  /**
   * Null when the key is missing, which is distinct from the encoded values.
   */
  @SerializedName("isAdmin")
  private Integer isAdmin;
  @SerializedName("canReply")
  private Integer canReply;

  public Integer getIsAdmin() {
    return isAdmin;
  }

  public Integer getCanReply() {
    return canReply;
  }
}
