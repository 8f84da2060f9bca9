/*
 * Holds the result of one rename as three values fixed at construction. The fields are final and
 * there are no setters, so a caller that needs a different name, message or row builds a new
 * instance.
 */
package co.classplus.app.data.model.resources;

/** The outcome of a rename: the new name, the server's message and the row it belongs to. */
public class ResourceRenameModel {

  private final String updatedName;
  private final String responseMessage;
  private final int renamedItemPosition;

  public ResourceRenameModel(String updatedName, String responseMessage, int renamedItemPosition) {
    this.updatedName = updatedName;
    this.responseMessage = responseMessage;
    this.renamedItemPosition = renamedItemPosition;
  }

  public String getUpdatedName() {
    return updatedName;
  }

  public String getResponseMessage() {
    return responseMessage;
  }

  public int getRenamedItemPosition() {
    return renamedItemPosition;
  }
}
