/*
 * Lists one study material folder's subfolders and files, fetched once in onCreate for the folder
 * id in the intent. The request runs on io and answers on ui, filling the adapter with the folders
 * and attachments. On failure it shows the backend's message, or a generic one. The adapter asks
 * this screen for the folder name and for per-name duplicate counts. The counts live only as long
 * as this activity, so each folder level counts its names on its own.
 */
package co.classplus.app.ui.common.freeresources

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.rx.SchedulerProvider
import app.ui.material.holders.MaterialAdapter
import co.classplus.app.data.model.freeresources.FolderModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Study material: the folders and files of a folder (PARAM_ID, the top without it) in the
 * material list; a folder opens in another of these screens, a file as its row opens it.
 */
class FreeResourcesActivity : BaseActivity(), MaterialAdapter.ActionListener {

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    private val adapter = MaterialAdapter(this, false, true, false)
    /**
     * Keys may be null; a name never seen counts as 0.
     */
    private val duplicates = HashMap<String?, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_free_resources)
        intent.getStringExtra(PARAM_FOLDER_NAME)?.let { title = it }
        findViewById<RecyclerView>(R.id.rv_material).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Held in disposables, so onDestroy cancels it before an answer can reach a finished
        // screen.
        disposables.add(dataManager.getStudyMaterial(dataManager.authToken, intent.getIntExtra(PARAM_ID, 0))
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ adapter.setItems(it.data.folders, it.data.attachments) },
                { onError((it as? RetrofitException)?.errorMessage ?: getString(R.string.something_went_wrong)) }))
    }

    override fun onDestroy() {
        // dispose rather than clear: the container takes no more work after this, as the screen is
        // ending.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onFolderClick(model: FolderModel) {
        // The child gets its own id and name, so its title and getFolderName are the child
        // folder's.
        startActivity(Intent(this, FreeResourcesActivity::class.java)
            .putExtra(PARAM_ID, model.id)
            .putExtra(PARAM_FOLDER_NAME, model.name))
    }

    override fun getFolderName(): String? = intent.getStringExtra(PARAM_FOLDER_NAME)

    override fun onRenameRequired(fileName: String?) {
        // Each call raises the name's count by one: the first call gives 0 to 1, the second 1 to
        // 2, and getDuplicateCount then returns that number.
        duplicates[fileName] = getDuplicateCount(fileName) + 1
    }

    override fun getDuplicateCount(fileName: String?): Int = duplicates[fileName] ?: 0

    companion object {
        const val PARAM_ID = "PARAM_ID"
        const val PARAM_FOLDER_NAME = "PARAM_FOLDER_NAME"
    }
}
