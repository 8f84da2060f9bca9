/*
 * Gson reads a top-level message and a data object with one boolean flag.
 * getPublishUnpublishModel() is null when data is absent.
 */
package co.classplus.app.data.model.videostore.overview;

import com.google.gson.annotations.SerializedName;

/** A course published or unpublished: the message and, when the app must ask more, the modal. */
public class PublishUnpublishResponseModel {

  @SerializedName("message")
  private String message;
  @SerializedName("data")
  private PublishUnpublishModel publishUnpublishModel;

  public String getMessage() {
    return message;
  }

  public PublishUnpublishModel getPublishUnpublishModel() {
    return publishUnpublishModel;
  }

  public static class PublishUnpublishModel {
    /**
     * SerializedName binds the key isOpenModal to this field, and the getter is isOpenModal(). A
     * missing key reads false.
     */
    @SerializedName("isOpenModal")
    private boolean isOpenModal;

    public boolean isOpenModal() {
      return isOpenModal;
    }
  }
}
