/*
 * Unwraps the lookup answer in two steps: the "data" object becomes Items, and its "items" array
 * becomes the list of YoutubeItem. Either level is null when its key is absent.
 */
package co.classplus.app.data.model.resources;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** The answer of the video lookup: the videos found for the link (none for a link it can't read). */
public class YoutubeItemModel {

  @SerializedName("data")
  private Items items;

  public Items getItems() {
    return items;
  }

  public static class Items {
    @SerializedName("items")
    private ArrayList<YoutubeItem> youtubeItems;

    public ArrayList<YoutubeItem> getYoutubeItems() {
      return youtubeItems;
    }
  }
}
