/*
 * A class with no fields: Gson parsing into it fills nothing.
 */
package co.classplus.app.data.model.wellenia.Continue;

import com.google.gson.annotations.SerializedName;

public class ContinueLearningModel {
}
