/*
 * Gson maps data onto CourseUpdateBaseModel. That holds the changed content items, plus MetaData
 * with a lastModified string and a Resources object counting videos, files and tests.
 */
package co.classplus.app.data.model.videostore.contentupdates;

import co.classplus.app.data.model.videostore.content.ContentBaseModel;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A page of a course's content updates, with the counts of what changed. */
public class GetQuasaLixModel {

  @SerializedName("data")
  private CourseUpdateBaseModel data;

  public CourseUpdateBaseModel getData() {
    return data;
  }

  public static class CourseUpdateBaseModel {
    @SerializedName("metaData")
    private MetaData metaData;
    @SerializedName("contentUpdates")
    private ArrayList<ContentBaseModel> contentUpdates = new ArrayList<>();

    public MetaData getMetaData() {
      return metaData;
    }

    public ArrayList<ContentBaseModel> getContentUpdates() {
      // The initializer covers a missing key, but an explicit JSON null still sets the field to
      // null. This guard then stores a fresh empty list, so callers can always iterate, and items
      // they add stay in the field.
      if (contentUpdates == null) contentUpdates = new ArrayList<>();
      return contentUpdates;
    }
  }

  public static class MetaData {
    @SerializedName("lastModified")
    private String lastModified;
    @SerializedName("resources")
    private Resources resources;

    public String getLastModified() {
      return lastModified;
    }

    public Resources getResources() {
      return resources;
    }
  }

  /**
   * These counts are boxed, so each is null rather than 0 when its key is absent.
   */
  public static class Resources {
    @SerializedName("videos")
    private Integer videos;
    @SerializedName("files")
    private Integer files;
    @SerializedName("tests")
    private Integer tests;

    public Integer getVideos() {
      return videos;
    }

    public Integer getFiles() {
      return files;
    }

    public Integer getTests() {
      return tests;
    }
  }
}
