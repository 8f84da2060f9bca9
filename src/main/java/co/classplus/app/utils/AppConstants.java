package co.classplus.app.utils;

import android.content.Context;

import java.util.HashMap;

import app.analytics.EventLogger;

/**
 * Values shared across the app and with the backend.
 */
public class AppConstants {

  public enum STATUS {
    YES(1), NO(0), INVALID(-1);

    private final int value;

    STATUS(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public enum ROLE_TYPE {
    TUTOR(1), STUDENT(2), PARENT(3), GUEST(5);

    private final int value;

    ROLE_TYPE(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public enum LoggedInMode {
    MODE_LOGGED_OUT(0), MODE_LOGGED_IN(1);

    private final int type;

    LoggedInMode(int type) {
      this.type = type;
    }

    public int getType() {
      return type;
    }
  }

  /** What a live class or a notice belongs to, as the backend numbers it. */
  public enum ENTITY_TYPE {
    BATCH(1), COURSE(2);

    private final int value;

    ENTITY_TYPE(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public static void logEvent(Context context, String event) {
    if (context == null) return;
    HashMap<String, Object> map = new HashMap<>();
    map.put("ACTION", event);
    EventLogger.INSTANCE.logEvent(map, context);
  }
}
