package co.classplus.app.ui.tutor.batchdetails.homework.detail

import app.ui.bare.BareActivity

/**
 * Assignment: a bare screen that shows its title.
 */
class HomeworkDetailActivity : BareActivity()
