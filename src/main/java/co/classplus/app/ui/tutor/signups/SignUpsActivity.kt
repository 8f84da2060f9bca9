/*
 * Lists the org's sign-ups and, in pick mode, returns the ticked users to the caller. onCreate
 * reads PARAM_SELECTABLE, builds the adapter, re-ticks any users passed in PARAM_SELECTED_USERS,
 * and wires up the list and the Done button. It then asks dataManager for one page of sign-ups on
 * the io thread and hands the page to the adapter on the main thread. A failure shows the server's
 * message, or a generic one. The request is held in disposables, which onDestroy disposes.
 */
package co.classplus.app.ui.tutor.signups

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.videostore.recommendCourse.RecommendUser
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import e.a.a.x.c.r0.recommend.signup.SignupAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * App downloads: the users who signed up in the org's app. Opened with PARAM_SELECTABLE (to pick
 * whom to recommend a course to), they can be ticked, and Done gives the ticked ones back.
 */
class SignUpsActivity : BaseActivity() {

    /**
     * Holds the sign-ups request so onDestroy can cancel it and no late response reaches a
     * finished screen.
     */
    private val disposables = CompositeDisposable()
    private lateinit var adapter: SignupAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_ups)
        val selectable = intent.getBooleanExtra(PARAM_SELECTABLE, false)
        adapter = SignupAdapter(this, selectable)
        // The picker receives earlier picks in the same extra that Done returns, so reopening it
        // keeps them ticked. A missing extra, or one that is not an ArrayList, skips this step.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        (intent.getSerializableExtra(PARAM_SELECTED_USERS) as? ArrayList<RecommendUser>)?.let { adapter.selectUsers(it) }
        findViewById<RecyclerView>(R.id.rv_signups).apply {
            layoutManager = LinearLayoutManager(this@SignUpsActivity)
            adapter = this@SignUpsActivity.adapter
        }
        findViewById<Button>(R.id.btn_done).apply {
            // Done shows only in pick mode, so a plain list never sets a result.
            visibility = if (selectable) View.VISIBLE else View.GONE
            setOnClickListener {
                // The caller gets RESULT_OK with adapter.getSelectedUsers() under
                // PARAM_SELECTED_USERS; leaving by Back sets no result here.
                setResult(RESULT_OK, Intent().putExtra(PARAM_SELECTED_USERS, adapter.getSelectedUsers()))
                finish()
            }
        }
        // Loads only the first PAGE_SIZE (50) sign-ups, from offset 0. A response with no data or
        // no users reaches the adapter as an empty list, and a non-Retrofit error falls back to
        // something_went_wrong.
        disposables.add(dataManager.getSignups(dataManager.getToken(), PAGE_SIZE, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.updateUsers(false, it.data?.users ?: arrayListOf()) },
                { onError((it as? RetrofitException)?.errorMessage ?: getString(R.string.something_went_wrong)) }))
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        const val PARAM_SELECTABLE = "PARAM_SELECTABLE"
        const val PARAM_SELECTED_USERS = "PARAM_SELECTED_USERS"
        private const val PAGE_SIZE = 50
    }
}
