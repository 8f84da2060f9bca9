/*
 * Dagger module built per activity around that activity, which also brings in ViewModelModule.
 * Besides returning the activity and a fresh CompositeDisposable, it binds presenter interfaces to
 * implementation classes, so screens can ask for the interface.
 */
package app.di.module;

import app.store.dynamic.DynamicStorePresenter;
import app.store.dynamic.DynamicStoreView;
import app.attendance.tutor.AttendancePresenter;
import app.attendance.tutor.AttendanceView;
import app.attendance.tutor.TimingPresenter;
import app.store.coursetab.CoursesPresenter;
import app.store.coursetab.CoursesPresenterImpl;
import app.store.coursetab.CoursesView;
import co.classplus.app.ui.base.BaseActivity;
import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;

/**
 * What one activity's screens share.
 */
@Module(includes = ViewModelModule.class)
public class ActivityModule {

  private final BaseActivity activity;

  public ActivityModule(BaseActivity activity) {
    this.activity = activity;
  }

  @Provides
  BaseActivity activity() {
    return activity;
  }

  @Provides
  CompositeDisposable compositeDisposable() {
    // Unscoped and created with new, so every injection point receives its own CompositeDisposable
    // rather than one shared per activity.
    return new CompositeDisposable();
  }

  // Store and courses: each screen's presenter

  @Provides
  CoursesPresenter<CoursesView> coursesPresenter(CoursesPresenterImpl<CoursesView> presenter) {
    // Returning the parameter binds the interface to its implementation. Dagger must be able to
    // build CoursesPresenterImpl itself, and the same holds for each binding below.
    return presenter;
  }

  // Batch attendance

  @Provides
  AttendancePresenter<AttendanceView> attendancePresenter(TimingPresenter<AttendanceView> presenter) {
    return presenter;
  }

  // Store tabs, video store, course overview

  @Provides
  app.store.dynamic.Presenter<DynamicStoreView> dynamicStorePresenter(
      DynamicStorePresenter<DynamicStoreView> presenter) {
    return presenter;
  }

  @Provides
  app.videostore.Presenter<app.videostore.VideoStoreView> videoStorePresenter(
      app.videostore.VideoStorePresenter<app.videostore.VideoStoreView> presenter) {
    return presenter;
  }
}
