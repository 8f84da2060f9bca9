package app.di;

import android.app.Application;

import javax.inject.Singleton;

import app.network.config.NetworkEnvironment;
import dagger.BindsInstance;
import dagger.Component;

/**
 * The application's graph: the singletons that live as long as the app.
 */
@Singleton
@Component
public interface AppComponent {

  NetworkEnvironment networkEnvironment();

  @Component.Builder
  interface Builder {
    @BindsInstance
    Builder application(Application application);

    AppComponent build();
  }
}
