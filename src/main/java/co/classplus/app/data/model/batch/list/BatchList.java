/*
 * Maps a full batch from the backend JSON. Gson fills every annotated field, including the nested
 * lists of timings, students, faculties and notices, two live cards, a scoreboard summary and the
 * co-owner permissions. The object moves between Android components as a Parcelable by turning the
 * whole tree into one JSON string, so each nested type only needs to be Gson-mappable, not
 * Parcelable. Boxed counts and the flags in LiveCard read null when the backend leaves them out,
 * while primitive ints read 0. Only isSelected is local UI state, and it stays out of the JSON.
 */
package co.classplus.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;
import co.classplus.app.data.model.base.StudentBaseModel;
import co.classplus.app.data.model.batch.overview.Timing;
import co.classplus.app.data.model.batch.settings.BatchOwner;
import co.classplus.app.data.model.liveClasses.CreditsExhaustedMessage;
import co.classplus.app.data.model.notices.history.NoticeHistory;
import co.classplus.app.data.model.peerchallenge.ScoreBoardSummary;
import co.classplus.app.data.model.wellenia.CTAModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A batch as the batch details screens show it. */
public class BatchList implements Parcelable {

  /**
   * Primitive, so a missing batchId reads 0 rather than failing.
   */
  @SerializedName("batchId")
  private int batchId;

  @SerializedName("batchCode")
  private String batchCode;

  @SerializedName("name")
  private String name;

  @SerializedName("subjects")
  private ArrayList<String> subjects;

  @SerializedName("courseName")
  private String courseName;

  @SerializedName("categoryName")
  private String categoryName;

  @SerializedName("subjectName")
  private String subjectName;

  @SerializedName("createdDate")
  private String createdDate;

  @SerializedName("ownerId")
  private int ownerId;

  /**
   * Kept as the raw int the backend sends, or 0 when absent.
   */
  @SerializedName("isArchive")
  private int isArchive;

  /**
   * Like the other lists below, this is null rather than empty when its key is missing, so callers
   * that iterate it must check first.
   */
  @SerializedName("timings")
  private ArrayList<Timing> timings;

  /**
   * The four counts are boxed, so a missing count reads null and unboxing it throws.
   */
  @SerializedName("currentStudentsCount")
  private Integer currentStudentsCount;

  @SerializedName("requestedStudentsCount")
  private Integer requestedStudentsCount;

  @SerializedName("presentStudents")
  private Integer presentStudents;

  @SerializedName("absentStudents")
  private Integer absentStudents;

  /**
   * StudentBaseModel and BatchOwner entries are built by Gson along with the rest, and their
   * Serializable marker plays no part in parcelling this object.
   */
  @SerializedName("students")
  private ArrayList<StudentBaseModel> students;

  @SerializedName("faculties")
  private ArrayList<BatchOwner> faculties;

  @SerializedName("announcements")
  private ArrayList<NoticeHistory> announcements;

  @SerializedName("shareMessage")
  private String shareMessage;

  /**
   * liveCard and zoomLiveCard share the LiveCard shape. Each is null when its key is absent, and
   * either one can be present without the other.
   */
  @SerializedName("liveCard")
  private LiveCard liveCard;

  @SerializedName("zoomLiveCard")
  private LiveCard zoomLiveCard;

  @SerializedName("scoreboardSummary")
  private ScoreBoardSummary scoreboardSummary;

  @SerializedName("batchStudyMaterialUrl")
  private String batchStudyMaterialUrl;

  /**
   * Parcelled inside this object's JSON string, not through its own Parcelable code.
   */
  @SerializedName("coownerSettings")
  private BatchCoownerSettings coownerSettings;

  public int getBatchId() {
    return batchId;
  }

  public void setBatchId(int batchId) {
    this.batchId = batchId;
  }

  public String getBatchCode() {
    return batchCode;
  }

