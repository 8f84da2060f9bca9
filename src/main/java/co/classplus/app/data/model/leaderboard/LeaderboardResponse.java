/*
 * Reads a leaderboard reply through a nested Data class. Each getter returns null when its key is
 * absent.
 */
package co.classplus.app.data.model.leaderboard;

import co.classplus.app.data.model.base.NameId;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A page of a leaderboard: {"data": {"leaderboard": [...], "batches": [...], "sharingText": ...}}. */
public class LeaderboardResponse {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    @SerializedName("leaderboard")
    private ArrayList<Leaderboard> leaderboard;

    /**
     * The batches the leaderboard can be switched between.
     */
    @SerializedName("batches")
    private ArrayList<NameId> batches;

    /**
     * The text that goes with a shared leaderboard, exactly as the server sent it.
     */
    @SerializedName("sharingText")
    private String sharingText;

    public ArrayList<Leaderboard> getLeaderboard() {
      return leaderboard;
    }

    public ArrayList<NameId> getBatches() {
      return batches;
    }

    public String getSharingText() {
      return sharingText;
    }
  }
}
