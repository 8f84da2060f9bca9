/*
 * Gson mapping of a batch owner or faculty member with an id, a name and an image URL. It is
 * marked Serializable so it can go through Java serialization, and BatchList holds a list of
 * these.
 */
package co.classplus.app.data.model.batch.settings;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** An owner or faculty of a batch. */
public class BatchOwner implements Serializable {

  /**
   * Reads 0 when the JSON has no id.
   */
  @SerializedName("id")
  private int id;

  @SerializedName("name")
  private String name;

  @SerializedName("imageUrl")
  private String imageUrl;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

}
