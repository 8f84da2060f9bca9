/*
 * Gson model of one drawer entry: label, remote icon URL, local icon name, enum type, highlight
 * int and an optional DeeplinkModel. Setters let code build entries locally too.
 */
package co.classplus.app.data.model.drawer;

import co.classplus.app.data.model.common.deeplink.DeeplinkModel;
import co.classplus.app.utils.AppConstants;
import com.google.gson.annotations.SerializedName;

public class DrawerOptionsModel {

  @SerializedName("displayName")
  private String displayName;

  @SerializedName("drawerIconUrl")
  private String drawerIconUrl;

  /**
   * A plain string kept apart from drawerIconUrl. Nothing here picks between the two.
   */
  @SerializedName("localIcon")
  private String localIcon;

  /**
   * Gson maps the JSON string to an AppConstants.DRAWER_OPTIONS constant by name. A value with no
   * matching constant leaves this field null, so switch statements on it need a null check.
   */
  @SerializedName("type")
  private AppConstants.DRAWER_OPTIONS type;

  /**
   * A primitive int, so a missing key reads as 0.
   */
  @SerializedName("drawerActionHighlight")
  private int drawerActionHighlight;

  /**
   * Null when the entry carries no deeplink.
   */
  @SerializedName("deeplink")
  private DeeplinkModel deeplink;

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDrawerIconUrl() {
    return drawerIconUrl;
  }

  public void setDrawerIconUrl(String drawerIconUrl) {
    this.drawerIconUrl = drawerIconUrl;
  }

  public String getLocalIcon() {
    return localIcon;
  }

  public void setLocalIcon(String localIcon) {
    this.localIcon = localIcon;
  }

  public AppConstants.DRAWER_OPTIONS getType() {
    return type;
  }

  public void setType(AppConstants.DRAWER_OPTIONS type) {
    this.type = type;
  }

  public int getDrawerActionHighlight() {
    return drawerActionHighlight;
  }

  public void setDrawerActionHighlight(int drawerActionHighlight) {
    this.drawerActionHighlight = drawerActionHighlight;
  }

  public DeeplinkModel getDeeplink() {
    return deeplink;
  }

  public void setDeeplink(DeeplinkModel deeplink) {
    this.deeplink = deeplink;
  }
}
