/*
 * Dagger component that injects the listed activities, fragments and dialogs, in @PerActivity
 * scope. It draws on two sources. One is ActivityModule, which also pulls in ViewModelModule and
 * is built around one activity. The other is ApplicationComponent, of which only the objects
 * exposed by its provision methods are visible here. Dagger generates one members-injector per
 * inject method. A field type that none of these sources provides fails the build.
 */
package app.di.component;

import app.announcement.history.NoticeHistoryActivity;
import app.batch.view.BatchOverviewFragment;
import app.quasalix.QuasaLixFragment;
import app.di.PerActivity;
import app.di.module.ActivityModule;
import app.login.otp.LoginSheetFragment;
import app.ui.callback.CallbackRequestDialog;
import app.ui.tutor.batches.BatchListingFragment;
import app.wellenia.holder.WelleNiaFragment;
import app.ui.student.batches.StudentBatchesFragment;
import app.leaderboard.LeaderboardFragment;
import app.store.coursetab.StoreCoursesFragment;
import app.ui.grow.videos.templates.PostersFragment;
import app.ui.grow.videos.templates.VideoTemplatesFragment;
import co.classplus.app.ui.base.BaseActivity;
import co.classplus.app.ui.base.HomeBaseActivity;
import co.classplus.app.ui.common.loginV2.LoginLandingActivity;
import co.classplus.app.ui.common.otp.OtpActivity;
import co.classplus.app.ui.common.signup.SignUpActivity;
import co.classplus.app.ui.common.splash.KSplashActivity;
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.classplus.app.ui.tutor.grow.posters.EditPosterActivity;
import co.classplus.app.ui.common.edituserprofile.EditUserProfile;
import co.classplus.app.ui.common.settings.SettingsActivity;
import co.classplus.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity;
import co.classplus.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType;
import co.classplus.app.ui.tutor.couponManagement.couponListing.CouponListing;
import co.classplus.app.ui.tutor.couponManagement.coupondetails.CouponDetails;
import co.classplus.app.ui.tutor.enquiry.edit.EditEnquiryActivity;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity;
import co.classplus.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity;
import app.attendance.tutor.AttendanceFragment;
import app.studentinfo.StudentInfoFragment;
import batchprogress.BatchProgressFragment;
import e.a.a.x.c.payments.StudentPaymentsFragment;
import ui.studentprofile.courses.StudentCoursesFragment;
import dagger.Component;

/**
 * Injects an activity and its fragments.
 */
@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {

  void inject(BaseActivity activity);

  void inject(KSplashActivity activity);

  void inject(OtpActivity activity);

  void inject(HomeBaseActivity activity);

  void inject(LoginSheetFragment fragment);

  void inject(LoginLandingActivity activity);

  void inject(co.classplus.app.ui.common.loginV2.LoginBottomSheetActivity activity);

  void inject(SignUpActivity activity);
  void inject(BatchListingFragment fragment);
  void inject(StudentBatchesFragment fragment);
  void inject(LeaderboardFragment fragment);

  /**
   * A dialog gets members injection the same way; Dagger looks only at the declared type, not at
   * which Android class it extends.
   */
  void inject(CallbackRequestDialog dialog);
  void inject(StoreCoursesFragment fragment);
  void inject(OnlineBatchDetailActivity activity);

  void inject(PostersFragment fragment);

  void inject(VideoTemplatesFragment fragment);

  void inject(EditPosterActivity activity);
  void inject(SettingsActivity activity);
  void inject(EditUserProfile activity);
  void inject(FeeRecordActivity activity);
  void inject(EnquiriesActivity activity);
  void inject(EditEnquiryActivity activity);
  void inject(BatchDetailsActivity activity);

  void inject(BatchOverviewFragment fragment);

  void inject(NoticeHistoryActivity activity);

  void inject(ChatWindowActivity activity);

  void inject(SelectRecipientActivity activity);
  void inject(AttendanceFragment fragment);

  void inject(WelleNiaFragment fragment);
  void inject(QuasaLixFragment fragment);
  void inject(CouponListing activity);
  void inject(CouponDetails activity);
  void inject(CouponCreateDiscountType activity);

  /**
   * Fully qualified names need no import, and overloads still resolve by type, so classes that
   * share a simple name do not collide here.
   */
  void inject(app.ui.batch.resources.ResourcesFragment fragment);

  void inject(co.classplus.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity activity);

  void inject(app.ui.practicetest.upload.PracticeTestFragment fragment);
  void inject(StudentInfoFragment fragment);
  void inject(StudentCoursesFragment fragment);
  void inject(StudentPaymentsFragment fragment);
  void inject(BatchProgressFragment fragment);
  // Store tabs, video store, course overview, resell
  void inject(app.store.dynamic.DynamicStoreFragment fragment);
  void inject(app.videostore.VideoStoreFragment fragment);
  void inject(co.classplus.app.ui.common.pickcontact.PickContactActivity activity);

  void inject(app.assignment.filter.AssignmentsTabFragment fragment);

  void inject(co.classplus.app.ui.common.userprofile.UserProfileActivity activity);
  void inject(app.profile.user.UserProfileFragment fragment);
  // Live class
  void inject(co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity activity);
  void inject(app.batch.test.ui.BatchDetailsTestsFragment fragment);
  void inject(app.homework.list.HomeworkListFragment fragment);
  void inject(co.classplus.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity activity);
  void inject(co.classplus.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity activity);
  // The profile's performance tab
  void inject(app.student.performance.filter.StudentPerformanceFragment fragment);
  // Study material
  void inject(co.classplus.app.ui.common.freeresources.FreeResourcesActivity activity);
  void inject(app.course.resell.CourseResellActivity activity);
}
