/*
 * Extends BaseResponseModel. Its "data" holds a page of ChatUser entries, a total count and a
 * recipientAllowed int.
 */
package co.classplus.app.data.model.chatV2;

import co.classplus.app.data.model.base.BaseResponseModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A page of the users one may start a chat with. */
public class ChatUsersResponseModel extends BaseResponseModel {

  @SerializedName("data")
  private ChatUsersData data;

  public ChatUsersData getData() {
    return data;
  }

  public static class ChatUsersData {
    @SerializedName("users")
    private ArrayList<ChatUser> users;
    /**
     * The total across all pages, so it can exceed users.size(). It is 0 when absent.
     */
    @SerializedName("totalCount")
    private int totalCount;
    /**
     * A primitive int passed through as received, so a missing key reads as 0.
     */
    @SerializedName("recipientAllowed")
    private int recipientAllowed;

    public ArrayList<ChatUser> getUsers() {
      return users;
    }

    public int getTotalCount() {
      return totalCount;
    }

    public int getRecipientAllowed() {
      return recipientAllowed;
    }
  }
}
