/*
 * Holds the fee record being viewed or edited, an instalment list and an all-selected flag, and
 * runs the fetch, delete, create and update calls for that record. Each call shows a loading
 * state, subscribes on the IO scheduler, observes on the UI scheduler and adds its subscription to
 * the shared CompositeDisposable. setFeeRecord must run before any call or amount method because
 * they read the feeRecord field, and a successful fetch replaces that field. Failures store the
 * caretaker tutor id in a Bundle under an API tag, which retryApi uses to repeat the matching
 * call. The amount helpers compute totals locally from the stored record and instalments.
 */
package app.platform.core.ui.feature.payments.records.feerecord;

import android.os.Bundle;
import android.text.TextUtils;

import co.classplus.app.ClassplusApplication;
import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.base.StudentBaseModel;
import co.classplus.app.data.model.payments.feerecord.FeeRecord;
import co.classplus.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.classplus.app.data.model.payments.feerecord.FeeRecordModel;
import co.classplus.app.data.network.retrofit.RetrofitException;
import co.classplus.app.ui.base.BasePresenter;
import co.classplus.app.utils.AppConstants;
import co.iron.psvql.R;

import app.data.DataManager;
import app.platform.core.ui.feature.payments.model.FeeRecordCreateResponse;
import app.deeplink.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

public class FeeRecordPresenter<V extends FeeRecordMvpView> extends BasePresenter<V> implements FeeRecordMvpPresenter<V> {
    /**
     * Chooses the student label in getDisplayStudentName: true uses the record's local
     * selected-student list, and false uses its single student.
     */
    public boolean allSelected;
    public FeeRecord feeRecord;
    /**
     * Separate from the record's own instalments. Only getUnpaidInstalmentsAmount reads it, so
     * setInstalments must be called before that method; the request builders use
     * feeRecord.getInstalments() instead.
     */
    public ArrayList<FeeRecordInstalment> instalments;

    @Inject
    public FeeRecordPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchFeeRecord(int caretakerTutorId) {
        getMvpView().showLoading();

        // The record id is taken from the stored feeRecord, and a caretaker id of -1 becomes null,
        // so the id is sent only when a real caretaker is given.
        getCompositeDisposable().add(getDataManager().getFeeRecordDetails(getDataManager().getAccessToken(), feeRecord.getId(), (caretakerTutorId == -1) ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onGetFeeRecordSuccess(response),
                        throwable -> onGetFeeRecordFailure(caretakerTutorId, throwable)));
    }

    @Override
    public FeeRecord getFeeRecord() {
        return feeRecord;
    }

    @Override
    public void setFeeRecord(FeeRecord feeRecord) {
        this.feeRecord = feeRecord;
    }

    @Override
    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    @Override
    public ArrayList<FeeRecordInstalment> getInstalments() {
        return instalments;
    }

    @Override
    public void setInstalments(ArrayList<FeeRecordInstalment> instalments) {
        this.instalments = instalments;
    }

    /**
     * Sums the discounted amount of every instalment whose paid flag equals the NO status value.
     * For example, instalments of 500 unpaid, 300 paid and 200 unpaid give 700, and an empty list
     * gives 0.
     */
    @Override
    public double getUnpaidInstalmentsAmount() {
        double totalAmount = 0;
        for (FeeRecordInstalment instalment : instalments) {
            if (instalment.getIsPaid() == AppConstants.STATUS.NO.getValue())
                totalAmount = totalAmount + instalment.getDiscountedAmount();
        }

        return totalAmount;
    }

    @Override
    public double getRemainingAmount() {
        // Discounted total minus the discounted amount already paid; for example, 10000 - 4000
        // gives 6000.
        return feeRecord.getDiscountedAmount() - feeRecord.getDiscountedAmountPaid();
    }

    @Override
    public double getPaidAmountWithTax() {
        // Tax is added on top of the paid amount only when fees exclude tax. For example, 1000
        // paid at a tax percentage of 18 gives 1000 + 180 = 1180. For any other tax type, the paid
        // amount is returned unchanged.
        if (feeRecord.getTaxType() == AppConstants.FEE_TAX.FEES_EXCLUDING_TAX.getValue()) {
            double tax = feeRecord.getDiscountedAmountPaid() * getTaxPercentage() / 100.0;
            return feeRecord.getDiscountedAmountPaid() + tax;
        } else {
            return feeRecord.getDiscountedAmountPaid();
        }
    }

    private void onGetFeeRecordSuccess(FeeRecordModel response) throws Exception {
        if (!isViewAttached()) return;

        // The stored record is replaced with the server's copy before the view is notified, so
        // onFeeRecordLoaded sees fresh data.
        setFeeRecord(response.getFeeRecord());
        getMvpView().hideLoading();
        getMvpView().onFeeRecordLoaded();
    }

