/*
 * Immutable, built in code, holding a display name, a backend key string and an int icon.
 */
package co.classplus.app.data.model.enquiry;

/**
 * A follow-up choice of the enquiries list: its name, its key at the backend and its icon.
 */
public class EnquiryFollowup {

  private final String name;
  private final String key;
  private final int icon;

  public EnquiryFollowup(String name, String key, int icon) {
    this.name = name;
    this.key = key;
    this.icon = icon;
  }

  public String getName() { return name; }
  public String getKey() { return key; }
  public int getIcon() { return icon; }
}
