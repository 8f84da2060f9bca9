/*
 * Has no fields, so any JSON that Gson parses into it is lost.
 */
package co.classplus.app.data.model.wellenia.ezcred;

import com.google.gson.annotations.SerializedName;

public class EzCredCardModel {
}
