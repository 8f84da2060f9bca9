package co.classplus.app.utils;

import android.content.Context;
import android.widget.Toast;
import timber.log.Timber;

import java.util.HashMap;

import app.analytics.tracking.EventLogger;
import co.classplus.app.ClassplusApplication;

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

  /** The drawer's items that the app draws itself. */
  public enum DRAWER_OPTIONS {
    HELP_SUPPORT, STUDY_MATERIAL
  }

  /** Where a help video of the org shows. */
  public enum HELP_VIDEOS {
    HOME_BOTTOM("HOME_BOTTOM"), HOME_CENTER("HOME_CENTER"), ADD_BATCH_MATERIAL("ADD_BATCH_MATERIAL");

    private final String value;

    HELP_VIDEOS(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  /** The types of the fields of a user's profile. */
  public enum USER_INFO {
    TEXT("text"), EMAIL("email"), NUMBER("number"), PERCENT("percent"), MOBILE("mobile"),
    DATE("date"), RADIO("radio"), DROP_DOWN("dropdown"), DOCUMENT_UPLOAD("document");

    private final String value;

    USER_INFO(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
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
    EventLogger.Companion.getInstance().log(map, context);
  }

  public static void logEvent(String event) {
    logEvent(ClassplusApplication.context, event);
  }

  /** An event of the user's own actions (a tutor's changes to a batch). */
  public static void logUserEvent(Context context, String event) {
    logEvent(context, event);
  }

  public static void logMessage(String message) {
    Timber.d(message);
  }

  public static void showMessage(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  /** How a list of resources is sorted, as the backend names it. */
  public enum SORT_TYPE {
    CREATED_AT("createdAt"), NAME("name"), TITLE("title");

    private final String value;

    SORT_TYPE(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  public static void trackClick(Context context, String event) {
    logEvent(context, event);
  }

  public static void trackFaqClick(Context context, String event) {
    logEvent(context, event);
  }

  public static void trackTutorFaq(String event) {
    logEvent(ClassplusApplication.context, event);
  }

  /** Whether a fee includes its tax or has it added on top. */
  public enum FEE_TAX {
    FEES_INCLUDING_TAX(1), FEES_EXCLUDING_TAX(2);

    private final int value;

    FEE_TAX(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
