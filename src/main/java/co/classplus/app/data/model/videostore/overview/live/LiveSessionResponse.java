/*
 * Wraps the data object in GetExistingSessionResponseModel.ExistingData, reusing that type, so
 * both responses parse the same data shape.
 */
package co.classplus.app.data.model.videostore.overview.live;

import co.classplus.app.data.model.antmedia.models.getExistingSession.GetExistingSessionResponseModel;
import com.google.gson.annotations.SerializedName;

/** A course's live session to open. */
public class LiveSessionResponse {

  @SerializedName("data")
  private GetExistingSessionResponseModel.ExistingData data;

  public GetExistingSessionResponseModel.ExistingData getData() {
    return data;
  }
}
