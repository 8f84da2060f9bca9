/*
 * A plain holder with public fields; the constructor fills the first nine and leaves the rest at
 * Java defaults.
 */
package app.client.core.data.local.entity;

/** A course's video as it is kept on the device: what it is, where it plays from, its limits. */
public class ContentItem {

  public String id;
  public String name;
  public String description;
  public int status;
  public String type;
  public String url;
  public int index;
  public String vidKey;
  /**
   * Boxed Long and Integer fields start as null, so check them before unboxing; int and long
   * fields start at 0.
   */
  public Long duration;
  public String host;
  public Long lastSeek;
  /**
   * videoCountAvailable is an int while videoMaxCount is an Integer, so only the latter can be
   * null.
   */
  public int videoCountAvailable;
  public Integer videoDurationAvailable;
  public Long videoMaxDuration;
  public Integer videoMaxCount;
  public int videoCountRestricted;
  public int videoDurationRestricted;
  public Integer securedDownloads;
  public int downloadProgress;
  public long playbackPosition;
  public String pdfUrl;
  public String attachmentUrl;
  public String subtitleUrl;
  public String coverUrl;

  public ContentItem(String id, String name, String description, int status, String type, String url,
      int index, String vidKey, Long duration) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.status = status;
    this.type = type;
    this.url = url;
    this.index = index;
    this.vidKey = vidKey;
    this.duration = duration;
  }
}
