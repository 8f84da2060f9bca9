package co.classplus.app.ui.common.settings

import app.ui.bare.BareActivity

/**
 * Settings: a bare screen that shows its title.
 */
class SettingsActivity : BareActivity()
