/*
 * Gson reads the stored attachment from the response's "data" key; getData is null when that key
 * is absent.
 */
package co.classplus.app.data.model.notices.history;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to an upload: the file as stored.
 */
public class AttachmentResponse {

  @SerializedName("data")
  private Attachment data;

  public Attachment getData() {
    return data;
  }
}
