/*
 * An immutable pair of event name and raw JsonObject payload. No fields are parsed here, so
 * consumers choose how to read data by the event string.
 */
package co.classplus.app.data.model.chatV2.events;

import com.google.gson.JsonObject;

/**
 * An event the chat socket sends to the whole app, passed on through the app's event bus.
 */
public class GlobalSocketEvent {

  private final String event;
  private final JsonObject data;

  public GlobalSocketEvent(String event, JsonObject data) {
    this.event = event;
    this.data = data;
  }

  public String getEvent() {
    return event;
  }

  public JsonObject getData() {
    return data;
  }
}
