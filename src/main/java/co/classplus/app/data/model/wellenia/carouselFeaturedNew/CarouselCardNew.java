/*
 * Declares no fields, so Gson parsing into it fills nothing.
 */
package co.classplus.app.data.model.wellenia.carouselFeaturedNew;

import com.google.gson.annotations.SerializedName;

public class CarouselCardNew {
}
