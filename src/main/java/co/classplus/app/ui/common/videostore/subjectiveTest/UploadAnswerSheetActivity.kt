package co.classplus.app.ui.common.videostore.subjectiveTest

import app.ui.bare.BareActivity

/**
 * Upload answer sheet: a bare screen that shows its title.
 */
class UploadAnswerSheetActivity : BareActivity()
