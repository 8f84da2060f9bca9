/*
 * Contract of the fee record screen's presenter. It holds the record, its instalments and a
 * select-all flag, which the view reads and sets. It runs the fetch, create, update and delete
 * calls for a caretakerTutorId, with the view typed as a FeeRecordMvpView, and gives three amounts
 * as doubles along with a display name for the student.
 */
package app.platform.core.ui.feature.payments.records.feerecord;

import java.util.ArrayList;

import co.classplus.app.data.model.payments.feerecord.FeeRecord;
import co.classplus.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.classplus.app.ui.base.MvpPresenter;

/**
 * Loads, creates, updates and deletes one fee record, and works out its amounts.
 */
public interface FeeRecordMvpPresenter<V extends FeeRecordMvpView> extends MvpPresenter<V> {

  void fetchFeeRecord(int caretakerTutorId);

  FeeRecord getFeeRecord();

  void setFeeRecord(FeeRecord feeRecord);

  boolean isAllSelected();

  void setAllSelected(boolean allSelected);

  ArrayList<FeeRecordInstalment> getInstalments();

  void setInstalments(ArrayList<FeeRecordInstalment> instalments);

  double getUnpaidInstalmentsAmount();

  double getRemainingAmount();

  double getPaidAmountWithTax();

  void deleteFeeRecord(int caretakerTutorId);

  void createFeeRecord(int caretakerTutorId);

  void updateFeeRecord(int caretakerTutorId);

  String getDisplayStudentName();
}
