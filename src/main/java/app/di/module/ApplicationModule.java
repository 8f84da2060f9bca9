/*
 * Dagger module for app-wide services: a singleton Retrofit-backed ApiService, a singleton
 * SchedulerProvider, the application's event bus and the default FirebaseMessaging.
 */
package app.di.module;

import com.google.firebase.messaging.FirebaseMessaging;

import javax.inject.Singleton;

import app.data.network.ApiService;
import app.data.network.RxErrorHandlingCallAdapterFactory;
import android.app.Application;

import app.deeplink.rx.AppSchedulerProvider;
import app.deeplink.rx.RxBus;
import co.classplus.app.ClassplusApplication;
import app.deeplink.rx.SchedulerProvider;
import app.network.config.ServerUrls;
import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app-wide services.
 */
@Module
public class ApplicationModule {

  /**
   * The backend's address is ServerUrls' unless the system property "backend.url" names another
   * (the stand-in server of the tests and the start command).
   */
  @Provides
  @Singleton
  ApiService apiService() {
    // Retrofit requires the base URL to end in '/', whether it comes from ServerUrls or the
    // property; otherwise the build throws IllegalArgumentException. Gson parses bodies, and
    // create builds the ApiService proxy once.
    return new Retrofit.Builder()
        .baseUrl(System.getProperty("backend.url", ServerUrls.INSTANCE.getApiBaseUrl()))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(new RxErrorHandlingCallAdapterFactory())
        .build()
        .create(ApiService.class);
  }

  @Provides
  @Singleton
  SchedulerProvider schedulerProvider() {
    return new AppSchedulerProvider();
  }

  /** The app's event bus, the one ClassplusApplication holds. */
  @Provides
  RxBus rxBus(Application application) {
    // The cast requires the Application bound in the builder to be the app's own subclass. Any
    // other Application fails here with ClassCastException.
    return ((ClassplusApplication) application).getRxBus();
  }

  @Provides
  FirebaseMessaging firebaseMessaging() {
    return FirebaseMessaging.getInstance();
  }
}
