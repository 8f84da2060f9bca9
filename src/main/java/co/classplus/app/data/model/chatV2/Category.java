/*
 * A selectable category parsed by Gson or built through the constructor. Equality and hashing use
 * the id alone.
 */
package co.classplus.app.data.model.chatV2;

import com.google.gson.annotations.SerializedName;

/** A category (or sub-category) to pick in the options sheet. */
public class Category {

  @SerializedName("id")
  private int id;
  @SerializedName("name")
  private String name;
  /**
   * A boxed Integer, so a missing key stays null. Unboxing it unchecked throws.
   */
  @SerializedName("hasSubCategory")
  private Integer hasSubCategory;

  public Category(int id, String name, Integer hasSubCategory) {
    this.id = id;
    this.name = name;
    this.hasSubCategory = hasSubCategory;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public Integer getHasSubCategory() {
    return hasSubCategory;
  }

  /**
   * Compares ids only, so two categories with the same id but different names are equal, and list
   * lookups such as contains or remove match by id.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof Category && ((Category) o).id == id;
  }

  @Override
  public int hashCode() {
    return id;
  }
}