  public void setBatchCode(String batchCode) {
    this.batchCode = batchCode;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ArrayList<String> getSubjects() {
    return subjects;
  }

  public void setSubjects(ArrayList<String> subjects) {
    this.subjects = subjects;
  }

  public String getCourseName() {
    return courseName;
  }

  public void setCourseName(String courseName) {
    this.courseName = courseName;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public String getSubjectName() {
    return subjectName;
  }

  public void setSubjectName(String subjectName) {
    this.subjectName = subjectName;
  }

  public String getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(String createdDate) {
    this.createdDate = createdDate;
  }

  public int getOwnerId() {
    return ownerId;
  }

  public void setOwnerId(int ownerId) {
    this.ownerId = ownerId;
  }

  public int getIsArchive() {
    return isArchive;
  }

  public void setIsArchive(int isArchive) {
    this.isArchive = isArchive;
  }

  public ArrayList<Timing> getTimings() {
    return timings;
  }

  public void setTimings(ArrayList<Timing> timings) {
    this.timings = timings;
  }

  public Integer getCurrentStudentsCount() {
    return currentStudentsCount;
  }

  public void setCurrentStudentsCount(Integer currentStudentsCount) {
    this.currentStudentsCount = currentStudentsCount;
  }

  public Integer getRequestedStudentsCount() {
    return requestedStudentsCount;
  }

  public void setRequestedStudentsCount(Integer requestedStudentsCount) {
    this.requestedStudentsCount = requestedStudentsCount;
  }

  public Integer getPresentStudents() {
    return presentStudents;
  }

  public void setPresentStudents(Integer presentStudents) {
    this.presentStudents = presentStudents;
  }

  public Integer getAbsentStudents() {
    return absentStudents;
  }

  public void setAbsentStudents(Integer absentStudents) {
    this.absentStudents = absentStudents;
  }

  public ArrayList<StudentBaseModel> getStudents() {
    return students;
  }

  public void setStudents(ArrayList<StudentBaseModel> students) {
    this.students = students;
  }

  public ArrayList<BatchOwner> getFaculties() {
    return faculties;
  }

  public void setFaculties(ArrayList<BatchOwner> faculties) {
    this.faculties = faculties;
  }

  public ArrayList<NoticeHistory> getAnnouncements() {
    return announcements;
  }

  public void setAnnouncements(ArrayList<NoticeHistory> announcements) {
    this.announcements = announcements;
  }

  public String getShareMessage() {
    return shareMessage;
  }

  public void setShareMessage(String shareMessage) {
    this.shareMessage = shareMessage;
  }

  public LiveCard getLiveCard() {
    return liveCard;
  }

  public void setLiveCard(LiveCard liveCard) {
    this.liveCard = liveCard;
  }

  public LiveCard getZoomLiveCard() {
    return zoomLiveCard;
  }

  public void setZoomLiveCard(LiveCard zoomLiveCard) {
    this.zoomLiveCard = zoomLiveCard;
  }

  public ScoreBoardSummary getScoreboardSummary() {
    return scoreboardSummary;
  }

  public void setScoreboardSummary(ScoreBoardSummary scoreboardSummary) {
    this.scoreboardSummary = scoreboardSummary;
  }

  public String getBatchStudyMaterialUrl() {
    return batchStudyMaterialUrl;
  }

  public void setBatchStudyMaterialUrl(String batchStudyMaterialUrl) {
    this.batchStudyMaterialUrl = batchStudyMaterialUrl;
  }

  public BatchCoownerSettings getCoownerSettings() {
    return coownerSettings;
  }

  public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
    this.coownerSettings = coownerSettings;
  }

  // Parcelled as its JSON, so the whole tree (lists, nested models) travels in one string.
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Builds a new Gson on each call. The string holds every non-transient field, and Gson leaves
    // nulls out by default, so null fields come back null.
    dest.writeString(new Gson().toJson(this));
  }

  public static final Creator<BatchList> CREATOR = new Creator<BatchList>() {
    @Override
    public BatchList createFromParcel(Parcel in) {
      // Reads the one string that writeToParcel wrote. The transient isSelected is not in that
      // string, so a batch read back from a Parcel always has isSelected false.
      return new Gson().fromJson(in.readString(), BatchList.class);
    }

    @Override
    public BatchList[] newArray(int size) {
      return new BatchList[size];
    }
  };


  /** The live class card of a batch. */
  public static class LiveCard {

    /**
     * Boxed, so it is null when the card carries no session id.
     */
    @SerializedName("liveSessionId")
    private Integer liveSessionId;

    @SerializedName("isAgora")
    private Integer isAgora;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("text")
    private String text;

    @SerializedName("text2")
    private String text2;

    /**
     * canEdit, canDelete and canStartnew are boxed ints, not booleans, and are null when absent.
     * Compare them with equals, or check for null before unboxing.
     */
    @SerializedName("canEdit")
    private Integer canEdit;

