/*
 * Has no fields, so any JSON parsed into it is dropped.
 */
package co.classplus.app.data.model.wellenia.CourseListingCard;

import com.google.gson.annotations.SerializedName;

public class CourseListingCardModel {
}
