package co.classplus.app.ui.tutor.grow.posters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import app.deeplink.ImageLoader
import app.tutor.grow.posteredit.CoachMarkHelper
import app.tutor.grow.posteredit.DownloadAndShareBottomSheet
import app.tutor.grow.posteredit.EditPosterSheet
import app.ui.base.CallbackViewModelFactory
import co.classplus.app.data.model.grow.posters.PosterItemModel
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import grow.posters.viewmodel.PosterViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A poster to edit and share: its template image with the texts written on it, the organisation's
 * name and the WhatsApp number. Edit opens the edit sheet; share opens the download-and-share sheet,
 * which fetches the poster's image, draws it with the texts on it and saves it or hands it to the
 * app the user picks.
 */
class EditPosterActivity : BaseActivity(), DownloadAndShareBottomSheet.OnClickShareListener {

    /** Which of the sheet's fields the poster has. */
    data class EditableFields(
        val showHeading: Boolean,
        val showTitle1: Boolean,
        val showTitle2: Boolean,
        val showTitle3: Boolean,
        val showTip1: Boolean,
        val showTip2: Boolean,
        val showTip3: Boolean,
        val showTip4: Boolean,
        val showOrgName: Boolean,
        val showWhatsApp: Boolean,
    ) : java.io.Serializable

    @Inject
    lateinit var vmFactory: CallbackViewModelFactory

    @Inject
    lateinit var coachMarkHelper: CoachMarkHelper