    private void onGetFeeRecordFailure(int caretakerTutorId, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        getMvpView().onFeeRecordLoadFailed();
        Bundle subBundle = new Bundle();
        subBundle.putInt("CARETAKER_TUTOR_ID", caretakerTutorId);
        // The tag must match a case in retryApi, which reads CARETAKER_TUTOR_ID back from this
        // Bundle.
        handleError((RetrofitException) throwable, subBundle, "Get_Fee_Record_API");
    }

    @Override
    public void deleteFeeRecord(int caretakerTutorId) {
        getMvpView().showLoading();

        // The stored feeRecord's id decides which record is deleted, so it is the one last set or
        // fetched.
        getCompositeDisposable().add(getDataManager().deleteFeeRecord(getDataManager().getAccessToken(), feeRecord.getId(), (caretakerTutorId == -1) ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onDeleteFeeRecordSuccess(response),
                        throwable -> onDeleteFeeRecordFailure(caretakerTutorId, throwable)));
    }

    private void onDeleteFeeRecordSuccess(BaseResponseModel response) throws Exception {
        if (!isViewAttached()) return;

        // The view is told the record was deleted before it is told the operation completed.
        getMvpView().showToast(R.string.record_deleted_successfully);
        getMvpView().hideLoading();
        getMvpView().onFeeRecordDeleted();
        getMvpView().onOperationCompleted();
    }

    private void onDeleteFeeRecordFailure(int caretakerTutorId, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        Bundle subBundle = new Bundle();
        subBundle.putInt("CARETAKER_TUTOR_ID", caretakerTutorId);
        handleError((RetrofitException) throwable, subBundle, "Delete_Fee_Record_API");
    }

    @Override
    public void createFeeRecord(int caretakerTutorId) {
        getMvpView().showLoading();

        // The body is built on the calling thread when createFeeRecord runs, so the record's local
        // selection and instalments must be complete by then.
        getCompositeDisposable().add(getDataManager().createFeeRecord(getDataManager().getAccessToken(), buildCreateFeeRecordRequest(), (caretakerTutorId == -1) ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onCreateFeeRecordSuccess(response),
                        throwable -> onCreateFeeRecordFailure(caretakerTutorId, throwable)));
    }

