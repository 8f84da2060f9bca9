/*
 * Holds a mutable tracking record for one content item: every field has a getter and a setter, and
 * Gson maps it to and from JSON under the keys shown. Its fields mirror ContentBaseModel's
 * playback fields, but with different keys and types. id becomes contentId, courseId and type
 * become sourceId and contentType, samplingEnabled becomes isSamplingEnabled, and sourceType is a
 * String here instead of an Integer. Copying between the two has to map these by hand.
 */
package co.classplus.app.data.model.videostore.content;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike ContentBaseModel, this class is neither Serializable nor Parcelable, so it can't be put
 * into an Intent as it is.
 */
public class ContentTrackingModel {

  /**
   * No field has a default, so each stays null until set or parsed. Gson leaves null fields out
   * when serializing unless it is built with serializeNulls.
   */
  @SerializedName("contentId")
  private String contentId;

  @SerializedName("sourceId")
  private Integer sourceId;

  @SerializedName("contentType")
  private Integer contentType;

  @SerializedName("videoDurationAvailable")
  private Integer videoDurationAvailable;

  @SerializedName("videoMaxCount")
  private Integer videoMaxCount;

  /**
   * Durations and seek positions are Long and counts are Integer, the same types ContentBaseModel
   * uses for the same names.
   */
  @SerializedName("videoMaxDuration")
  private Long videoMaxDuration;

  @SerializedName("lastSeek")
  private Long lastSeek;

  @SerializedName("name")
  private String name;

  @SerializedName("host")
  private String host;

  @SerializedName("isSamplingEnabled")
  private Integer isSamplingEnabled;

  @SerializedName("samplingDuration")
  private Long samplingDuration;

  @SerializedName("videoCountAvailable")
  private Integer videoCountAvailable;

  /**
   * A String, so an Integer sourceType taken from ContentBaseModel must be converted first, for
   * example 3 to "3".
   */
  @SerializedName("sourceType")
  private String sourceType;

  public String getContentId() {
    return contentId;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  public Integer getSourceId() {
    return sourceId;
  }

  public void setSourceId(Integer sourceId) {
    this.sourceId = sourceId;
  }

  public Integer getContentType() {
    return contentType;
  }

  public void setContentType(Integer contentType) {
    this.contentType = contentType;
  }

  public Integer getVideoDurationAvailable() {
    return videoDurationAvailable;
  }

  public void setVideoDurationAvailable(Integer videoDurationAvailable) {
    this.videoDurationAvailable = videoDurationAvailable;
  }

  public Integer getVideoMaxCount() {
    return videoMaxCount;
  }

  public void setVideoMaxCount(Integer videoMaxCount) {
    this.videoMaxCount = videoMaxCount;
  }

  public Long getVideoMaxDuration() {
    return videoMaxDuration;
  }

  public void setVideoMaxDuration(Long videoMaxDuration) {
    this.videoMaxDuration = videoMaxDuration;
  }

  public Long getLastSeek() {
    return lastSeek;
  }

  public void setLastSeek(Long lastSeek) {
    this.lastSeek = lastSeek;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public Integer getIsSamplingEnabled() {
    return isSamplingEnabled;
  }

  public void setIsSamplingEnabled(Integer isSamplingEnabled) {
    this.isSamplingEnabled = isSamplingEnabled;
  }

  public Long getSamplingDuration() {
    return samplingDuration;
  }

  public void setSamplingDuration(Long samplingDuration) {
    this.samplingDuration = samplingDuration;
  }

  public Integer getVideoCountAvailable() {
    return videoCountAvailable;
  }

  public void setVideoCountAvailable(Integer videoCountAvailable) {
    this.videoCountAvailable = videoCountAvailable;
  }

  public String getSourceType() {
    return sourceType;
  }

  public void setSourceType(String sourceType) {
    this.sourceType = sourceType;
  }
}
