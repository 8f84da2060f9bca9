/*
 * Immutable bundle that pairs a PermissionEnum from the permission library with the title,
 * description and icon shown when the app explains a request. All four values are set once in the
 * constructor and are only read after that.
 */
package co.classplus.app.data.model.base;

import rebus.permissionutils.PermissionEnum;

/**
 * A permission the app asks for, with the words and icon that explain why.
 */
public class Permissions {

  private final PermissionEnum permission;
  private final String title;
  private final String description;
  /**
   * An int passed in by the caller and returned unchanged by getIcon.
   */
  private final int icon;

  public Permissions(PermissionEnum permission, String title, String description, int icon) {
    this.permission = permission;
    this.title = title;
    this.description = description;
    this.icon = icon;
  }

  public PermissionEnum getPermission() {
    return permission;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public int getIcon() {
    return icon;
  }
}
