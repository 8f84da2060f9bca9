/*
 * Gson fills this from JSON, matching fields by the @SerializedName keys; the class declares no
 * constructor, so Gson uses the default one and the field initialisers run first. The getters and
 * setters read and write the fields directly, with no checks.
 */
package app.client.core.data.model.offline;

import com.google.gson.annotations.SerializedName;

/** A video kept for offline viewing: what the offline list shows of it, and its download state. */
public class ContentItem {

  @SerializedName("id")
  private String id;
  @SerializedName("contentName")
  private String contentName;
  @SerializedName("description")
  private String description;
  @SerializedName("url")
  private String url;
  /** The download's state (ExoPlayer's Download.STATE_*), -1 before it has one. */
  @SerializedName("downloadStatus")
  private int downloadStatus = -1;
  /**
   * Primitive int, so a key missing from the JSON leaves 0, unlike the boxed fields below.
   */
  @SerializedName("viewCountLimitStatus")
  private int viewCountLimitStatus;
  @SerializedName("viewDurationLimitStatus")
  private int viewDurationLimitStatus;
  /**
   * When the JSON has no videoCountAvailable key the value stays -1; the same holds for
   * videoDurationAvailable with -1L.
   */
  @SerializedName("videoCountAvailable")
  private Integer videoCountAvailable = -1;
  @SerializedName("videoDurationAvailable")
  private Long videoDurationAvailable = -1L;
  /**
   * No initial value, so without the key this is null and unboxing it throws.
   */
  @SerializedName("lastSeekPosition")
  private Long lastSeekPosition;
  /**
   * Starts at 0L when the JSON omits it.
   */
  @SerializedName("totalDuration")
  private Long totalDuration = 0L;

  public String getId() { return id; }
  public void setId(String id) { this.id = id; }
  public String getContentName() { return contentName; }
  public void setContentName(String contentName) { this.contentName = contentName; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
  public int getDownloadStatus() { return downloadStatus; }
  public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
  public int getViewCountLimitStatus() { return viewCountLimitStatus; }
  public void setViewCountLimitStatus(int viewCountLimitStatus) { this.viewCountLimitStatus = viewCountLimitStatus; }
  public int getViewDurationLimitStatus() { return viewDurationLimitStatus; }
  public void setViewDurationLimitStatus(int viewDurationLimitStatus) { this.viewDurationLimitStatus = viewDurationLimitStatus; }
  public Integer getVideoCountAvailable() { return videoCountAvailable; }
  /**
   * The boxed setters accept null, and their getters then return null.
   */
  public void setVideoCountAvailable(Integer videoCountAvailable) { this.videoCountAvailable = videoCountAvailable; }
  public Long getVideoDurationAvailable() { return videoDurationAvailable; }
  public void setVideoDurationAvailable(Long videoDurationAvailable) { this.videoDurationAvailable = videoDurationAvailable; }
  public Long getLastSeekPosition() { return lastSeekPosition; }
  public void setLastSeekPosition(Long lastSeekPosition) { this.lastSeekPosition = lastSeekPosition; }
  public Long getTotalDuration() { return totalDuration; }
  public void setTotalDuration(Long totalDuration) { this.totalDuration = totalDuration; }
}
