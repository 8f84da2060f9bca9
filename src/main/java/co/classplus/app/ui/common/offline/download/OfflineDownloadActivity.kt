package co.classplus.app.ui.common.offline.download

import app.ui.bare.BareActivity

/**
 * Downloads: a bare screen that shows its title.
 */
class OfflineDownloadActivity : BareActivity()
