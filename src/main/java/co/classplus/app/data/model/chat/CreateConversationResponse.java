/*
 * Extends BaseResponseModel and maps "data" to ConversationDetail, whose only field is the new
 * conversation's id string.
 */
package co.classplus.app.data.model.chat;

import co.classplus.app.data.model.base.BaseResponseModel;
import com.google.gson.annotations.SerializedName;

/** The conversation a create call made. */
public class CreateConversationResponse extends BaseResponseModel {

  @SerializedName("data")
  private ConversationDetail conversationDetail;

  public ConversationDetail getConversationDetail() {
    return conversationDetail;
  }

  public static class ConversationDetail {
    @SerializedName("conversationId")
    private String conversationId;

    public String getConversationId() {
      return conversationId;
    }
  }
}
