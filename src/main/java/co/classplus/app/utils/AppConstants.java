package co.classplus.app.utils;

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
