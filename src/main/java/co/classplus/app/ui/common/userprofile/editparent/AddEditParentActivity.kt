package co.classplus.app.ui.common.userprofile.editparent

import app.ui.bare.BareActivity

/**
 * Adding a parent to a student ("EXTRA_STUDENT_ID"), or editing one ("EXTRA_PARENT_ID",
 * "EXTRA_USER_NAME", "EXTRA_USER_NUMBER"): a bare screen that shows its title.
 */
class AddEditParentActivity : BareActivity()
