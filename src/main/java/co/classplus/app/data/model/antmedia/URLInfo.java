/*
 * Gson fills only name; any other key is ignored, and a missing name leaves null.
 */
package co.classplus.app.data.model.antmedia;

import com.google.gson.annotations.SerializedName;

/** A speed-test server, keyed by its URL in the list the speed test picks from. */
public class URLInfo {

  @SerializedName("name")
  private String name;

  public String getName() {
    return name;
  }
}
