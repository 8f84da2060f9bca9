/*
 * Shows one profile section's fields in a list, lets the user change them, and on save hands the
 * section to the presenter. Once the presenter reports success, the edited section and its row
 * position go back to the caller as the result. The section arrives as a Parcelable inside a
 * Bundle extra, both under one key, with the user id and position as int extras. The adapter is
 * given the section's own subSections list, so deletions and picked files written here show in the
 * rows and go out on save.
 */
package co.classplus.app.ui.common.edituserprofile

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.editprofile.info.InfoFieldListener
import app.ui.editprofile.info.InfoFieldsAdapter
import co.classplus.app.data.model.studentprofile.info.InfoAdapterModel
import co.classplus.app.data.model.studentprofile.info.InfoItemModel
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * Edits one section of a user's profile (text, date, choice and document fields) and saves it;
 * gives the edited section back to the screen that opened it.
 */
class EditUserProfile : BaseActivity(), EditProfileView, InfoFieldListener {

    /**
     * Filled by the activity component in onCreate, which must happen before onAttach.
     */
    @Inject
    lateinit var editPresenter: EditProfilePresenter<EditProfileView>

    private lateinit var section: InfoAdapterModel
    private var adapter: InfoFieldsAdapter? = null
    private var userId = -1
    private var position = -1

    fun getPresenter(): EditProfilePresenter<EditProfileView> = editPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_edit_user_profile)
        editPresenter.onAttach(this)
        // With no section in the intent, an empty InfoAdapterModel is used, so the screen still
        // opens.
        section = intent.getBundleExtra(bundleKey())?.getParcelable(bundleKey()) ?: InfoAdapterModel()
        // -1 marks a missing user id or position; the position is only echoed back in the result.
        userId = intent.getIntExtra(studentIdKey(), -1)
        position = intent.getIntExtra(positionKey(), -1)
        findViewById<TextView>(R.id.section_title).text = section.sectionName
        // When the section has no field list, the adapter gets an empty list of its own.
        adapter = InfoFieldsAdapter(section.subSections ?: ArrayList(), this, this)
        findViewById<RecyclerView>(R.id.rv_fields).apply {
            layoutManager = LinearLayoutManager(this@EditUserProfile)
            adapter = this@EditUserProfile.adapter
        }
        // Each tap sends the current section; the presenter checks the required fields before any
        // request.
        findViewById<Button>(R.id.save).setOnClickListener { editPresenter.saveSection(userId, section) }
    }

    override fun onDestroy() {
        // Detaching before super means the presenter's isViewAttached checks skip this view from
        // here on.
        editPresenter.onDetach()
        super.onDestroy()
    }

    fun isPermissionGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Each PermissionEnum is passed as its toString text; the answer comes back under requestCode.
     */
    fun askPermissions(requestCode: Int, vararg permissions: PermissionEnum) {
        ActivityCompat.requestPermissions(this, permissions.map { it.toString() }.toTypedArray(), requestCode)
    }

    override fun onValueChanged(position: Int, item: InfoItemModel, fromDatePicker: Boolean) {
        // Only a value set by the date picker redraws its row; other edits are left as the row
        // shows them.
        if (fromDatePicker) adapter?.notifyItemChanged(position)
    }

    override fun onViewFileClicked(item: InfoItemModel) {
        // The stored value is opened as a URI with ACTION_VIEW; if no app can view it,
        // startActivity throws ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.value)))
    }

    override fun onDeleteClicked(position: Int) {
        // The value is set to an empty string, which firstMissingField treats as blank, so a
        // required document must be picked again before saving.
        section.subSections?.get(position)?.value = ""
        adapter?.notifyItemChanged(position)
    }

    /** A picked file: the request code is the row it was picked for. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fields = section.subSections ?: return
        // Only a successful pick with a URI is stored, as its string, at that row. A code outside
        // the field indices is ignored: with 3 fields, 201 or 202 fall through.
        if (resultCode == Activity.RESULT_OK && data?.data != null && requestCode in fields.indices) {
            fields[requestCode].value = data.data.toString()
            adapter?.notifyItemChanged(requestCode)
        }
    }

    override fun onSectionSaved() {
        showToast(R.string.profile_updated)
        // The section goes back under the same Bundle-in-extra keys it came in with, along with
        // the position the caller sent.
        setResult(Activity.RESULT_OK, Intent()
            .putExtra(bundleKey(), Bundle().apply { putParcelable(bundleKey(), section) })
            .putExtra(positionKey(), position))
        finish()
    }

    companion object {
        const val documentPermissionRequestCode = 201
        const val imagePermissionRequestCode = 202

        @JvmStatic
        fun bundleKey() = "PARAM_SECTION"

        @JvmStatic
        fun studentIdKey() = "PARAM_STUDENT_ID"

        @JvmStatic
        fun positionKey() = "PARAM_POSITION"
    }
}
