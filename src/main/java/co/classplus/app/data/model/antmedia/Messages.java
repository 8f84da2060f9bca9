/*
 * An in-memory chat row, not a JSON model. Every field is final except allowed, which the list can
 * change later through setAllowed without rebuilding the row.
 */
package co.classplus.app.data.model.antmedia;

/** A line of the live chat as the list shows it: a message, a hand raise (93) or a chat switch (98). */
public class Messages {

  private final String name;
  private final String message;
  private final String time;
  /**
   * Taken as given; the class does not check it against the known types.
   */
  private final int messageType;
  private final String connectionID;
  /**
   * The only mutable field; it starts at the constructor's value.
   */
  private boolean allowed;

  public Messages(String name, String message, String time, int messageType, String connectionID,
      boolean allowed) {
    this.name = name;
    this.message = message;
    this.time = time;
    this.messageType = messageType;
    this.connectionID = connectionID;
    this.allowed = allowed;
  }

  public String getName() {
    return name;
  }

  public String getMessage() {
    return message;
  }

  public String getTime() {
    return time;
  }

  public int getMessageType() {
    return messageType;
  }

  public String getConnectionID() {
    return connectionID;
  }

  public boolean isAllowed() {
    return allowed;
  }

  public void setAllowed(boolean allowed) {
    this.allowed = allowed;
  }
}