    @SerializedName("canDelete")
    private Integer canDelete;

    @SerializedName("canStartnew")
    private Integer canStartnew;

    /**
     * isLiveClassEligible and showRechargeButton follow the same boxed-int rule.
     */
    @SerializedName("isLiveClassEligible")
    private Integer isLiveClassEligible;

    @SerializedName("showRechargeButton")
    private Integer showRechargeButton;

    @SerializedName("eligibilityText")
    private String eligibilityText;

    /**
     * Nested models are filled by Gson together with the card and travel through the Parcel in the
     * same JSON string.
     */
    @SerializedName("cta")
    private CTAModel cta;

    /**
     * Two separate labels, and either one may be null.
     */
    @SerializedName("emblem")
    private Emblem emblem;

    @SerializedName("emblem2")
    private Emblem emblem2;

    @SerializedName("creditsExhaustedMessage")
    private CreditsExhaustedMessage creditsExhaustedMessage;

    public Integer getLiveSessionId() {
      return liveSessionId;
    }

    public void setLiveSessionId(Integer liveSessionId) {
      this.liveSessionId = liveSessionId;
    }

    public Integer getIsAgora() {
      return isAgora;
    }

    public void setIsAgora(Integer isAgora) {
      this.isAgora = isAgora;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
    }

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public String getText2() {
      return text2;
    }

    public void setText2(String text2) {
      this.text2 = text2;
    }

    public Integer getCanEdit() {
      return canEdit;
    }

    public void setCanEdit(Integer canEdit) {
      this.canEdit = canEdit;
    }

    public Integer getCanDelete() {
      return canDelete;
    }

    public void setCanDelete(Integer canDelete) {
      this.canDelete = canDelete;
    }

    public Integer getCanStartnew() {
      return canStartnew;
    }

    public void setCanStartnew(Integer canStartnew) {
      this.canStartnew = canStartnew;
    }

    public Integer getIsLiveClassEligible() {
      return isLiveClassEligible;
    }

    public void setIsLiveClassEligible(Integer isLiveClassEligible) {
      this.isLiveClassEligible = isLiveClassEligible;
    }

    public Integer getShowRechargeButton() {
      return showRechargeButton;
    }

    public void setShowRechargeButton(Integer showRechargeButton) {
      this.showRechargeButton = showRechargeButton;
    }

    public String getEligibilityText() {
      return eligibilityText;
    }

    public void setEligibilityText(String eligibilityText) {
      this.eligibilityText = eligibilityText;
    }

    public CTAModel getCta() {
      return cta;
    }

    public void setCta(CTAModel cta) {
      this.cta = cta;
    }

    public Emblem getEmblem() {
      return emblem;
    }

    public void setEmblem(Emblem emblem) {
      this.emblem = emblem;
    }

    public Emblem getEmblem2() {
      return emblem2;
    }

    public void setEmblem2(Emblem emblem2) {
      this.emblem2 = emblem2;
    }

    public CreditsExhaustedMessage getCreditsExhaustedMessage() {
      return creditsExhaustedMessage;
    }

    public void setCreditsExhaustedMessage(CreditsExhaustedMessage creditsExhaustedMessage) {
      this.creditsExhaustedMessage = creditsExhaustedMessage;
    }

  }

  /** A label on the live card. */
  public static class Emblem {

    @SerializedName("text")
    private String text;

    @SerializedName("iconUrl")
    private String iconUrl;

    /**
     * color and bgColor are kept as the strings the backend sends; nothing here parses them.
     */
    @SerializedName("color")
    private String color;

    @SerializedName("bgColor")
    private String bgColor;

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

    public String getIconUrl() {
      return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
    }

    public String getColor() {
      return color;
    }

    public void setColor(String color) {
      this.color = color;
    }

    public String getBgColor() {
      return bgColor;
    }

    public void setBgColor(String bgColor) {
      this.bgColor = bgColor;
    }

  }


  /** Whether the user has picked the batch in a selection list; not sent to the backend. */
  private transient boolean isSelected;

  /**
   * Starts false for every batch built by Gson or by the Parcel creator.
   */
  public boolean isSelected() {
    return isSelected;
  }

  /**
   * Changes only this object; nothing writes the flag into the Parcel string.
   */
  public void setIsSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }
}
