/*
 * Gson wrapper whose accessors never return null. Missing data falls back to fresh empty lists.
 */
package co.classplus.app.data.model.enquiry;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The backend's enquiries, with the statuses an enquiry can have.
 */
public class EnquiriesResponse {

  @SerializedName("data")
  private Data data;

  public ArrayList<Enquiry> getEnquiries() {
    // Returns a new empty list when data or the list is missing. That list is fresh on every call,
    // so items added to it are not kept.
    return data == null || data.enquiries == null ? new ArrayList<>() : data.enquiries;
  }

  public ArrayList<EnquiryStatus> getStatuses() {
    return data == null || data.statuses == null ? new ArrayList<>() : data.statuses;
  }

  /**
   * Package-private, with fields read directly by the accessors above.
   */
  static class Data {
    @SerializedName("enquiries")
    ArrayList<Enquiry> enquiries;
    @SerializedName("statuses")
    ArrayList<EnquiryStatus> statuses;
  }
}
