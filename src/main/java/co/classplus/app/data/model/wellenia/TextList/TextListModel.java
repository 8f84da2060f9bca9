/*
 * Has no fields; parsing into it with Gson keeps no data.
 */
package co.classplus.app.data.model.wellenia.TextList;

import com.google.gson.annotations.SerializedName;

public class TextListModel {
}
