/*
 * Holds the outcome of one permission request. The request code and permission list are fixed at
 * construction, and the code that handles the user's answer fills the flags and lists through
 * setters. The nested subclasses add no members, so a result's class is all that separates them.
 * Each subclass still stores whatever request code its caller passes, unchecked.
 * shouldOpenSettings is the only value derived from the stored state.
 */
package app.deeplink;

import java.util.ArrayList;

import rebus.permissionutils.PermissionEnum;

/**
 * The outcome of a permission request, by request code, with the permissions it concerns and what
 * the user answered. The nested types tell the request codes apart.
 */
public abstract class PermissionResult {

  private final int requestCode;
  private final ArrayList<PermissionEnum> permissions;
  /**
   * The boolean flags start false, and callers set each one independently of the others.
   */
  private boolean permitted;
  private boolean permissionDenied;
  private boolean anyNotGranted;
  private boolean allGranted;
  /**
   * The lists start empty. Each setter replaces a list by reference without copying, and a null
   * passed to a setter is stored as is.
   */
  private ArrayList<PermissionEnum> removed = new ArrayList<>();
  private ArrayList<PermissionEnum> granted = new ArrayList<>();
  private ArrayList<PermissionEnum> rationale = new ArrayList<>();
  private ArrayList<PermissionEnum> permissionsWithAlways = new ArrayList<>();
  private ArrayList<PermissionEnum> permissionsDenied = new ArrayList<>();

  /**
   * A null list becomes an empty one, so getPermissions never returns null. A non-null list is
   * kept by reference, so later changes made by the caller show through.
   */
  protected PermissionResult(int requestCode, ArrayList<PermissionEnum> permissions) {
    this.requestCode = requestCode;
    this.permissions = permissions != null ? permissions : new ArrayList<>();
  }

  public int getRequestCode() {
    return requestCode;
  }

  public ArrayList<PermissionEnum> getPermissions() {
    return permissions;
  }

  public boolean isPermitted() {
    return permitted;
  }

  public void setPermitted(boolean permitted) {
    this.permitted = permitted;
  }

  public boolean isPermissionDenied() {
    return permissionDenied;
  }

  public void setPermissionDenied(boolean permissionDenied) {
    this.permissionDenied = permissionDenied;
  }

  public void setAnyNotGranted(boolean anyNotGranted) {
    this.anyNotGranted = anyNotGranted;
  }

  public void setAllGranted(boolean allGranted) {
    this.allGranted = allGranted;
  }

  /** Whether the app's settings should be offered: the user did not grant every permission. */
  public boolean shouldOpenSettings() {
    // Because allGranted starts false, a fresh result answers true. With setAllGranted(true) and
    // anyNotGranted left false, it answers false. setAnyNotGranted(true) makes it answer true
    // whatever allGranted holds.
    return anyNotGranted || !allGranted;
  }

  public void setRemoved(ArrayList<PermissionEnum> removed) {
    this.removed = removed;
  }

  public void setGranted(ArrayList<PermissionEnum> granted) {
    this.granted = granted;
  }

  public void setRationale(ArrayList<PermissionEnum> rationale) {
    this.rationale = rationale;
  }

  public void setPermissionsGranted(ArrayList<PermissionEnum> permissionsGranted) {
    // Writes the same granted field as setGranted, so whichever of the two is called last decides
    // the list.
    this.granted = permissionsGranted;
  }

  public void setPermissionsWithAlways(ArrayList<PermissionEnum> permissionsWithAlways) {
    this.permissionsWithAlways = permissionsWithAlways;
  }

  public void setPermissionsDenied(ArrayList<PermissionEnum> permissionsDenied) {
    this.permissionsDenied = permissionsDenied;
  }

  /**
   * Like every subclass below, it only forwards to the protected constructor, and callers tell
   * outcomes apart by type.
   */
  public static class Default extends PermissionResult {
    public Default(int requestCode, ArrayList<PermissionEnum> permissions) {
      super(requestCode, permissions);
    }
  }

  public static class Code1008 extends PermissionResult {
    public Code1008(int requestCode, ArrayList<PermissionEnum> permissions) {
      super(requestCode, permissions);
    }
  }

  public static class Code1009 extends PermissionResult {
    public Code1009(int requestCode, ArrayList<PermissionEnum> permissions) {
      super(requestCode, permissions);
    }
  }

  public static class Code1010 extends PermissionResult {
    public Code1010(int requestCode, ArrayList<PermissionEnum> permissions) {
      super(requestCode, permissions);
    }
  }

  public static class GenericResult extends PermissionResult {
    public GenericResult(int requestCode, ArrayList<PermissionEnum> permissions) {
      super(requestCode, permissions);
    }
  }

  public static class DeniedResult extends PermissionResult {
    public DeniedResult(int requestCode, ArrayList<PermissionEnum> permissions) {
      super(requestCode, permissions);
    }
  }

  public static class RetryResult extends PermissionResult {
    public RetryResult(int requestCode, ArrayList<PermissionEnum> permissions) {
      super(requestCode, permissions);
    }
  }

  public static class RationaleResult extends PermissionResult {
    public RationaleResult(int requestCode, ArrayList<PermissionEnum> permissions) {
      super(requestCode, permissions);
    }
  }

  public static class SettingsResult extends PermissionResult {
    public SettingsResult(int requestCode, ArrayList<PermissionEnum> permissions) {
      super(requestCode, permissions);
    }
  }
}
