/*
 * Root @Singleton Dagger component over ApplicationModule. Its provision methods are everything
 * ActivityComponent can read: a binding left off this list stays hidden from activity graphs even
 * if ApplicationModule provides it.
 */
package app.di.component;

import app.deeplink.rx.RxBus;
import android.app.Application;

import com.google.firebase.messaging.FirebaseMessaging;

import javax.inject.Singleton;

import app.data.DataManager;
import app.deeplink.CleverTapSingleton;
import app.deeplink.rx.SchedulerProvider;
import app.di.module.ApplicationModule;
import app.network.config.NetworkEnvironment;
import dagger.BindsInstance;
import dagger.Component;

/**
 * The application's graph: the singletons that live as long as the app, and what the activities'
 * graphs take from it.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

  NetworkEnvironment networkEnvironment();

  Application application();

  DataManager dataManager();

  SchedulerProvider schedulerProvider();

  FirebaseMessaging firebaseMessaging();

  CleverTapSingleton cleverTapSingleton();

  RxBus rxBus();

  /**
   * build() fails unless application(...) was called first. That instance is the one
   * ApplicationModule's rxBus casts.
   */
  @Component.Builder
  interface Builder {
    @BindsInstance
    Builder application(Application application);

    ApplicationComponent build();
  }
}
