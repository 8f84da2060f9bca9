/*
 * Gson reads the payment link from "data", then "lead_link"; getData is null when "data" is
 * absent.
 */
package co.classplus.app.data.model.payments.zentelix;

import com.google.gson.annotations.SerializedName;

/**
 * The lead the backend made for an instalment: the link where the user pays it.
 */
public class CreateLeadResponse {

  @SerializedName("data")
  private LeadData data;

  public LeadData getData() {
    return data;
  }

  public static class LeadData {

    /**
     * The field keeps the JSON key's underscored name, and so does its getter.
     */
    @SerializedName("lead_link")
    private String lead_link;

    public String getLead_link() {
      return lead_link;
    }
  }
}