    private void onCreateFeeRecordSuccess(FeeRecordCreateResponse response) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        // If the response holds a non-null result, that result is shown instead of the success
        // toast, and in that branch onFeeRecordCreated and onOperationCompleted are not called.
        if (response.getData() != null && response.getData().getResult() != null)
            getMvpView().showCreateResult(response.getData().getResult());
        else {
            getMvpView().showToast(R.string.record_created_successfully);
            getMvpView().onFeeRecordCreated();
            getMvpView().onOperationCompleted();
        }
    }

    private void onCreateFeeRecordFailure(int caretakerTutorId, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("CARETAKER_TUTOR_ID", caretakerTutorId);
        handleError((RetrofitException) throwable, bundle, "Create_Fee_Record_API");
    }

    /**
     * Builds the create body from the record's local selection state (chosen student ids, the
     * batch filter, the all-selected flag and the deselected ids), then adds the name, fee terms
     * and one object per instalment.
     */
    public final JsonObject buildCreateFeeRecordRequest() {
        JsonObject body = new JsonObject();
        body.addProperty("structureId", feeRecord.getStructureId());

        JsonArray studentIds = new JsonArray();
        for (StudentBaseModel student : feeRecord.getLocalSelectedStudents())
            studentIds.add(student.getStudentId());
        body.add("studentId", studentIds);

        // Gson parses the local filter string as a JSON array, so it must hold array text such as
        // [12,15].
        body.add("filterBatchIds", new Gson().fromJson(feeRecord.getLocalFilterString(), JsonArray.class));

        body.addProperty("isAllSelected", feeRecord.getLocalIsAllSelected());

        JsonArray deselectedStudentsId = new JsonArray();
        for (StudentBaseModel student : feeRecord.getLocalDeselectedStudents())
            deselectedStudentsId.add(student.getStudentId());
        body.add("unselectedIdArr", deselectedStudentsId);

        body.addProperty("name", feeRecord.getName());
        body.addProperty("handlingFeePayerType", feeRecord.getHandlingFeePayerType());

        // A GST type of -1 means none, so the gstinType key is left out of the body.
        if (feeRecord.getGstType() != -1)
            body.addProperty("gstinType", feeRecord.getGstType());

        body.addProperty("discount", feeRecord.getDiscount());
        body.addProperty("amount", feeRecord.getDiscountedAmount());
        body.addProperty("dateOfJoining", feeRecord.getDateOfJoining());

        JsonArray instalmentsArray = new JsonArray();
        for (FeeRecordInstalment instalment : feeRecord.getInstalments()) {
            JsonObject instalmentObj = new JsonObject();

            instalmentObj.addProperty("instalmentAmount", instalment.getDiscountedAmount());
            // Null or empty remarks are omitted rather than sent as blank strings.
            if (!TextUtils.isEmpty(instalment.getRemarks()))
                instalmentObj.addProperty("remarks", instalment.getRemarks());
            instalmentObj.addProperty("dueDate", instalment.getDueDate());
            instalmentObj.addProperty("isActive", instalment.getIsActive());
            instalmentObj.addProperty("ezEMIActive", instalment.getEzEMIActive());
            instalmentsArray.add(instalmentObj);
        }

        body.add("instalments", instalmentsArray);

        return body;
    }

    @Override
    public void updateFeeRecord(int caretakerTutorId) {
        getMvpView().showLoading();

        getCompositeDisposable().add(getDataManager().updateFeeRecord(getDataManager().getAccessToken(), buildUpdateFeeRecordRequest(), (caretakerTutorId == -1) ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onUpdateFeeRecordSuccess(response),
                        throwable -> onUpdateFeeRecordFailure(caretakerTutorId, throwable)));
    }

    private void onUpdateFeeRecordSuccess(FeeRecordCreateResponse response) throws Exception {
        if (!isViewAttached()) return;

        // The update response is not read; the view is only told that the operation finished.
        getMvpView().showToast(R.string.record_updated_successfully);
        getMvpView().hideLoading();
        getMvpView().onOperationCompleted();
    }

    private void onUpdateFeeRecordFailure(int caretakerTutorId, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;

        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("CARETAKER_TUTOR_ID", caretakerTutorId);
        handleError((RetrofitException) throwable, bundle, "Update_Fee_Record_API");
    }

    /**
     * Sends only the record id, discount, amount, payer type and instalments; student selection
     * and name are not part of an update.
     */
    public final JsonObject buildUpdateFeeRecordRequest() {
        JsonObject body = new JsonObject();
        body.addProperty("id", feeRecord.getId());
        body.addProperty("discount", feeRecord.getDiscount());
        body.addProperty("amount", feeRecord.getDiscountedAmount());
        body.addProperty("handlingFeePayerType", feeRecord.getHandlingFeePayerType());

        JsonArray instalmentArray = new JsonArray();
        for (FeeRecordInstalment instalment : feeRecord.getInstalments()) {
            JsonObject instalmentObj = new JsonObject();
            // An instalment id of 0 marks one not yet stored on the server, so it is sent without
            // id and isPaid, while stored instalments carry both.
            if (instalment.getId() != 0) {
                instalmentObj.addProperty("id", instalment.getId());
                instalmentObj.addProperty("isPaid", instalment.getIsPaid());
            }

            instalmentObj.addProperty("instalmentAmount", instalment.getDiscountedAmount());
            if (!TextUtils.isEmpty(instalment.getRemarks()))
                instalmentObj.addProperty("remarks", instalment.getRemarks());
            instalmentObj.addProperty("dueDate", instalment.getDueDate());
            instalmentObj.addProperty("isActive", instalment.getIsActive());
            instalmentObj.addProperty("ezEMIActive", instalment.getEzEMIActive());

            instalmentArray.add(instalmentObj);
        }

        body.add("instalments", instalmentArray);

        return body;
    }

    /**
     * Returns an empty string when there is no record. With allSelected, one selected student
     * gives that student's name. More students give the first name plus the count of the others;
     * for example, three give the first name, the and-space text, 2 and the space-more text.
     */
    @Override
    public String getDisplayStudentName() {
        if (feeRecord != null) {
            if (allSelected) {
                if (feeRecord.getLocalSelectedStudents() != null) {
                    if (feeRecord.getLocalSelectedStudents().size() == 1) {
                        return feeRecord.getLocalSelectedStudents().get(0).getName();
                    } else {
                        return feeRecord.getLocalSelectedStudents().get(0).getName()
                                + ClassplusApplication.context.getString(R.string.and_space)
                                + (feeRecord.getLocalSelectedStudents().size() - 1)
                                + ClassplusApplication.context.getString(R.string.space_more);
                    }
                } else {
                    return "";
                }
            } else {
                // Without allSelected, the record's single student supplies the name.
                return feeRecord.getStudent().getName();
            }
        } else {
            return "";
        }
    }

    @Override
    public void retryApi(Bundle bundle, String apiTag) {
        // A null tag does nothing. Each known tag repeats its call with the caretaker id saved by
        // the matching failure handler, and unknown tags are ignored.
        if (apiTag != null) {
            switch (apiTag) {
                case "Get_Fee_Record_API":
                    fetchFeeRecord(bundle.getInt("CARETAKER_TUTOR_ID"));
                    break;
                case "Delete_Fee_Record_API":
                    deleteFeeRecord(bundle.getInt("CARETAKER_TUTOR_ID"));
                    break;
                case "Create_Fee_Record_API":
                    createFeeRecord(bundle.getInt("CARETAKER_TUTOR_ID"));
                    break;
                case "Update_Fee_Record_API":
                    updateFeeRecord(bundle.getInt("CARETAKER_TUTOR_ID"));
            }
        }
    }
}
