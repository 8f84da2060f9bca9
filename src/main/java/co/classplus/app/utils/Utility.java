package co.classplus.app.utils;

/**
 * Helpers shared across screens.
 */
public class Utility {

  /** How a video is hosted and played; type is the value the backend sends. */
  public enum VIDEO_TYPE {
    YOUTUBE_NEW("youtube_new"), YOUTUBE_HTML("youtube_html"), YOUTUBE_EXO("youtube_exo");

    private final String type;

    VIDEO_TYPE(String type) {
      this.type = type;
    }

    public String getType() {
      return type;
    }
  }
}
