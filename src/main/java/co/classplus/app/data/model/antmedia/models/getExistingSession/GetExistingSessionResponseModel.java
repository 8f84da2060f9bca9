/*
 * The fields sit nested under data, so callers go through getExistingData and get null when data
 * is absent.
 */
package co.classplus.app.data.model.antmedia.models.getExistingSession;

import com.google.gson.annotations.SerializedName;

/** A live session's details: its title, stream key and overlays. */
public class GetExistingSessionResponseModel {

  @SerializedName("data")
  private ExistingData data;

  public ExistingData getExistingData() {
    return data;
  }

  public static class ExistingData {
    @SerializedName("title")
    private String title;
    @SerializedName("streamKey")
    private String streamKey;
    @SerializedName("textAnimation")
    private int textAnimation;
    @SerializedName("logoAnimation")
    private int logoAnimation;

    public String getTitle() {
      return title;
    }

    public String getStreamKey() {
      return streamKey;
    }

    /**
     * These return the raw ints of textAnimation and logoAnimation, 0 when the key is missing, not
     * booleans.
     */
    public int isTextAnimationEnabled() {
      return textAnimation;
    }

    public int isLogoAnimationEnabled() {
      return logoAnimation;
    }
  }
}
