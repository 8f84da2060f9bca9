package co.classplus.app.ui.common.freeresources.selecttags

import app.ui.bare.BareActivity

/**
 * Tags: a bare screen that shows its title.
 */
class SelectTagsActivity : BareActivity()
