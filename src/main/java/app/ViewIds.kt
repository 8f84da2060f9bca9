package app

import co.iron.psvql.R

/**
 * Ids of views that the code finds by id inside an included layout.
 */
object ViewIds {
    val tvCreditsWarning = R.id.tv_credits_warning
}
