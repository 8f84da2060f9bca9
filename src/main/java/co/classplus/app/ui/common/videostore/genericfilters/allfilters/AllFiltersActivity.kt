package co.classplus.app.ui.common.videostore.genericfilters.allfilters

import app.ui.bare.BareActivity

/**
 * All of a filter group's options (SEE ALL in the filter sheet): a bare screen that shows its title.
 */
class AllFiltersActivity : BareActivity()
