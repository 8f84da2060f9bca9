/*
 * Holds the single url string that the server returns in a signed-URL reply.
 */
package co.classplus.app.data.model.jwplayer;

import com.google.gson.annotations.SerializedName;

/** A video's URL signed for the user, for a video whose host asks for signed links. */
public class JWSignatureData {

  @SerializedName("url")
  private String url;

  public String getUrl() {
    return url;
  }
}
