package co.classplus.app.ui.common.videostore.batchdetail

import android.os.Bundle
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R

/**
 * One course of the store, opened with its "PARAM_COURSE_ID" and "PARAM_COURSE_NAME".
 */
class OnlineBatchDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        title = intent.getStringExtra("PARAM_COURSE_NAME")
    }
}
