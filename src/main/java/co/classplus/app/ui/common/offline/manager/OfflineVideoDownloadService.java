package co.classplus.app.ui.common.offline.manager;

import android.app.Notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;

import java.util.List;

import co.classplus.app.ClassplusApplication;
import co.iron.psvql.R;

/**
 * Runs the offline video downloads of the app's download manager, in the foreground with a
 * progress notification while any is running.
 */
public class OfflineVideoDownloadService extends DownloadService {

    private static final String CHANNEL_ID = "offline_downloads";
    private static final int NOTIFICATION_ID = 71;

    private DownloadNotificationHelper notificationHelper;

    public OfflineVideoDownloadService() {
        super(NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID,
                R.string.exo_download_notification_channel_name, 0);
    }

    @NonNull
    @Override
    protected DownloadManager getDownloadManager() {
        return ((ClassplusApplication) getApplication()).getDownloadManager();
    }

    @Nullable
    @Override
    protected Scheduler getScheduler() {
        return null;
    }

    @NonNull
    @Override
    protected Notification getForegroundNotification(@NonNull List<Download> downloads) {
        if (notificationHelper == null) notificationHelper = new DownloadNotificationHelper(this, CHANNEL_ID);
        return notificationHelper.buildProgressNotification(this, R.drawable.ic_offline_dowload, null, null, downloads);
    }
}
