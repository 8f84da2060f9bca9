package co.classplus.app.data.model.common.deeplink;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A link into a screen of the app: the screen's name and its parameters.
 */
public class DeeplinkModel implements Serializable {

  @SerializedName("paramTwo")
  private String paramTwo;

  @SerializedName("paramThree")
  private String paramThree;

  @SerializedName("paramSource")
  private String paramSource;

  public String getParamTwo() {
    return paramTwo;
  }

  public void setParamTwo(String paramTwo) {
    this.paramTwo = paramTwo;
  }

  public String getParamThree() {
    return paramThree;
  }

  public void setParamThree(String paramThree) {
    this.paramThree = paramThree;
  }

  public String getParamSource() {
    return paramSource;
  }

  public void setParamSource(String paramSource) {
    this.paramSource = paramSource;
  }
}
