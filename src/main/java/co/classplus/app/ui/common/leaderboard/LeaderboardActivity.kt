/*
 * Picks which leaderboard fragment to build from the intent's extras, places it in the container
 * on a first start, and enables the share button as the fragment reports its sharing state. A test
 * passed as "param_test" is first rewritten into BATCH extras, so the same choice covers it.
 * Sharing writes the fragment's bitmap to a PNG in the cache and sends it through a FileProvider
 * URI with the text. When there is no bitmap, the text is sent alone.
 */
package co.classplus.app.ui.common.leaderboard

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.core.content.FileProvider
import app.leaderboard.LeaderboardFragment
import co.classplus.app.data.model.base.TestBaseModel
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import java.io.File

/**
 * Hosts the leaderboard of a test, a batch's test or a course's content, as the extras name it
 * (PARAM_TYPE_VIEW INSTITUTE, BATCH or COURSE), and shares it as an image with its text. A batch
 * test the tests tab passes ("param_test") is shown as its leaderboard in the batch.
 */
open class LeaderboardActivity : BaseActivity(), LeaderboardFragment.LeaderboardListener {

    /**
     * Looked up on each use, so it finds both the fragment onCreate adds and the one restored
     * after recreation.
     */
    private val fragment get() = supportFragmentManager.findFragmentById(R.id.leaderboard_container) as? LeaderboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard)
        findViewById<Button>(R.id.share_button).apply {
            // Disabled until onSharingChanged allows it.
            isEnabled = false
            setOnClickListener { share() }
        }
        intent.getParcelableExtra<TestBaseModel>("param_test")?.let {
            // Writes into the activity's own intent, so a recreated screen reads the same extras.
            // A test with no batchTestId gets -1, and the extra is still present, which sends it
            // to a batch branch below.
            intent.putExtra(PARAM_TYPE_VIEW, "BATCH").putExtra(PARAM_TEST_ID, it.testId)
                .putExtra(PARAM_BATCH_TEST_ID, it.batchTestId ?: -1)
        }
        // Only on a first start; after recreation the fragment manager brings the fragment back.
        if (savedInstanceState == null) {
            val type = intent.getStringExtra(PARAM_TYPE_VIEW) ?: "INSTITUTE"
            val testId = intent.getIntExtra(PARAM_TEST_ID, -1)
            val limit = intent.getIntExtra(PARAM_LIMIT, -1)
            // Order matters. COURSE wins whatever else is set. Next, a batch test id with a limit
            // (say 3) gives the limited instance. A batch test id alone, even -1, gives the batch
            // instance. Otherwise the plain test instance is used, and a limit without a batch
            // test id is ignored.
            val leaderboard = when {
                type == "COURSE" -> LeaderboardFragment.newCourseInstance(limit,
                    intent.getIntExtra(PARAM_CONTENT_ID, -1), intent.getIntExtra(PARAM_COURSE_ID, -1), type)
                intent.hasExtra(PARAM_BATCH_TEST_ID) && limit != -1 -> LeaderboardFragment.newLimitedBatchTestInstance(
                    limit, type, testId, intent.getIntExtra(PARAM_BATCH_TEST_ID, -1))
                intent.hasExtra(PARAM_BATCH_TEST_ID) -> LeaderboardFragment.newBatchTestInstance(
                    type, testId, intent.getIntExtra(PARAM_BATCH_TEST_ID, -1))
                else -> LeaderboardFragment.newTestInstance(type, testId)
            }
            // commitNow puts the fragment in place before onCreate returns.
            supportFragmentManager.beginTransaction().replace(R.id.leaderboard_container, leaderboard).commitNow()
        }
    }

    override fun onSharingChanged(isSharingAllowed: Boolean, isSharing: Boolean) {
        // Enabled only while sharing is allowed and no share is under way.
        findViewById<Button>(R.id.share_button).isEnabled = isSharingAllowed && !isSharing
    }

    /** The first rows as an image, with the leaderboard's text, to the app the user picks. */
    private fun share() {
        // Nothing happens when the fragment or its content is missing.
        val content = fragment?.sharingContent ?: return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content.text)
        content.bitmap?.let { bitmap ->
            val file = File(File(cacheDir, "posters").apply { mkdirs() }, "leaderboard.png")
            file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
            send.setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(send, getString(R.string.share)))
    }

    companion object {
        const val PARAM_TYPE_VIEW = "PARAM_TYPE_VIEW"
        const val PARAM_TEST_ID = "PARAM_TEST_ID"
        const val PARAM_BATCH_TEST_ID = "PARAM_BATCH_TEST_ID"
        const val PARAM_LIMIT = "PARAM_LIMIT"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_CONTENT_ID = "PARAM_CONTENT_ID"
    }
}
