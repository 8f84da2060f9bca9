package co.classplus.app.ui.common.freeresources.multilevelFolderDetails

import app.ui.bare.BareActivity

/**
 * Folder: a bare screen that shows its title.
 */
class MultilevelFolderDetailsActivity : BareActivity()
