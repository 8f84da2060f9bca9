package app.deeplink;

import java.util.Locale;

/**
 * Helpers the lists share for dates and searches.
 */
public final class DateUtils2 {

  private DateUtils2() {
  }

  /** Whether the text holds the query, ignoring case; a null text matches nothing. */
  public static boolean matchesQuery(String text, String query) {
    if (text == null || query == null) return false;
    return text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
  }
}
