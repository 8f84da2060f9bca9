// Stands in for the live video publisher (camera capture sent to the media server), which needs a device and a media server.
package app.live.utils;

import android.content.Context;

/** No picture: it only keeps whether it was set up and is publishing. */
public class StreamPublisher {

  private boolean initialized;
  private boolean publishing;

  public void initialize(Context context) {
    initialized = true;
  }

  public void start() {
    publishing = initialized;
  }

  public void stop() {
    publishing = false;
  }

  public boolean isPublishing() {
    return publishing;
  }
}
