/*
 * Reads the stored organization details JSON through the application's data manager and parses it
 * with Gson on every call, caching nothing.
 */
package app.ui.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import com.google.gson.Gson

/**
 * What the sheets of an activity share: the org the app belongs to.
 */
class BottomSheetBaseActivityViewModel(application: Application) : AndroidViewModel(application) {

    /** The org's name from the stored org details, or null before any are stored. */
    fun instituteName(): String? {
        // The application must be a ClassplusApplication, else this cast throws.
        val json = (getApplication<Application>() as ClassplusApplication).appComponent.dataManager()
            .getOrganizationDetailsJson() ?: return null
        // Gson throws on malformed JSON; the ?. covers a parse that yields null.
        return Gson().fromJson(json, OrganizationDetails::class.java)?.orgName
    }
}
