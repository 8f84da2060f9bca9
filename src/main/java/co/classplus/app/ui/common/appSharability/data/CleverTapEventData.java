/*
 * Name and properties of the analytics event that a share reports, set once through the
 * constructor or filled by Gson from the share's JSON.
 */
package co.classplus.app.ui.common.appSharability.data;

import com.google.gson.annotations.SerializedName;
import java.util.HashMap;

/** The analytics event a share reports: its name and its properties. */
public class CleverTapEventData {

  @SerializedName("eventName")
  private final String eventName;
  @SerializedName("properties")
  private final HashMap<String, Object> properties;

  public CleverTapEventData(String eventName, HashMap<String, Object> properties) {
    this.eventName = eventName;
    this.properties = properties;
  }

  public String getEventName() {
    return eventName;
  }

  /**
   * Returns the map itself, so changes made by the caller change this event.
   */
  public HashMap<String, Object> getProperties() {
    return properties;
  }
}
