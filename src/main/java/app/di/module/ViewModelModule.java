/*
 * Dagger module that uses @Binds @IntoMap to collect each view model into one Map keyed by class,
 * for a factory to look up. Each method only declares that the given class counts as a ViewModel
 * in the map. Dagger must therefore construct every class itself, and the module stays abstract
 * with no bodies. The map is also available with Provider<ViewModel> values, so an instance need
 * not exist until it is asked for.
 */
package app.di.module;

import androidx.lifecycle.ViewModel;

import app.announcement.history.NoticeHistoryViewModel;
import app.di.ViewModelKey;
import app.login.otp.LoginBottomSheetActivityViewModel;
import app.login.otp.LoginOtpViewModel;
import app.quasalix.QuasaLixViewModel;
import app.signup.SignUpViewModel;
import app.ui.callback.CallbackViewModel;
import app.ui.tutor.batches.BatchesListViewModel;
import app.ui.student.batches.BatchesViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;
import grow.posters.viewmodel.PosterViewModel;
import grow.posters.viewmodel.VideoTemplatesViewModel;

/**
 * The view models the screens ask the factory for.
 */
@Module
public abstract class ViewModelModule {

  @Binds
  @IntoMap
  @ViewModelKey(LoginOtpViewModel.class)
  abstract ViewModel loginOtpViewModel(LoginOtpViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(LoginBottomSheetActivityViewModel.class)
  abstract ViewModel loginBottomSheetActivityViewModel(LoginBottomSheetActivityViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(SignUpViewModel.class)
  abstract ViewModel signUpViewModel(SignUpViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(BatchesListViewModel.class)
  abstract ViewModel batchesListViewModel(BatchesListViewModel viewModel);

  /**
   * The method name plays no part in the binding; only the key and the parameter type matter.
   */
  @Binds
  @IntoMap
  @ViewModelKey(BatchesViewModel.class)
  abstract ViewModel studentBatchesViewModel(BatchesViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(CallbackViewModel.class)
  abstract ViewModel callbackViewModel(CallbackViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(PosterViewModel.class)
  abstract ViewModel posterViewModel(PosterViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(VideoTemplatesViewModel.class)
  abstract ViewModel videoTemplatesViewModel(VideoTemplatesViewModel viewModel);

  /**
   * The two classes named BatchDetailViewModel sit in different packages, so they are separate
   * Class keys and both fit in the map. Their full names keep them apart in source.
   */
  @Binds
  @IntoMap
  @ViewModelKey(app.batch.view.BatchDetailViewModel.class)
  abstract ViewModel batchOverviewViewModel(app.batch.view.BatchDetailViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(app.batch.detail.BatchDetailViewModel.class)
  abstract ViewModel batchDetailViewModel(app.batch.detail.BatchDetailViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(NoticeHistoryViewModel.class)
  abstract ViewModel noticeHistoryViewModel(NoticeHistoryViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(QuasaLixViewModel.class)
  abstract ViewModel quasaLixViewModel(QuasaLixViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(app.ui.batch.resources.BatchResourcesViewModel.class)
  abstract ViewModel batchResourcesViewModel(app.ui.batch.resources.BatchResourcesViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(app.ui.resources.addvideo.AddVideoViewModel.class)
  abstract ViewModel addVideoViewModel(app.ui.resources.addvideo.AddVideoViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(app.ui.practicetest.upload.PracticeTestViewModel.class)
  abstract ViewModel practiceTestViewModel(app.ui.practicetest.upload.PracticeTestViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(app.contacts.caretaker.AddContactsViewModel.class)
  abstract ViewModel addContactsViewModel(app.contacts.caretaker.AddContactsViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(app.live.viewmodel.LiveSessionViewModel.class)
  abstract ViewModel liveSessionViewModel(app.live.viewmodel.LiveSessionViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(app.batch.test.ui.BatchDetailsTestsViewModel.class)
  abstract ViewModel batchDetailsTestsViewModel(app.batch.test.ui.BatchDetailsTestsViewModel viewModel);

  @Binds
  @IntoMap
  @ViewModelKey(app.homework.list.HomeworkViewModel.class)
  abstract ViewModel homeworkViewModel(app.homework.list.HomeworkViewModel viewModel);
}
