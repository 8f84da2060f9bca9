/*
 * Gson fills this read-only wrapper of a batch's test page: the tests, the batch's student total,
 * a score board summary and a footer card. There are no setters, so only deserialization gives the
 * fields their values.
 */
package co.classplus.app.data.model.batch.tests;

import co.classplus.app.data.model.base.TestBaseModel;
import co.classplus.app.data.model.peerchallenge.FooterCard;
import co.classplus.app.data.model.peerchallenge.ScoreBoardSummary;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A page of a batch's tests, with the batch's student count and a student's challenge cards. */
public class BatchTestsModel {

  @SerializedName("data")
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {

    /**
     * Null, not empty, when the "tests" key is missing, so callers must null-check before
     * iterating.
     */
    @SerializedName("tests")
    private ArrayList<TestBaseModel> tests;

    /**
     * A primitive int, so a missing key reads as 0.
     */
    @SerializedName("totalStudents")
    private int totalStudents;

    @SerializedName("scoreBoardSummary")
    private ScoreBoardSummary scoreBoardSummary;

    @SerializedName("footerCard")
    private FooterCard footerCard;

    public ArrayList<TestBaseModel> getTests() {
      return tests;
    }

    public int getTotalStudents() {
      return totalStudents;
    }

    public ScoreBoardSummary getScoreBoardSummary() {
      return scoreBoardSummary;
    }

    public FooterCard getFooterCard() {
      return footerCard;
    }
  }
}
