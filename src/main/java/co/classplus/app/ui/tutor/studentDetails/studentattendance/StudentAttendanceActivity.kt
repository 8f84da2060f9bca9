package co.classplus.app.ui.tutor.studentDetails.studentattendance

import app.ui.bare.BareActivity

/**
 * A student's attendance history in a batch ("PARAM_BATCH_CODE", "PARAM_BATCH_ID",
 * "PARAM_BATCH_CREATED_DATE", "PARAM_STUDENT"): a bare screen that shows its title.
 */
class StudentAttendanceActivity : BareActivity()
