/*
 * Fetches a list of schemes once in onCreate and shows it in a RecyclerView. The reply's data goes
 * to the adapter on the main thread. A failure shows the server's message if the error is a
 * RetrofitException that carries one, and a generic string otherwise.
 */
package zentelix.scheme.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BaseActivity
import co.iron.psvql.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The EMI schemes a course may be paid by, opened from a course's page. */
class ZenteLixSchemesActivity : BaseActivity() {

    /**
     * Owned by this activity alone and disposed in onDestroy, so a reply that arrives after that
     * is never delivered.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zentelix_schemes)
        // The adapter is attached before the request starts, so the reply always has a list to
        // fill.
        val adapter = ZenteLixSchemeAdapter()
        findViewById<RecyclerView>(R.id.rv_schemes).apply {
            layoutManager = LinearLayoutManager(this@ZenteLixSchemesActivity)
            this.adapter = adapter
        }
        // Runs on every onCreate, including after a configuration change, so each new instance
        // sends a fresh request.
        disposables.add(dataManager.getZenteLixSchemes(dataManager.getToken())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.submitSchemes(it.data) },
                { onError((it as? RetrofitException)?.errorMessage ?: getString(R.string.something_went_wrong)) }))
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
