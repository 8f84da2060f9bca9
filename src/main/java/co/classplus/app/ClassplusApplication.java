package co.classplus.app;

import android.app.Application;
import android.content.Context;

import app.di.AppComponent;
import app.di.DaggerAppComponent;

/**
 * The application: builds the app's Dagger graph at start, which creates the network environment
 * that ServerUrls reads.
 */
public class ClassplusApplication extends Application {

  public static ClassplusApplication instance;
  public static Context context;

  private AppComponent appComponent;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    context = this;
    appComponent = DaggerAppComponent.builder().application(this).build();
    appComponent.networkEnvironment();
  }

  public AppComponent getAppComponent() {
    return appComponent;
  }
}
