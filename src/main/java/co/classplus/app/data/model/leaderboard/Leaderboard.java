/*
 * One leaderboard row as Gson reads it, with getters only.
 */
package co.classplus.app.data.model.leaderboard;

import com.google.gson.annotations.SerializedName;

/** A row of a leaderboard: the student's rank, name and score. */
public class Leaderboard {

  @SerializedName("rank")
  private int rank;

  @SerializedName("name")
  private String name;

  /**
   * The score stays a string as sent, not a number. Rank reads 0 when absent.
   */
  @SerializedName("score")
  private String score;

  public int getRank() {
    return rank;
  }

  public String getName() {
    return name;
  }

  public String getScore() {
    return score;
  }
}
