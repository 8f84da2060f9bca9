/*
 * Gson model of a deeplink: target screen, five positional params, source, click source, two flags
 * and a JsonObject of variables. Java serialization is customised because JsonObject is not
 * Serializable. writeObject stores variables as a JSON string after the default fields, and
 * readObject reads the same sequence back and parses the string.
 */
package co.classplus.app.data.model.common.deeplink;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DeeplinkModel implements Serializable {

  /**
   * Not transient. The custom writeObject is what keeps defaultWriteObject from trying to
   * serialize this JsonObject.
   */
  @SerializedName("variables")
  private JsonObject variables;

  @SerializedName("screen")
  private String screen;

  @SerializedName("paramOne")
  private String paramOne;

  @SerializedName("paramTwo")
  private String paramTwo;

  @SerializedName("paramThree")
  private String paramThree;

  @SerializedName("paramFour")
  private String paramFour;

  @SerializedName("paramFive")
  private String paramFive;

  @SerializedName("paramSource")
  private String paramSource;

  @SerializedName("clickSource")
  private String clickSource;

  @SerializedName("paramUxcam")
  private String paramUxcam;

  @SerializedName("paramClearHistory")
  private String paramClearHistory;

  public String getScreen() {
    return screen;
  }

  public void setScreen(String screen) {
    this.screen = screen;
  }

  public String getParamOne() {
    return paramOne;
  }

  public void setParamOne(String paramOne) {
    this.paramOne = paramOne;
  }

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

  public String getParamFour() {
    return paramFour;
  }

  public void setParamFour(String paramFour) {
    this.paramFour = paramFour;
  }

  public String getParamFive() {
    return paramFive;
  }

  public void setParamFive(String paramFive) {
    this.paramFive = paramFive;
  }

  public String getParamSource() {
    return paramSource;
  }

  public void setParamSource(String paramSource) {
    this.paramSource = paramSource;
  }

  public String getClickSource() {
    return clickSource;
  }

  public void setClickSource(String clickSource) {
    this.clickSource = clickSource;
  }

  public String getParamUxcam() {
    return paramUxcam;
  }

  public void setParamUxcam(String paramUxcam) {
    this.paramUxcam = paramUxcam;
  }

  public String getParamClearHistory() {
    return paramClearHistory;
  }

  public void setParamClearHistory(String paramClearHistory) {
    this.paramClearHistory = paramClearHistory;
  }

  /** The inputs the linked action takes (e.g. an accept or reject answer). */
  public JsonObject getVariables() {
    return variables;
  }

  public void setVariables(JsonObject variables) {
    this.variables = variables;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // Keep a local reference so the field can be restored after the default write.
    JsonObject vars = variables;
    // Nulled so defaultWriteObject writes null for this field instead of failing on a
    // non-Serializable JsonObject.
    variables = null;
    try {
      out.defaultWriteObject();
    } finally {
      // Restored in finally, so the object is left unchanged even if the default write throws.
      variables = vars;
    }
    // Written after the default fields. For variables {"a":1} the stream gets the string {"a":1},
    // and a null map gets a null entry.
    out.writeObject(vars == null ? null : vars.toString());
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Must come first, mirroring writeObject's order. Reading the string before the default fields
    // would misalign the stream.
    in.defaultReadObject();
    String vars = (String) in.readObject();
    // A null string restores null, and any other string is parsed back into a JsonObject with a
    // fresh Gson.
    variables = vars == null ? null : new Gson().fromJson(vars, JsonObject.class);
  }
}
