/*
 * Gson maps data onto OverviewModel: a flat set of primitive fields plus two lists, restriction
 * strings and ResellPermissionModel entries. OverviewModel has no setters, so the primitive fields
 * stay as parsed.
 */
package co.classplus.app.data.model.videostore.overview;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A course's overview: details, price and restrictions. */
public class GetOverviewModel {

  @SerializedName("data")
  private OverviewModel overviewModel;

  public OverviewModel getOverviewModel() {
    return overviewModel;
  }

  public static class OverviewModel {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("price")
    private float price;
    @SerializedName("discount")
    private float discount;
    /**
     * All numbers and flags here are primitives, so a missing key reads 0. Unlike CourseBaseModel,
     * isPurchased has no -1 default.
     */
    @SerializedName("isPurchased")
    private int isPurchased;
    /**
     * Both lists start empty and stay empty when their key is missing. An explicit JSON null
     * replaces them with null, and unlike GetQuasaLixModel there is no getter guard.
     */
    @SerializedName("restrictions")
    private ArrayList<String> restrictions = new ArrayList<>();
    @SerializedName("isReselling")
    private int isReselling;
    /**
     * The getter returns the stored list itself, and entries have setStatus, so a status changed
     * on an entry shows through this model.
     */
    @SerializedName("sharedPermissions")
    private ArrayList<ResellPermissionModel> sharedPermissions = new ArrayList<>();
    @SerializedName("status")
    private int status;
    @SerializedName("isFeatured")
    private int isFeatured;

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public String getDescription() {
      return description;
    }

    public float getPrice() {
      return price;
    }

    public float getDiscount() {
      return discount;
    }

    public int getIsPurchased() {
      return isPurchased;
    }

    public ArrayList<String> getRestrictions() {
      return restrictions;
    }

    public int getIsReselling() {
      return isReselling;
    }

    public ArrayList<ResellPermissionModel> getSharedPermissions() {
      return sharedPermissions;
    }

    public int getStatus() {
      return status;
    }

    public int getIsFeatured() {
      return isFeatured;
    }
  }
}
