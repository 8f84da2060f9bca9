/*
 * Declares no fields, so Gson reads any JSON object into an empty instance.
 */
package co.classplus.app.data.model.wellenia.statsTilesCards;

import com.google.gson.annotations.SerializedName;

public class StatsTilesData {
}
