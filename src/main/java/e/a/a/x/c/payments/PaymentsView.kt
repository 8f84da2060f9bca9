/*
 * Callbacks the presenter drives: showPayments with loaded data, or showEmptyState when every
 * instalment group is empty.
 */
package e.a.a.x.c.payments

import app.ui.base.BaseMvpView
import co.classplus.app.data.model.studentprofile.payments.PaymentsResponseModel

/** The profile's payments tab. */
interface PaymentsView : BaseMvpView {
    fun showPayments(data: PaymentsResponseModel.Data.ResponseData?)
    fun showEmptyState()
    fun loadPayments()
}
