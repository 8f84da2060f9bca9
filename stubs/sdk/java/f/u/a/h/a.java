// Stand-in for the SurveyMonkey SDK's survey-link helper, which the app calls under the shortened name f.u.a.h.a.
package f.u.a.h;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import org.json.JSONObject;

/** Builds a survey's link from its code and the custom variables sent with it. */
public final class a {

  /** Where the surveys are served: SurveyMonkey's survey service. */
  public static final String SURVEY_BASE = "https://www.surveymonkey.com/r/";

  private a() {
  }

  /** The survey's link: its code, and each custom variable as a query parameter. */
  public static String b(String code, JSONObject params) {
    StringBuilder url = new StringBuilder(SURVEY_BASE).append(code);
    if (params != null) {
      char sep = '?';
      for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
        String key = keys.next();
        url.append(sep).append(key).append('=')
            .append(URLEncoder.encode(params.optString(key), StandardCharsets.UTF_8));
        sep = '&';
      }
    }
    return url.toString();
  }
}
