/*
 * The presenter calls onEnquiryEdited with the edited enquiry once it has finished.
 */
package app.enquiry.edit;

import app.ui.base.BaseMvpView;
import co.classplus.app.data.model.enquiry.Enquiry;

/**
 * The enquiry edit screen, as its presenter sees it.
 */
public interface EnquiryEditMvpView extends BaseMvpView {

  void onEnquiryEdited(Enquiry enquiry);
}
