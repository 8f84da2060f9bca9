/*
 * No fields are declared, so Gson keeps none of the parsed JSON.
 */
package co.classplus.app.data.model.wellenia.StatsCard;

import com.google.gson.annotations.SerializedName;

public class StatsCardModel {
}
