package co.classplus.app.ui.common.freeresources.studymaterial.newfolder

import app.ui.bare.BareActivity

/**
 * Folder: a bare screen that shows its title.
 */
class NewFolderActivity : BareActivity()
