/*
 * With no fields declared, Gson fills nothing when parsing into it.
 */
package co.classplus.app.data.model.wellenia.Info;

import com.google.gson.annotations.SerializedName;

public class InfoTwoModel {
}
