/*
 * Empty class: no fields, so Gson parsing into it keeps nothing.
 */
package co.classplus.app.data.model.wellenia.FocusContent;

import com.google.gson.annotations.SerializedName;

public class FocusContentModel {
}
