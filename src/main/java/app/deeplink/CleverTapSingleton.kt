package app.deeplink

import android.content.Context
import com.clevertap.android.sdk.CleverTapAPI
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's handle on CleverTap, which sends the app's events and push tokens to its account.
 */
@Singleton
class CleverTapSingleton @Inject constructor() {

    /**
     * The default CleverTap instance, or null when the app has no CleverTap account set up.
     */
    fun getInstance(context: Context): CleverTapAPI? = CleverTapAPI.getDefaultInstance(context)
}
