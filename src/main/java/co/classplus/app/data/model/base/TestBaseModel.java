/*
 * Maps one test entry from the backend JSON with Gson and carries it between screens as a
 * Parcelable. Boxed fields such as batchTestId, isAttempted and peerEnabledForOrg read null when
 * the JSON leaves them out. Primitive fields read 0 unless an initializer gives another default.
 * testDateType is read against the TestDateType ordinals. Parcelling writes the whole object,
 * including the nested attemptDeeplink, as one JSON string and rebuilds it from that string.
 */
package co.classplus.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import co.classplus.app.data.model.common.deeplink.DeeplinkModel;

/** A test of a batch as the tests tab lists it. */
public class TestBaseModel implements Parcelable {

  @SerializedName("batchTestId")
  private Integer batchTestId;

  @SerializedName("testName")
  private String testName;

  @SerializedName("testType")
  private int testType;

  @SerializedName("testDateType")
  private int testDateType;

  /**
   * Boxed, so null means the key was absent, and callers that unbox it must check for null first.
   */
  @SerializedName("isAttempted")
  private Integer isAttempted;

  @SerializedName("onlineTestType")
  private int onlineTestType;

  @SerializedName("startTime")
  private String startTime;

  @SerializedName("endTime")
  private String endTime;

  @SerializedName("tutorName")
  private String tutorName;

  /**
   * Starts at Integer.MIN_VALUE. Gson runs the implicit no-arg constructor, which leaves this
   * value in place when the key is absent, so a missing count can be told apart from a real 0.
   */
  @SerializedName("numberOfAttempts")
  private long numberOfAttempts = Integer.MIN_VALUE;

  @SerializedName("peerEnabledForOrg")
  private Boolean peerEnabledForOrg;

  @SerializedName("attemptDeeplink")
  private DeeplinkModel attemptDeeplink;

  /**
   * Defaults to -1 in the same way when the JSON has no testId. There is no setter, so only
   * deserialization changes it.
   */
  @SerializedName("testId")
  private int testId = -1;

  public int getTestId() {
    return testId;
  }

  public Integer getBatchTestId() {
    return batchTestId;
  }

  public void setBatchTestId(Integer batchTestId) {
    this.batchTestId = batchTestId;
  }

  public String getTestName() {
    return testName;
  }

  public void setTestName(String testName) {
    this.testName = testName;
  }

  public int getTestType() {
    return testType;
  }

  public void setTestType(int testType) {
    this.testType = testType;
  }

  public int getTestDateType() {
    return testDateType;
  }

  public void setTestDateType(int testDateType) {
    this.testDateType = testDateType;
  }

  public Integer getIsAttempted() {
    return isAttempted;
  }

  public void setIsAttempted(Integer isAttempted) {
    this.isAttempted = isAttempted;
  }

  public int getOnlineTestType() {
    return onlineTestType;
  }

  public void setOnlineTestType(int onlineTestType) {
    this.onlineTestType = onlineTestType;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public String getTutorName() {
    return tutorName;
  }

  public void setTutorName(String tutorName) {
    this.tutorName = tutorName;
  }

  public long getNumberOfAttempts() {
    return numberOfAttempts;
  }

  public void setNumberOfAttempts(long numberOfAttempts) {
    this.numberOfAttempts = numberOfAttempts;
  }

  public Boolean getPeerEnabledForOrg() {
    return peerEnabledForOrg;
  }

  public void setPeerEnabledForOrg(Boolean peerEnabledForOrg) {
    this.peerEnabledForOrg = peerEnabledForOrg;
  }

  public DeeplinkModel getAttemptDeeplink() {
    return attemptDeeplink;
  }

  public void setAttemptDeeplink(DeeplinkModel attemptDeeplink) {
    this.attemptDeeplink = attemptDeeplink;
  }

  /** When a test runs, as testDateType numbers it (its ordinal). */
  public enum TestDateType {
    /**
     * The order of the constants fixes their numbers: Upcoming is 0, OnGoing 1 and Past 2, so a
     * testDateType of 2 reads as Past. Reordering the constants changes how stored numbers read.
     */
    Upcoming, OnGoing, Past
  }

  // Parcelled as its JSON, so the whole tree travels in one string.
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(new Gson().toJson(this));
  }

  public static final Creator<TestBaseModel> CREATOR = new Creator<TestBaseModel>() {
    @Override
    public TestBaseModel createFromParcel(Parcel in) {
      // The -1 and MIN_VALUE defaults survive the round trip because toJson writes the current
      // field values into the string.
      return new Gson().fromJson(in.readString(), TestBaseModel.class);
    }

    @Override
    public TestBaseModel[] newArray(int size) {
      return new TestBaseModel[size];
    }
  };

}
