package co.classplus.app.ui.common.appSharability.data;

import com.google.gson.annotations.SerializedName;

/** The event a share is recorded under, with its properties. */
public class CleverTapEventData {

  @SerializedName("eventName")
  private String eventName;

  @SerializedName("properties")
  private Object properties;

  public CleverTapEventData(String eventName, Object properties) {
    this.eventName = eventName;
    this.properties = properties;
  }

  public String getEventName() {
    return eventName;
  }

  public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  public Object getProperties() {
    return properties;
  }

  public void setProperties(Object properties) {
    this.properties = properties;
  }

}
