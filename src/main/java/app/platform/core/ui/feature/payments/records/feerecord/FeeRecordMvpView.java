/*
 * Callbacks the fee record presenter can drive: load succeeded or failed, record created, record
 * deleted, operation finished, and the create call's result text.
 */
package app.platform.core.ui.feature.payments.records.feerecord;

import app.ui.base.BaseMvpView;

/**
 * The fee record screen, as its presenter sees it.
 */
public interface FeeRecordMvpView extends BaseMvpView {

  void onFeeRecordLoaded();

  void onFeeRecordLoadFailed();

  void onFeeRecordCreated();

  void onFeeRecordDeleted();

  void onOperationCompleted();

  void showCreateResult(String result);
}
