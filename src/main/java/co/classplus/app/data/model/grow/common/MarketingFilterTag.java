/*
 * One category chip: its id, category key and the name shown, as Gson reads them, plus a local
 * selection flag.
 */
package co.classplus.app.data.model.grow.common;

import com.google.gson.annotations.SerializedName;

/**
 * A category chip of the posters and video templates tabs.
 */
public class MarketingFilterTag {

  @SerializedName("id")
  private int id;

  @SerializedName("category")
  private String category;

  @SerializedName("displayName")
  private String displayName;

  /**
   * Transient, so Gson neither reads nor writes it. Every freshly parsed tag starts unselected,
   * and the selection lives only in memory.
   */
  private transient boolean isSelected;

  public int getId() {
    return id;
  }

  public String getCategory() {
    return category;
  }

  public String getDisplayName() {
    return displayName;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }
}
