/*
 * Wraps a reply whose data object holds a list of NameId resource tags.
 */
package co.classplus.app.data.model.freeresources;

import co.classplus.app.data.model.base.NameId;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** The resource tags of an org or a batch. */
public class TagsListModel {

  @SerializedName("data")
  private TagsList tagsList;

  public TagsList getTagsList() {
    return tagsList;
  }

  public static class TagsList {
    @SerializedName("list")
    private ArrayList<NameId> list = new ArrayList<>();

    public ArrayList<NameId> getList() {
      return list;
    }
  }
}
