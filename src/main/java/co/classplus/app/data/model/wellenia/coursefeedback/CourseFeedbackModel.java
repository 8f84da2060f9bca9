/*
 * An empty class: Gson keeps none of the JSON it parses into it.
 */
package co.classplus.app.data.model.wellenia.coursefeedback;

import com.google.gson.annotations.SerializedName;

public class CourseFeedbackModel {
}
