/*
 * Holds one item of course content as the server sends it. Gson fills the fields from JSON, and
 * Serializable lets the whole object travel in an Intent or Bundle. The first group of fields
 * covers playback: url, host, counts, durations, sampling and last seek, each with a setter. The
 * later fields cover test keys and a last read-only group, and have getters only, so they stay as
 * parsed.
 */
package co.classplus.app.data.model.videostore.content;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * There is no declared serialVersionUID, so the JVM computes one from the class's shape. Adding or
 * changing fields can make copies serialized before the change unreadable.
 */
public class ContentBaseModel implements Serializable {

  @SerializedName("url")
  private String url;

  @SerializedName("id")
  private String id;

  /**
   * Boxed Integer and Long fields stay null when their key is missing, so unboxing them into int
   * or long throws NullPointerException. isTestNative is the only primitive field, and it defaults
   * to 0.
   */
  @SerializedName("courseId")
  private Integer courseId;

  @SerializedName("type")
  private Integer type;

  @SerializedName("videoDurationAvailable")
  private Integer videoDurationAvailable;

  @SerializedName("videoMaxCount")
  private Integer videoMaxCount;

  /**
   * This is a Long, while videoMaxCount and videoDurationAvailable are Integer. A JSON number
   * beyond the int range fails to parse into those fields but fits here.
   */
  @SerializedName("videoMaxDuration")
  private Long videoMaxDuration;

  @SerializedName("lastSeek")
  private Long lastSeek;

  @SerializedName("name")
  private String name;

  @SerializedName("host")
  private String host;

  @SerializedName("samplingEnabled")
  private Integer samplingEnabled;

  @SerializedName("samplingDuration")
  private Long samplingDuration;

  @SerializedName("videoCountAvailable")
  private Integer videoCountAvailable;

  @SerializedName("sourceType")
  private Integer sourceType;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Integer getCourseId() {
    return courseId;
  }

  public void setCourseId(Integer courseId) {
    this.courseId = courseId;
  }

  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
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

  public Integer getSamplingEnabled() {
    return samplingEnabled;
  }

  public void setSamplingEnabled(Integer samplingEnabled) {
    this.samplingEnabled = samplingEnabled;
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

  public Integer getSourceType() {
    return sourceType;
  }

  public void setSourceType(Integer sourceType) {
    this.sourceType = sourceType;
  }

  /**
   * Primitive int: a missing key reads as 0, the same as an explicit 0.
   */
  @SerializedName("isTestNative")
  private int isTestNative;

  @SerializedName("testId")
  private String testId;

  @SerializedName("cmsAccessToken")
  private String cmsAccessToken;

  @SerializedName("testUrl")
  private String testUrl;

  @SerializedName("videoType")
  private String videoType;

  /**
   * The key is spelled durationInMiliSecond and must match the server's spelling exactly. If the
   * key string is changed, the field silently stays null.
   */
  @SerializedName("durationInMiliSecond")
  private Long durationInMiliSecond;

  public int getIsTestNative() {
    return isTestNative;
  }

  public String getTestId() {
    return testId;
  }

  public String getCmsAccessToken() {
    return cmsAccessToken;
  }

  public String getTestUrl() {
    return testUrl;
  }

  public String getVideoType() {
    return videoType;
  }

  public Long getDurationInMiliSecond() {
    return durationInMiliSecond;
  }

  // Course overview: what a video saved for offline keeps
  @SerializedName("description")
  private String description;
  @SerializedName("status")
  private Integer status;
  @SerializedName("vidKey")
  private String vidKey;
  /**
   * duration is a String, unlike the Long durationInMiliSecond, so it needs parsing before any
   * arithmetic.
   */
  @SerializedName("duration")
  private String duration;
  @SerializedName("securedDownloads")
  private Integer securedDownloads;

  public String getDescription() {
    return description;
  }

  public Integer getStatus() {
    return status;
  }

  public String getVidKey() {
    return vidKey;
  }

  public String getDuration() {
    return duration;
  }

  public Integer getSecuredDownloads() {
    return securedDownloads;
  }
}
