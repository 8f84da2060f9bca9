/*
 * Collects enums that map app states to the numbers and strings the backend uses, plus static
 * helpers for analytics and messages. Every logging and tracking helper ends in logEvent(Context,
 * String). That method puts the event under the key ACTION in a new map and hands it to
 * EventLogger's shared instance, and it drops the event when the context is null. The forms
 * without a context fall back to ClassplusApplication.context. showMessage and logMessage are thin
 * wrappers over a short Toast and Timber's debug log.
 */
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

  /**
   * Yes, no and invalid are the integers 1, 0 and -1, read through getValue.
   */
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

  /**
   * The home card types: the type name the backend sends, and the view type of its row. A name
   * the app doesn't know maps to NONE.
   */
  public enum WelleNia {
    /**
     * Values run from 0 to 39 in declaration order, and each type string equals the constant's own
     * name, so a card can be looked up by view type or by name. NONE takes -1, so it never
     * collides with a real view type.
     */
    ACTION_CAROUSEL(0, "ACTION_CAROUSEL"),
    BANNER_CAROUSEL(1, "BANNER_CAROUSEL"),
    CAROUSEL_CARDS_WITH_TEXT_1(2, "CAROUSEL_CARDS_WITH_TEXT_1"),
    CAROUSEL_CARDS_WITH_TEXT_2(3, "CAROUSEL_CARDS_WITH_TEXT_2"),
    CAROUSEL_CARDS_WITH_TEXT_3(4, "CAROUSEL_CARDS_WITH_TEXT_3"),
    CAROUSEL_EVENTS(5, "CAROUSEL_EVENTS"),
    CONTENT_CAROUSEL(6, "CONTENT_CAROUSEL"),
    CONTINUE(7, "CONTINUE"),
    COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG(8, "COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG"),
    COURSE_IMAGE_CAROUSEL_NEW(9, "COURSE_IMAGE_CAROUSEL_NEW"),
    COURSE_LISTING_FILTER_SORT_1(10, "COURSE_LISTING_FILTER_SORT_1"),
    EMPTY_RESOURCE(11, "EMPTY_RESOURCE"),
    EZ_CREDIT(12, "EZ_CREDIT"),
    FEEDBACK_CONTENT_RATING(13, "FEEDBACK_CONTENT_RATING"),
    FEEDBACK_INPUT(14, "FEEDBACK_INPUT"),
    FEEDBACK_OPTIONS(15, "FEEDBACK_OPTIONS"),
    FEEDBACK_STAR(16, "FEEDBACK_STAR"),
    FIXED(17, "FIXED"),
    FOCUS_CONTENT(18, "FOCUS_CONTENT"),
    GAMES_LISTING(19, "GAMES_LISTING"),
    IMAGE_CAROUSEL_TITLE_TAG(20, "IMAGE_CAROUSEL_TITLE_TAG"),
    INFO_1(21, "INFO_1"),
    INFO_2(22, "INFO_2"),
    JW_INLINE_LIST(23, "JW_INLINE_LIST"),
    LISTING_VIDEOS(24, "LISTING_VIDEOS"),
    LISTING_WITHOUT_FILTER_SORT(25, "LISTING_WITHOUT_FILTER_SORT"),
    LIVE(26, "LIVE"),
    ONBOARDING_PROGESS(27, "ONBOARDING_PROGESS"),
    PAYMENT_CAROUSEL_CARDS(28, "PAYMENT_CAROUSEL_CARDS"),
    PURCHASE_COURSE_DESIGN_CARD(29, "PURCHASE_COURSE_DESIGN_CARD"),
    SAFETY_NET_CARD(30, "SAFETY_NET_CARD"),
    SHARE(31, "SHARE"),
    SHARE_APP_NEW(32, "SHARE_APP_NEW"),
    SIMPLE_CTA_HEADING(33, "SIMPLE_CTA_HEADING"),
    STAGGERED_TEXT(34, "STAGGERED_TEXT"),
    STATS(35, "STATS"),
    STATS_TILES_CARD(36, "STATS_TILES_CARD"),
    TEXT_LIST(37, "TEXT_LIST"),
    UPCOMING_LIVE_CLASSES(38, "UPCOMING_LIVE_CLASSES"),
    WEB_VIEW(39, "WEB_VIEW"),
    NONE(-1, "NONE");

    private final int value;
    private final String type;

    WelleNia(int value, String type) {
      this.value = value;
      this.type = type;
    }

    public int getValue() {
      return value;
    }

    public String getType() {
      return type;
    }

    /**
     * Scans every constant in turn. An unknown view type, such as 40, returns NONE rather than
     * throwing.
     */
    public static WelleNia getInstance(int value) {
      for (WelleNia item : values()) if (item.value == value) return item;
      return NONE;
    }

    public static WelleNia getInstance(String type) {
      // Matching is exact and case-sensitive, so "banner_carousel" gives NONE. A null type also
      // gives NONE, because equals is called on the constant's own string.
      for (WelleNia item : values()) if (item.type.equals(type)) return item;
      return NONE;
    }

    /**
     * For example, "LIVE" gives 26 and an unknown name gives -1.
     */
    public static int valueOfType(String type) {
      return getInstance(type).value;
    }
  }

  /** What an InlinePlayerEvent asks of the inline video players. */
  public enum InlinePlayerAction {
    PLAYER_ACTION, PLAYER_ACTION_PAUSE, PLAYER_ACTION_STOP
  }

  public enum ROLE_TYPE {
    /**
     * Declaration order does not follow the ids (tutor 3, student 1, parent 2, guest 5), so use
     * getValue rather than ordinal.
     */
    TUTOR(3), STUDENT(1), PARENT(2), GUEST(5);

    private final int value;

    ROLE_TYPE(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public enum LoggedInMode {
    /**
     * Logged out is 0 and logged in is 1, read through getType.
     */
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
    HOME_BOTTOM("HOME_BOTTOM"), HOME_CENTER("HOME_CENTER"), ADD_BATCH_MATERIAL("ADD_BATCH_MATERIAL"),
    STORE_BOTTOM("STORE_BOTTOM"), STORE_CENTER("STORE_CENTER"), ASSIGN_TEST("ASSIGN_TEST"),
    ADD_ASSIGNMENT("ADD_ASSIGNMENT");

    private final String value;

    HELP_VIDEOS(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  /** The type an added video is saved with: a YouTube video, or a live stream. */
  public enum RESOURCE_VIDEO_TYPE {
    /**
     * These strings are the same as Utility.VIDEO_TYPE's YOUTUBE_HTML and YOUTUBE_LIVE types.
     */
    YOUTUBE_HOSTED("youtube_html"), YOUTUBE_LIVE("youtube_live");

    private final String value;

    RESOURCE_VIDEO_TYPE(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  /** The types of the fields of a user's profile. */
  public enum USER_INFO {
    /**
     * Some values differ from the constant names: DROP_DOWN is "dropdown" and DOCUMENT_UPLOAD is
     * "document". Always compare against getValue.
     */
    TEXT("text"), EMAIL("email"), NUMBER("number"), PERCENT("percent"), MOBILE("mobile"),
    DATE("date"), RADIO("radio"), DROP_DOWN("dropdown"), DOCUMENT_UPLOAD("document"),
    SMS("sms"), PARENT("parent"), STUDENT("student");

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
    /**
     * Batch is 1 and course is 2.
     */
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
    // A null context drops the event silently, with no log and no exception.
    if (context == null) return;
    HashMap<String, Object> map = new HashMap<>();
    // Each event is sent as a one-entry map, so no other properties go with it.
    map.put("ACTION", event);
    EventLogger.Companion.getInstance().log(map, context);
  }

  public static void logEvent(String event) {
    // Uses the application-wide context, so callers without a Context can still log. If that field
    // is null, the check above drops the event.
    logEvent(ClassplusApplication.context, event);
  }

  /** An event of the user's own actions (a tutor's changes to a batch). */
  public static void logUserEvent(Context context, String event) {
    // Sent exactly like any other event; nothing about the user is added to the map.
    logEvent(context, event);
  }

  public static void logMessage(String message) {
    // Goes only to Timber's debug log, so the user never sees it.
    Timber.d(message);
  }

  public static void showMessage(Context context, String message) {
    // Uses the short duration. Toast.makeText needs a thread with a Looper, normally the main
    // thread.
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  /** How a list of resources is sorted, as the backend names it. */
  public enum SORT_TYPE {
    /**
     * Each value is the backend's field name for sorting, such as "createdAt".
     */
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
    // Forwards unchanged to logEvent, so a null context drops the click as well.
    logEvent(context, event);
  }

  public static void trackFaqClick(Context context, String event) {
    // Forwards unchanged to logEvent.
    logEvent(context, event);
  }

  public static void trackTutorFaq(String event) {
    // Uses the application context, like logEvent(String).
    logEvent(ClassplusApplication.context, event);
  }

  /** Whether a fee includes its tax or has it added on top. */
  public enum FEE_TAX {
    /**
     * Including tax is 1 and excluding tax is 2.
     */
    FEES_INCLUDING_TAX(1), FEES_EXCLUDING_TAX(2);

    private final int value;

    FEE_TAX(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  /** How a generic filter group shows its options. */
  public enum GenericFilter {
    /**
     * The constant names are FilterModel's type strings "check", "radio" and "range" in upper
     * case.
     */
    CHECK, RADIO, RANGE
  }

  /** The tabs of a user's profile, by the names the backend gives them. */
  public enum STUDENT_PROFILE_TABS {
    INFO("info"), BATCHES("batches"), COURSES("courses"), PERFORMANCE("performance"),
    PAYMENTS("payments"), ASSIGNMENTS("assignments");

    private final String value;

    STUDENT_PROFILE_TABS(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  // Batch tests and homework

  /** How a test is taken. */
  public enum TEST_TYPE {
    /**
     * Values run from 1 in declaration order; getValue is the number to send, not ordinal.
     */
    Online(1), Offline(2), Practice(3), Subjective(4);

    private final int value;

    TEST_TYPE(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  /** Where an online test runs. */
  public enum ONLINE_TEST_TYPE {
    /**
     * Values are 1 and 2, read through getValue.
     */
    CLP_CMS(1), PRO_PROFS(2);

    private final int value;

    ONLINE_TEST_TYPE(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  /** Which of a batch's students a list holds. */
  public enum BATCH_STUDENT_TYPE {
    /**
     * Values are the lowercase strings "current" and "requested".
     */
    CURRENT("current"),
    REQUESTED("requested");

    private final String value;

    BATCH_STUDENT_TYPE(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  /** A course content item's type (course overview). */
  public enum ONLINE_CONTENT_TYPE {
    /**
     * Only video is numbered here, as 1.
     */
    VIDEO(1);

    private final int value;

    ONLINE_CONTENT_TYPE(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public static void trackEvent(Context context, String event) {
    // Forwards unchanged to logEvent(Context, String).
    logEvent(context, event);
  }

  public static void logTutorEvent(Context context, String event) {
    // The audience in the method name is not recorded; the event goes through logEvent as it is.
    logEvent(context, event);
  }

  public static void logStudentEvent(Context context, String event) {
    // Identical to logTutorEvent apart from its name.
    logEvent(context, event);
  }
}
