/*
 * Gson model of one page, nested under "data"; getData is null when that key is absent.
 */
package co.classplus.app.data.model.resources;

import co.classplus.app.data.model.freeresources.FolderModel;
import co.classplus.app.ui.common.appSharability.data.AppSharingData;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** One page of a resources list: folders first, then videos, with the totals. */
public class FreeResourceV2ApiModel {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    /**
     * Both lists start empty, so a page without "folders" or "videos" gives an empty list rather
     * than null.
     */
    @SerializedName("folders")
    private ArrayList<FolderModel> folders = new ArrayList<>();
    @SerializedName("videos")
    private ArrayList<ResourceItem> videos = new ArrayList<>();
    /**
     * The counts are taken as the JSON gives them, 0 when absent; nothing here computes them from
     * the list sizes.
     */
    @SerializedName("foldersCount")
    private int foldersCount;
    @SerializedName("videoCount")
    private int videoCount;
    /**
     * Share data for the page's dialog; null when the key is missing.
     */
    @SerializedName("shareabilityDialogData")
    private AppSharingData shareabilityDialogData;

    public ArrayList<FolderModel> getFolders() {
      return folders;
    }

    public ArrayList<ResourceItem> getVideos() {
      return videos;
    }

    public int getFoldersCount() {
      return foldersCount;
    }

    public int getVideoCount() {
      return videoCount;
    }

    public AppSharingData getShareabilityDialogData() {
      return shareabilityDialogData;
    }
  }
}
