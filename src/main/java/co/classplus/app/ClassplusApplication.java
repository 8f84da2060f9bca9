/*
 * onCreate fills the static fields first, then starts Firebase only when no app exists yet, then
 * starts Intercom, and last builds the Dagger component. The event bus and the offline-download
 * objects live on this object for the whole process. The download cache, manager and tracker are
 * built lazily under the object's lock, each from the one before it.
 */
package co.classplus.app;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import app.analytics.tracking.EventLogger;
import app.data.tracking.uxcam.UxCamManager;
import app.deeplink.rx.RxBus;
import app.di.component.ApplicationComponent;
import app.di.component.DaggerApplicationComponent;
import co.iron.psvql.R;
import io.intercom.android.sdk.Intercom;

/**
 * The application: sets up Firebase and Intercom from the app's settings, builds the app's Dagger
 * graph, which creates the network environment that ServerUrls reads, and holds the app's event bus.
 */
public class ClassplusApplication extends Application {

  /**
   * These four static fields all point at this same object once onCreate has run, and are null
   * before that.
   */
  public static ClassplusApplication instance;
  public static Context context;
  public static Context appContext;
  /** The same instance, under the name the add-video screen reads. */
  public static ClassplusApplication application;
  /** True until the first batch screen of this run has checked for a survey or a one-time deeplink. */
  public static boolean isFirstSurveyCheck = true;
  /** The survey the survey screen (SMSurveyActivity) shows next; null when there is none. */
  public static com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment surveyFragment;
  /** True until a survey's one-time deeplink has been opened in this run. */
  public static boolean showSurveyDeeplink = true;

  private ApplicationComponent appComponent;
  /**
   * Created with the object, so every bus getter below returns the same bus for the life of the
   * process.
   */
  private final RxBus rxBus = new RxBus();
  private final UxCamManager uxCamSingleton = new UxCamManager();

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    context = this;
    appContext = this;
    application = this;
    // Setup is skipped when a FirebaseApp already exists, so it is not initialized twice in one
    // process.
    if (FirebaseApp.getApps(this).isEmpty()) {
      FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
          .setApplicationId(getString(R.string.firebase_application_id))
          .setApiKey(getString(R.string.firebase_api_key))
          .setProjectId(getString(R.string.firebase_project_id))
          .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
          .build());
    }
    Intercom.initialize(this, getString(R.string.intercom_api_key), getString(R.string.intercom_app_id));
    // appComponent stays null until this line, so getAppComponent and the download tracker must
    // not be used before onCreate reaches it.
    appComponent = DaggerApplicationComponent.builder().application(this).build();
    appComponent.networkEnvironment();
  }

  public ApplicationComponent getAppComponent() {
    return appComponent;
  }

  public ApplicationComponent appComponent() {
    return appComponent;
  }

  public RxBus bus() {
    return rxBus;
  }

  public RxBus getRxBus() {
    return rxBus;
  }

  public RxBus getEventBus() {
    return rxBus;
  }

  public UxCamManager getUxCamSingleton() {
    return uxCamSingleton;
  }

  /**
   * Not held here; each call asks EventLogger for its shared instance.
   */
  public EventLogger analytics() {
    return EventLogger.Companion.getInstance();
  }

  // Offline downloads: one download manager and its tracker for the app, made on first use

  private com.google.android.exoplayer2.offline.DownloadManager downloadManager;
  private com.google.android.exoplayer2.upstream.cache.Cache downloadCache;
  private app.download.CourseAdapter courseAdapter;
  /**
   * Set and read without the lock that the download getters hold.
   */
  private app.download.DownloadListener downloadListener;

  /** The cache the downloads are kept in, under the app's files folder. */
  public synchronized com.google.android.exoplayer2.upstream.cache.Cache getDownloadCache() {
    // Synchronized, so two threads asking at once still get a single SimpleCache for the folder.
    if (downloadCache == null) {
      // Kept in the downloads folder under getFilesDir(); NoOpCacheEvictor never removes content,
      // so downloads stay until they are deleted.
      downloadCache = new com.google.android.exoplayer2.upstream.cache.SimpleCache(
          new java.io.File(getFilesDir(), "downloads"),
          new com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor(),
          new com.google.android.exoplayer2.database.ExoDatabaseProvider(this));
    }
    return downloadCache;
  }

  public synchronized com.google.android.exoplayer2.offline.DownloadManager getDownloadManager() {
    if (downloadManager == null) {
      // Uses the same cache as getDownloadCache, fetches through DefaultHttpDataSource, and runs
      // its work on a fixed pool of two threads.
      downloadManager = new com.google.android.exoplayer2.offline.DownloadManager(this,
          new com.google.android.exoplayer2.database.ExoDatabaseProvider(this), getDownloadCache(),
          new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory(),
          java.util.concurrent.Executors.newFixedThreadPool(2));
    }
    return downloadManager;
  }

  /** The tracker of the downloads, by video URL. */
  public synchronized app.download.CourseAdapter getCourseAdapter() {
    if (courseAdapter == null) {
      // Called for its side effect: it makes sure downloadManager is set before the field is read
      // directly below.
      getDownloadManager();
      // Also reads appComponent, so this needs onCreate to have built it.
      courseAdapter = new app.download.CourseAdapter(this,
          new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(this,
              new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory()),
          downloadManager, appComponent.dataManager(), appComponent.schedulerProvider());
    }
    return courseAdapter;
  }

  /** The screen told when a download is started, paused, resumed or removed; null when none. */
  public app.download.DownloadListener getDownloadListener() {
    return downloadListener;
  }

  public void setDownloadListener(app.download.DownloadListener listener) {
    // Replaces any earlier listener; passing null clears it.
    downloadListener = listener;
  }
}
