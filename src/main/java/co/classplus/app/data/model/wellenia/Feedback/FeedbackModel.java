/*
 * Declares no fields, so Gson keeps no data when parsing into it.
 */
package co.classplus.app.data.model.wellenia.Feedback;

import com.google.gson.annotations.SerializedName;

public class FeedbackModel {
}
