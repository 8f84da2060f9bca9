/*
 * Builds the intent that opens the category screen, putting the category id under
 * PARAM_CATEGORY_ID and the click source, which may be null, under PARAM_CLICKED_SOURCE.
 */
package co.classplus.app.ui.common.videostore.categoryListing

import android.content.Context
import android.content.Intent
import app.ui.bare.BareActivity

/**
 * Categories: a bare screen that shows its title.
 */
class CategoryListingActivity : BareActivity() {

    companion object {
        fun createIntent(context: Context, categoryId: Int, clickSource: String?): Intent =
            Intent(context, CategoryListingActivity::class.java)
                .putExtra("PARAM_CATEGORY_ID", categoryId).putExtra("PARAM_CLICKED_SOURCE", clickSource)
    }
}
