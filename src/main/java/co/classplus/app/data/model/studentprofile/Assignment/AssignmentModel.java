/*
 * A read-only row filled by Gson. Every field is a string except the deeplink, which is handed on
 * as a DeeplinkModel for whatever opens the assignment.
 */
package co.classplus.app.data.model.studentprofile.Assignment;

import co.classplus.app.data.model.common.deeplink.DeeplinkModel;
import com.google.gson.annotations.SerializedName;

/** An assignment on a student's profile: topic, who set it, when it is due, its status and where it opens. */
public class AssignmentModel {

  @SerializedName("topic")
  private String topic;
  @SerializedName("tutorName")
  private String tutorName;
  @SerializedName("submissionDate")
  private String submissionDate;
  @SerializedName("status")
  private String status;
  /**
   * Kept as raw text and not parsed here, so a malformed colour string only fails where a caller
   * turns it into a colour.
   */
  @SerializedName("statusColor")
  private String statusColor;
  @SerializedName("deeplink")
  private DeeplinkModel deeplink;

  public String getTopic() {
    return topic;
  }

  public String getTutorName() {
    return tutorName;
  }

  public String getSubmissionDate() {
    return submissionDate;
  }

  public String getStatus() {
    return status;
  }

  public String getStatusColor() {
    return statusColor;
  }

  public DeeplinkModel getDeeplink() {
    return deeplink;
  }
}
