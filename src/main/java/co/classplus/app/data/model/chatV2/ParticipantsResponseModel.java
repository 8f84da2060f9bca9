/*
 * Extends BaseResponseModel. Its "data" holds a total count and one page of participants as
 * ChatUser entries.
 */
package co.classplus.app.data.model.chatV2;

import co.classplus.app.data.model.base.BaseResponseModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A page of a conversation's participants. */
public class ParticipantsResponseModel extends BaseResponseModel {

  /**
   * The field name differs from the JSON key "data". Only the annotation links them.
   */
  @SerializedName("data")
  private ParticipantsResponse participantsResponse;

  public ParticipantsResponse getParticipantsResponse() {
    return participantsResponse;
  }

  public static class ParticipantsResponse {
    @SerializedName("totalCount")
    private int totalCount;
    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("participantList")
    private ArrayList<ChatUser> participantList;

    public int getTotalCount() {
      return totalCount;
    }

    public ArrayList<ChatUser> getParticipantList() {
      return participantList;
    }
  }
}
