package app.di.component;

import app.announcement.history.NoticeHistoryActivity;
import app.batch.view.BatchOverviewFragment;
import app.di.PerActivity;
import app.di.module.ActivityModule;
import app.login.otp.LoginSheetFragment;
import co.classplus.app.ui.base.BaseActivity;
import co.classplus.app.ui.base.HomeBaseActivity;
import co.classplus.app.ui.common.otp.OtpActivity;
import co.classplus.app.ui.common.splash.KSplashActivity;
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity;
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

  void inject(BatchDetailsActivity activity);

  void inject(BatchOverviewFragment fragment);

  void inject(NoticeHistoryActivity activity);
}
