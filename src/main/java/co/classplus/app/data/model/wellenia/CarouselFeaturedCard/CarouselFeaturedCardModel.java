/*
 * Declares no fields, so Gson keeps none of the JSON it parses into it.
 */
package co.classplus.app.data.model.wellenia.CarouselFeaturedCard;

import com.google.gson.annotations.SerializedName;

public class CarouselFeaturedCardModel {
}
