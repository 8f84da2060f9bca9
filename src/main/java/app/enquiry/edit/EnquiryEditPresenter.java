/*
 * Sends an edited enquiry to the server and reports the outcome to the attached view. editEnquiry
 * shows a loading state, builds a JSON body from the enquiry and subscribes on the IO scheduler,
 * with results delivered on the UI scheduler; the subscription is added to the shared
 * CompositeDisposable. On failure, the enquiry and caretaker id are packed into a Bundle under the
 * Edit_Enquiry_API tag so that retryApi can rebuild the same call. The callbacks do nothing once
 * the view has detached.
 */
package app.enquiry.edit;

import android.os.Bundle;

import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.enquiry.Enquiry;
import co.classplus.app.data.network.retrofit.RetrofitException;
import co.classplus.app.ui.base.BasePresenter;
import co.classplus.app.utils.AppConstants;
import co.iron.psvql.R;

import app.data.DataManager;
import app.deeplink.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class EnquiryEditPresenter<V extends EnquiryEditMvpView> extends BasePresenter<V> implements EnquiryEditMvpPresenter<V> {

    @Inject
    public EnquiryEditPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void editEnquiry(Enquiry enquiry, int caretakerTutorId) {
        getMvpView().showLoading();

        // A caretaker id of -1 is sent as null, so the sentinel never reaches the request. For
        // example, getCaretakerTutorId returns 42 for a tutor whose user id is 42, and it returns
        // -1, sent as null, for any other role.
        getCompositeDisposable().add(getDataManager()
                .updateEnquiry(getDataManager().getAccessToken(), enquiry.getId(), buildEditEnquiryRequest(enquiry), (caretakerTutorId == -1) ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onEditEnquirySuccess(enquiry, response),
                        throwable -> onEditEnquiryFailure(enquiry, caretakerTutorId, throwable)));
    }

    @Override
    public int getCaretakerTutorId() {
        // Only a tutor has a caretaker tutor id; -1 means none
        if (getDataManager().getUserType() == AppConstants.ROLE_TYPE.TUTOR.getValue())
            return getDataManager().getUserId();

        return -1;
    }

    private void onEditEnquiryFailure(Enquiry enquiry, int caretakerTutorId, Throwable throwable) throws Exception {
        // If the view has gone, the loader is left as is and nothing is saved for a retry.
        if (!isViewAttached()) return;

        getMvpView().hideLoading();

        Bundle subBundle = new Bundle();
        subBundle.putParcelable("param_enquiry", enquiry);
        subBundle.putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId);
        // Only RetrofitException failures reach handleError and so can be retried; any other
        // throwable just hides the loader.
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, subBundle, "Edit_Enquiry_API");
    }

    private void onEditEnquirySuccess(Enquiry enquiry, BaseResponseModel response) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        getMvpView().showToast(R.string.enquiry_editing_success_msg);
        // The view receives the local enquiry object that was sent, not data parsed from the
        // response.
        getMvpView().onEnquiryEdited(enquiry);
    }

    /**
     * Maps the enquiry's fields to JSON properties. The id is not in the body because
     * updateEnquiry takes it as a separate argument.
     */
    public final JsonObject buildEditEnquiryRequest(Enquiry enquiry) {
        JsonObject body = new JsonObject();

        body.addProperty("name", enquiry.getName());
        body.addProperty("mobile", enquiry.getMobile());
        body.addProperty("subject", enquiry.getSubject());
        body.addProperty("subject", enquiry.getSubject());
        body.addProperty("assignedLead", enquiry.getAssignedLead());
        body.addProperty("source", enquiry.getSource());
        body.addProperty("notes", enquiry.getNotes());
        body.addProperty("createdAt", enquiry.getCreatedAt());
        body.addProperty("sendSMS", enquiry.getSendSms());

        return body;
    }

    @Override
    public void retryApi(Bundle bundle, String apiTag) {
        if (apiTag.equals("Edit_Enquiry_API")) {
            // The keys read here must match those written in onEditEnquiryFailure; any other tag
            // is ignored.
            int caretakerTutorId = bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID");
            editEnquiry(bundle.getParcelable("param_enquiry"), caretakerTutorId);
        }
    }
}
