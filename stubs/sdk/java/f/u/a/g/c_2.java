// Stand-in for the SurveyMonkey SDK's survey-fetching task, which the app calls under the shortened name f.u.a.g.c_2.
package f.u.a.g;

import android.os.AsyncTask;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

/**
 * Fetches a survey by its link in the background and hands its answer ({"survey_status":
 * {"collector_closed": ..}, "html": ..}) to onPostExecute. SurveyMonkey's service can't be reached
 * here: a survey is answered only when a test published it; any other link answers null.
 */
public class c_2 extends AsyncTask<String, Void, JSONObject> {

  private static final Map<String, JSONObject> SURVEYS = new ConcurrentHashMap<>();

  @Override
  protected JSONObject doInBackground(String... urls) {
    if (urls.length == 0 || urls[0] == null) return null;
    String url = urls[0];
    String code = url.startsWith(f.u.a.h.a.SURVEY_BASE) ? url.substring(f.u.a.h.a.SURVEY_BASE.length()) : url;
    int query = code.indexOf('?');
    return SURVEYS.get(query >= 0 ? code.substring(0, query) : code);
  }

  /** For a test only: the survey of that code answers with its page, open or closed. */
  public static void publish(String code, String html, boolean collectorClosed) {
    try {
      JSONObject status = new JSONObject().put("collector_closed", collectorClosed);
      SURVEYS.put(code, new JSONObject().put("survey_status", status).put("html", html));
    } catch (org.json.JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** For a test only: forgets every survey. */
  public static void reset() {
    SURVEYS.clear();
  }
}
