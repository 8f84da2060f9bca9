/*
 * Gson reads the "data" object into BlockedPackages, which keeps two separate lists of package
 * names, one for each JSON key.
 */
package co.classplus.app.data.model.splash;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Packages the org blocks on the user's device while the app runs.
 */
public class BlockedPackagesResponse {

  @SerializedName("data")
  private BlockedPackages data;

  public BlockedPackages getData() {
    return data;
  }

  public static class BlockedPackages {

    @SerializedName("blockedPackages")
    private ArrayList<String> blockedPackages = new ArrayList<>();

    @SerializedName("cmsBlockedPackages")
    private ArrayList<String> cmsBlockedPackages = new ArrayList<>();

    public ArrayList<String> getBlockedPackages() {
      return blockedPackages;
    }

    public ArrayList<String> getCmsBlockedPackages() {
      return cmsBlockedPackages;
    }
  }
}
