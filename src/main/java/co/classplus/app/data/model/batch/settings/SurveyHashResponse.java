/*
 * Gson maps the JSON body onto this wrapper, whose only field is the nested Data object under
 * "data". Data holds an int type code, a survey hash, a deeplink hash and a DeeplinkModel. Nothing
 * here checks which of these fields is filled for a given type, so callers must read type first.
 */
package co.classplus.app.data.model.batch.settings;

import co.classplus.app.data.model.common.deeplink.DeeplinkModel;
import com.google.gson.annotations.SerializedName;

/** Whether a batch screen shows a survey or opens a deeplink. */
public class SurveyHashResponse {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public void setData(Data data) {
    this.data = data;
  }


  /**
   * Gson builds this through its implicit no-arg constructor, so any key missing from the JSON
   * leaves its field at the Java default.
   */
  public static class Data {

    /**
     * Kept as a raw int. A missing key reads as 0, not null, so 0 cannot be told apart from an
     * absent type.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("surveyHash")
    private String surveyHash;

    @SerializedName("deeplinkHash")
    private String deeplinkHash;

    /**
     * Nested DeeplinkModel parsed in the same pass. It is null when the key is absent.
     */
    @SerializedName("deeplink")
    private DeeplinkModel deeplink;

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

    public String getSurveyHash() {
      return surveyHash;
    }

    public void setSurveyHash(String surveyHash) {
      this.surveyHash = surveyHash;
    }

    public String getDeeplinkHash() {
      return deeplinkHash;
    }

    public void setDeeplinkHash(String deeplinkHash) {
      this.deeplinkHash = deeplinkHash;
    }

    public DeeplinkModel getDeeplink() {
      return deeplink;
    }

    public void setDeeplink(DeeplinkModel deeplink) {
      this.deeplink = deeplink;
    }

  }

}
