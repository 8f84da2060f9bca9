/*
 * Asks the backend for a lead, either for an instalment through the session, or from a link's
 * name, school and variables. It reports the answer as a session action, which the home observes.
 * The request runs on the session's io scheduler, and its disposable joins the session's
 * container.
 */
package co.classplus.app.ui.base

import app.data.DataManager
import app.ui.base.SessionViewModel
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonObject

/**
 * What the links ask of a home: a lead for the user, as a query with the name and school the
 * link gives or for an instalment. The answer comes back as the session's LeadCreatedAction.
 */
class HomePresenter(private val session: SessionViewModel, private val dataManager: DataManager) {

    fun createLead(instalmentId: Int?) = session.submitInstalment(instalmentId)

    fun executeQuery(deeplinkModel: DeeplinkModel?) {
        val body = JsonObject()
        // With a null link the body stays empty and the request is still sent.
        deeplinkModel?.let {
            body.addProperty("name", it.paramOne)
            body.addProperty("school", it.paramTwo)
            // the inputs the link carries, e.g. a card's accept / reject answer
            it.variables?.let { variables -> body.add("variables", variables) }
        }
        session.compositeDisposable.add(dataManager.submitInstalment(dataManager.authorization, body)
            .subscribeOn(session.schedulerProvider.io())
            .observeOn(session.schedulerProvider.ui())
            .subscribe({ session.publishAction(SessionViewModel.Actions.Action.LeadCreatedAction(it)) },
                { session.publishAction(SessionViewModel.Actions.Action.MessageAction((it as? RetrofitException)?.errorMessage)) }))
    }
}
