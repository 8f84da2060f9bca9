/*
 * Adds a video to a batch's resources. The intent's batch, free-resource flag and parent folder
 * are placed on the view model before anything else runs. Checking the link looks it up through
 * the view model: a success shows the title and duration and enables Add, an error clears the
 * title and disables Add. Tags are fetched when the screen opens, replaced by the picker's result,
 * and shown as text. A successful save sets RESULT_OK and closes the screen; a failed save shows
 * its message.
 */
package co.classplus.app.ui.tutor.batchdetails.resources.addresource

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.ui.base.CallbackViewModelFactory
import app.ui.resources.addvideo.AddVideoViewModel
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.base.Status
import co.classplus.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.iron.psvql.R
import javax.inject.Inject

/**
 * Add video, opened from the resources' add sheet with the batch, the free-resource flag and the
 * folder: the link is looked up (AddVideoViewModel), its title shown, its tags picked from the
 * org's tags, then the video is saved and the screen closes with RESULT_OK so the list reloads.
 */
class AddResourceActivity : BaseActivity() {

    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    lateinit var viewModel: AddVideoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_add_resource)
        viewModel = ViewModelProvider(this, vmFactory).get(AddVideoViewModel::class.java)
        viewModel.batch = intent.getParcelableExtra<BatchBaseModel>("param_batch_details")
        viewModel.isBatchResource = intent.getBooleanExtra("PARAM_FREE_RESOURCE", false)
        // A missing PARENT_FOLDER_ID extra is stored as -1.
        viewModel.parentFolderId = intent.getIntExtra("PARENT_FOLDER_ID", -1)

        val link = findViewById<EditText>(R.id.et_video_link)
        val title = findViewById<TextView>(R.id.tv_video_title)
        val error = findViewById<TextView>(R.id.tv_video_error)
        val add = findViewById<Button>(R.id.btn_add_video)
        findViewById<Button>(R.id.btn_check_link).setOnClickListener {
            // Leading and trailing spaces are trimmed before the link is looked up.
            viewModel.fetchYoutubeVideo(link.text.toString().trim())
        }
        add.setOnClickListener { viewModel.addResource(link.text.toString().trim()) }
        findViewById<TextView>(R.id.tv_tags).setOnClickListener {
            // The current tag list goes to the picker, and onActivityResult replaces it with the
            // list the picker returns.
            startActivityForResult(Intent(this, SelectMultiItemActivity::class.java)
                .putParcelableArrayListExtra(SelectMultiItemActivity.PARAM_SELECTABLE_LIST, viewModel.tags), REQUEST_TAGS)
        }
        // Only a successful tags result replaces the tags, and a null list becomes an empty one;
        // errors leave the tags as they were.
        viewModel.tagsResult.observe(this) { res -> if (res.status == Status.SUCCESS) viewModel.tags = res.data ?: ArrayList() }
        viewModel.fetchTags()

        viewModel.youtubeItemResult.observe(this) { res ->
            when (res.status) {
                Status.SUCCESS -> {
                    error.visibility = View.GONE
                    val duration = res.data?.contentDetails?.duration
                    // Joins the title and the formatted duration with " · ", leaving out whichever
                    // is null; with neither present the line is empty.
                    title.text = listOfNotNull(res.data?.snippet?.title, duration?.let { viewModel.formatChatTime(it) })
                        .joinToString(" · ")
                    // Add is enabled only by a successful lookup, and any failed lookup disables
                    // it again.
                    add.isEnabled = true
                }
                Status.ERROR -> {
                    title.text = ""
                    add.isEnabled = false
                    // A failed lookup shows its message in the error view, or the generic error
                    // string when there is no message.
                    showError(error, res.error?.message)
                }
                else -> {}
            }
        }
        viewModel.shareResult.observe(this) { res ->
            when (res.status) {
                Status.SUCCESS -> {
                    // RESULT_OK is set before finish so the opener receives it.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                Status.ERROR -> showError(error, res.error?.message)
                else -> {}
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TAGS && resultCode == Activity.RESULT_OK) {
            // A cancelled pick, or one that returns no list, keeps the tags and leaves their text
            // unchanged.
            viewModel.tags = data?.getParcelableArrayListExtra<NameId>(SelectMultiItemActivity.PARAM_ITEMS) ?: return
            findViewById<TextView>(R.id.tv_tags).text = viewModel.getSelectedTagsText()
        }
    }

    private fun showError(view: TextView, message: String?) {
        // Uses the generic error string when no message is given.
        view.text = message ?: getString(R.string.some_error)
        view.visibility = View.VISIBLE
    }

    companion object {
        /**
         * The request code that onActivityResult checks to recognise the tag picker's result.
         */
        private const val REQUEST_TAGS = 1234
    }
}
