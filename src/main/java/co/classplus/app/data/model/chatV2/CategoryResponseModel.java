/*
 * Gson wrapper whose "data" holds a heading, a sub-heading and a list of Category. Because
 * Category equals by id, list searches match by id.
 */
package co.classplus.app.data.model.chatV2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** The categories answer: a heading and the categories to pick from. */
public class CategoryResponseModel {

  @SerializedName("data")
  private CategoryResponse data;

  public CategoryResponse getData() {
    return data;
  }

  /**
   * Has a public constructor, so code can build a sheet locally with the same shape Gson produces.
   */
  public static class CategoryResponse {
    @SerializedName("heading")
    private String heading;
    @SerializedName("subHeading")
    private String subHeading;
    /**
     * Null, not empty, when the key is missing. Items compare by id through Category.equals.
     */
    @SerializedName("categories")
    private ArrayList<Category> categories;

    public CategoryResponse(String heading, String subHeading, ArrayList<Category> categories) {
      this.heading = heading;
      this.subHeading = subHeading;
      this.categories = categories;
    }

    public String getHeading() {
      return heading;
    }

    public String getSubHeading() {
      return subHeading;
    }

    public ArrayList<Category> getCategories() {
      return categories;
    }
  }
}
