/*
 * Maps one entry of the video lookup through Gson into a tree. The item holds a Snippet and
 * ContentDetails; the snippet holds the title, the live state and Thumbnails, and those hold one
 * Thumbnail with a URL. Any object missing from the JSON stays null, so callers walk the chain
 * with null checks at each step.
 */
package co.classplus.app.data.model.resources;

import com.google.gson.annotations.SerializedName;

/** A video's details as the video lookup gives them: title, thumbnail, live state and length. */
public class YoutubeItem {

  /** liveBroadcastContent of a video: "live" while it streams. */
  public enum LIVE_VIDEO_OPTIONS {
    /**
     * Compare getLiveBroadcastContent() with these getValue() strings rather than with the enum
     * names, because the JSON carries the lowercase text.
     */
    LIVE("live"), NONE("none");

    private final String value;

    LIVE_VIDEO_OPTIONS(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  @SerializedName("snippet")
  private Snippet snippet;
  @SerializedName("contentDetails")
  private ContentDetails contentDetails;

  public Snippet getSnippet() {
    return snippet;
  }

  public ContentDetails getContentDetails() {
    return contentDetails;
  }

  public static class Snippet {
    @SerializedName("title")
    private String title;
    @SerializedName("liveBroadcastContent")
    private String liveBroadcastContent;
    @SerializedName("thumbnails")
    private Thumbnails thumbnails;

    public String getTitle() {
      return title;
    }

    public String getLiveBroadcastContent() {
      return liveBroadcastContent;
    }

    public Thumbnails getThumbnails() {
      return thumbnails;
    }
  }

  public static class Thumbnails {
    /**
     * Only the "medium" size is mapped, so Gson drops any other sizes in the thumbnails object.
     */
    @SerializedName("medium")
    private Thumbnail mediumVal;

    public Thumbnail getMediumVal() {
      return mediumVal;
    }
  }

  public static class Thumbnail {
    @SerializedName("url")
    private String url;

    public String getUrl() {
      return url;
    }
  }

  public static class ContentDetails {
    @SerializedName("duration")
    private String duration;

    public String getDuration() {
      return duration;
    }

    public void setDuration(String duration) {
      this.duration = duration;
    }
  }
}