    private lateinit var viewModel: PosterViewModel
    private lateinit var poster: PosterItemModel
    private var orgName = ""
    private var phone = ""
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_edit_poster)
        val item = intent.getSerializableExtra(PARAM_POSTER) as? PosterItemModel
        if (item == null) {
            finish()
            return
        }
        poster = item
        viewModel = ViewModelProvider(this, vmFactory)[PosterViewModel::class.java]
        orgName = viewModel.base.getStoredOrganizationDetails()?.orgName ?: ""
        phone = dataManager.userMobile ?: ""

        ImageLoader.loadImage(findViewById(R.id.iv_template), poster.templateImage)
        showTexts()
        findViewById<Button>(R.id.btn_edit).setOnClickListener { openEditSheet() }
        // A sheet the framework recreated after a configuration change gets the listener again.
        (supportFragmentManager.findFragmentByTag(EditPosterSheet::class.java.simpleName) as? EditPosterSheet)?.listener = editListener
        findViewById<Button>(R.id.btn_share).setOnClickListener {
            DownloadAndShareBottomSheet.newInstance().show(supportFragmentManager, DownloadAndShareBottomSheet::class.java.simpleName)
        }
        showCoachMark()
    }

    /** Each coach mark shows until its button is tapped, one per visit: edit first, then share. */
    private fun showCoachMark() {
        when (dataManager.coachMarkStep) {
            COACH_MARK_EDIT -> coachMarkHelper.showCoachMark(
                findViewById(R.id.btn_edit), getString(R.string.coach_mark_edit), getString(R.string.got_it),
                Gravity.TOP, dataManager, COACH_MARK_EDIT, this
            )
            COACH_MARK_SHARE -> coachMarkHelper.showCoachMark(
                findViewById(R.id.btn_share), getString(R.string.coach_mark_share), getString(R.string.got_it),
                Gravity.TOP, dataManager, COACH_MARK_SHARE, this
            )
        }
    }

    private fun showTexts() {
        setText(R.id.tv_heading, poster.heading)
        setText(R.id.tv_title1, poster.title1)
        setText(R.id.tv_title2, poster.title2)
        setText(R.id.tv_title3, poster.title3)
        setText(R.id.tv_tip1, poster.tip_1)
        setText(R.id.tv_tip2, poster.tip_2)
        setText(R.id.tv_tip3, poster.tip_3)
        setText(R.id.tv_tip4, poster.tip_4)
        setText(R.id.tv_org_name, orgName)
        setText(R.id.tv_whatsapp, phone)
    }

    private fun setText(id: Int, text: String?) {
        findViewById<TextView>(id).apply {
            this.text = text
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun openEditSheet() {
        val fields = EditableFields(
            showHeading = !poster.heading.isNullOrEmpty(),
            showTitle1 = !poster.title1.isNullOrEmpty(),
            showTitle2 = !poster.title2.isNullOrEmpty(),
            showTitle3 = !poster.title3.isNullOrEmpty(),
            showTip1 = !poster.tip_1.isNullOrEmpty(),
            showTip2 = !poster.tip_2.isNullOrEmpty(),
            showTip3 = !poster.tip_3.isNullOrEmpty(),
            showTip4 = !poster.tip_4.isNullOrEmpty(),
            showOrgName = true,
            showWhatsApp = true,
        )
        EditPosterSheet.create(poster, orgName, phone, fields).apply {
            listener = editListener
        }.show(supportFragmentManager, EditPosterSheet::class.java.simpleName)
    }

    private val editListener = EditPosterSheet.EditListener { posterItem, org, whatsapp ->
        poster = posterItem
        orgName = org
        phone = whatsapp
        showTexts()
    }

    override fun onWhatsAppShare() = share(WHATSAPP_PACKAGE)

    override fun onFacebookShare() = share(FACEBOOK_PACKAGE)

    override fun onMoreOptionsShare() = share(null)

    override fun onDownloadShare() {
        fetchImage(File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "poster_${poster.id}.png")) {
            showToast(R.string.poster_saved)
        }
    }

    /** Shares the poster's image with the app of the package, or with the app the user picks. */
    private fun share(packageName: String?) {
        fetchImage(File(File(cacheDir, "posters"), "poster_${poster.id}.png")) { file ->
            val uri = FileProvider.getUriForFile(this, "${this.packageName}.fileprovider", file)
            val send = Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                if (packageName != null) startActivity(send.setPackage(packageName))
                else startActivity(Intent.createChooser(send, getString(R.string.share)))
            } catch (e: ActivityNotFoundException) {
                showToast(R.string.app_not_installed)
            }
        }
    }

    /** Draws the poster with its texts into the file and tells the backend that the poster was used. */
    private fun fetchImage(file: File, onSaved: (File) -> Unit) {
        viewModel.fetchPoster(poster.id)
        val url = poster.templateImage ?: return showToast(R.string.error_occured)
        showLoading()
        disposables.add(Single.fromCallable { download(url) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { renderPoster(it) }
            .observeOn(Schedulers.io())
            .map { save(it, file) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoading()
                onSaved(it)
            }, {
                hideLoading()
                showToast(R.string.error_occured)
            }))
    }

    /** The image fitted as the screen fits it, with the texts shown on it drawn at their places. */
    private fun renderPoster(image: Bitmap): Bitmap {
        val template = findViewById<ImageView>(R.id.iv_template)
        val bitmap = Bitmap.createBitmap(template.width, template.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(image, Matrix().apply {
            setRectToRect(RectF(0f, 0f, image.width.toFloat(), image.height.toFloat()),
                RectF(0f, 0f, template.width.toFloat(), template.height.toFloat()), Matrix.ScaleToFit.CENTER)
        }, null)
        val origin = IntArray(2).also { template.getLocationInWindow(it) }
        val at = IntArray(2)
        listOf(
            R.id.tv_heading, R.id.tv_title1, R.id.tv_title2, R.id.tv_title3, R.id.tv_tip1,
            R.id.tv_tip2, R.id.tv_tip3, R.id.tv_tip4, R.id.tv_org_name, R.id.tv_whatsapp
        ).map { findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.forEach { tv ->
            tv.getLocationInWindow(at)
            canvas.save()
            canvas.translate((at[0] - origin[0]).toFloat(), (at[1] - origin[1]).toFloat())
            tv.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    private fun save(bitmap: Bitmap, file: File): File {
        file.parentFile?.mkdirs()
        file.outputStream().use {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) throw IOException("Could not write $file")
        }
        return file
    }

    private fun download(url: String): Bitmap {
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()} for $url")
            return BitmapFactory.decodeStream(body.byteStream()) ?: throw IOException("No image at $url")
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        const val PARAM_POSTER = "PARAM_POSTER"
        const val COACH_MARK_EDIT = 0
        const val COACH_MARK_SHARE = 1
        const val WHATSAPP_PACKAGE = "com.whatsapp"
        const val FACEBOOK_PACKAGE = "com.facebook.katana"

        fun createIntent(context: Context, poster: PosterItemModel): Intent =
            Intent(context, EditPosterActivity::class.java).putExtra(PARAM_POSTER, poster)
    }
}
