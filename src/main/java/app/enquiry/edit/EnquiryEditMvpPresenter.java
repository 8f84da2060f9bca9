/*
 * Presenter contract for the enquiry edit screen: it sends an edited enquiry together with a
 * caretaker tutor id, and hands that id back.
 */
package app.enquiry.edit;

import co.classplus.app.data.model.enquiry.Enquiry;
import co.classplus.app.ui.base.MvpPresenter;

/**
 * Saves an edited enquiry.
 */
public interface EnquiryEditMvpPresenter<V extends EnquiryEditMvpView> extends MvpPresenter<V> {

  void editEnquiry(Enquiry enquiry, int caretakerTutorId);

  int getCaretakerTutorId();
}
