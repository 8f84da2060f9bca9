package co.classplus.app.ui.common.game

import app.ui.bare.BareActivity

/**
 * Games: a bare screen that shows its title.
 */
class GameZopWebViewActivity : BareActivity()
