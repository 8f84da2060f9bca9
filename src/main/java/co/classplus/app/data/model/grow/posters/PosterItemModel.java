/*
 * Holds one poster template from the server: its id, type and image, plus the heading, titles and
 * tips printed on it. Only the text fields have setters, so the screen can replace the wording
 * while the id, type and image stay as received. It is Serializable, so the whole object can be
 * passed inside an Intent or Bundle.
 */
package co.classplus.app.data.model.grow.posters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A poster template: its image and the texts written on it.
 */
public class PosterItemModel implements Serializable {

  @SerializedName("id")
  private int id;

  @SerializedName("type")
  private String type;

  @SerializedName("templateImage")
  private String templateImage;

  @SerializedName("heading")
  private String heading;

  @SerializedName("title1")
  private String title1;

  @SerializedName("title2")
  private String title2;

  @SerializedName("title3")
  private String title3;

  /**
   * The JSON keys use underscores, and the field and accessor names copy them as they stand. The
   * SerializedName value, not the field name, decides the key.
   */
  @SerializedName("tip_1")
  private String tip_1;

  @SerializedName("tip_2")
  private String tip_2;

  @SerializedName("tip_3")
  private String tip_3;

  @SerializedName("tip_4")
  private String tip_4;

  public int getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public String getTemplateImage() {
    return templateImage;
  }

  public String getHeading() {
    return heading;
  }

  /**
   * Every setter only overwrites the stored text. None checks for null or length, so whatever is
   * set is what a later reader gets.
   */
  public void setHeading(String heading) {
    this.heading = heading;
  }

  public String getTitle1() {
    return title1;
  }

  public void setTitle1(String title1) {
    this.title1 = title1;
  }

  public String getTitle2() {
    return title2;
  }

  public void setTitle2(String title2) {
    this.title2 = title2;
  }

  public String getTitle3() {
    return title3;
  }

  public void setTitle3(String title3) {
    this.title3 = title3;
  }

  public String getTip_1() {
    return tip_1;
  }

  public void setTip_1(String tip_1) {
    this.tip_1 = tip_1;
  }

  public String getTip_2() {
    return tip_2;
  }

  public void setTip_2(String tip_2) {
    this.tip_2 = tip_2;
  }

  public String getTip_3() {
    return tip_3;
  }

  public void setTip_3(String tip_3) {
    this.tip_3 = tip_3;
  }

  public String getTip_4() {
    return tip_4;
  }

  public void setTip_4(String tip_4) {
    this.tip_4 = tip_4;
  }
}
