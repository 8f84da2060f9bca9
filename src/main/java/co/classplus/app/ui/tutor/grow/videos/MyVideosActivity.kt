package co.classplus.app.ui.tutor.grow.videos

import app.ui.bare.BareActivity

/**
 * My videos: a bare screen that shows its title.
 */
class MyVideosActivity : BareActivity()
