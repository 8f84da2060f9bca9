package co.classplus.app.ui.base;

import app.ui.base.BaseMvpView;

/**
 * A screen's presenter: it works for the view while the view is attached.
 */
public interface MvpPresenter<V extends BaseMvpView> {

  void onAttach(V mvpView);

  void onDetach();
}
