/*
 * A name and colour string parsed by Gson or built through the constructor. Neither value is
 * checked.
 */
package co.classplus.app.data.model.enquiry;

import com.google.gson.annotations.SerializedName;

/**
 * A status an enquiry can have, with its colour ("#RRGGBB").
 */
public class EnquiryStatus {

  @SerializedName("name")
  private String name;
  @SerializedName("colorCode")
  private String colorCode;

  public EnquiryStatus(String name, String colorCode) {
    this.name = name;
    this.colorCode = colorCode;
  }

  public String getName() { return name; }
  public String getColorCode() { return colorCode; }
}
