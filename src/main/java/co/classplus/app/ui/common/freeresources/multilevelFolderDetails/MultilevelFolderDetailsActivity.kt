package co.classplus.app.ui.common.freeresources.multilevelFolderDetails

import android.os.Bundle
import app.ui.batch.resources.ResourcesFragment
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.utils.AppConstants

/**
 * A folder of a batch's resources, opened from the resources list with the folder's extras: the
 * resources list of that folder (PARAM_ID), titled with its name.
 */
class MultilevelFolderDetailsActivity : BaseActivity(), ResourcesFragment.ResourceListener {

    private val fragment get() = supportFragmentManager.findFragmentById(android.R.id.content) as? ResourcesFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("PARAM_FOLDER_NAME")?.let { title = it }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ResourcesFragment.newInstance(
                intent.getParcelableExtra("param_batch_details"), intent.getParcelableExtra("param_coowner_settings"),
                intent.getBooleanExtra("PARAM_FREE_RESOURCE", false), intent.getIntExtra("PARAM_ID", 0))).commitNow()
        }
    }

    /** A tutor, as on the batch's screen; the list checks ownership and co-owner rights itself. */
    override fun hasOwnerAccess(): Boolean = dataManager.userType == AppConstants.ROLE_TYPE.TUTOR.value

    /** The list asks for its first page once its views are set up. */
    override fun refreshData() {
        fragment?.reloadData()
    }
}
