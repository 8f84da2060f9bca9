/*
 * Wraps a server reply whose data object lists the subfolders and file attachments inside one
 * study-material folder. getData returns null when the reply has no data key.
 */
package co.classplus.app.data.model.freeresources;

import co.classplus.app.data.model.notices.history.Attachment;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A folder of the study material: its folders, then its files. */
public class StudyMaterialModel {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("folders")
    private ArrayList<FolderModel> folders = new ArrayList<>();
    @SerializedName("attachments")
    private ArrayList<Attachment> attachments = new ArrayList<>();

    public ArrayList<FolderModel> getFolders() {
      return folders;
    }

    public ArrayList<Attachment> getAttachments() {
      return attachments;
    }
  }
}
