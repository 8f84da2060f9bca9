/*
 * Keeps an in-memory map from media URI to ExoPlayer `Download`. The map is filled once from the
 * download manager's index at construction and kept current by `DownloadManagerListener`, which
 * also notifies every registered `DownloadsChangedListener`. `toggleDownload` is the entry point:
 * for a known URI it removes, pauses or resumes through `OfflineVideoDownloadService`; for an
 * unknown one it creates a `DownloadDialogController`, optionally after first fetching a JW
 * signature URL through the data manager. The controller prepares a `DownloadHelper`, then either
 * shows a track-selection dialog or downloads the whole stream, and finally sends the add request
 * to the service. The shared `listener` field is re-read from the application on each toggle and
 * is told the outcome of each attempt.
 */
package app.download;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import co.classplus.app.ClassplusApplication;
import co.classplus.app.data.model.jwplayer.JWSignatureData;
import co.classplus.app.ui.common.offline.manager.OfflineVideoDownloadService;
import co.classplus.app.utils.AppConstants;
import co.iron.psvql.R;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import app.deeplink.ErrorLogger;

import app.data.DataManager;
import app.deeplink.rx.SchedulerProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class CourseAdapter {

    public final Context context;
    public final DataSource.Factory dataSourceFactory;
    /**
     * A copy-on-write set lets `DownloadManagerListener` iterate it while listeners are added or
     * removed, without a `ConcurrentModificationException`.
     */
    public final CopyOnWriteArraySet<DownloadsChangedListener> listeners;
    /**
     * Keys are `Uri.parse(request.id)`. Callers look up with their own URI, so a match needs the
     * request id to be that URI's string, which the controller guarantees by using
     * `uri.toString()` as the download id.
     */
    public final HashMap<Uri, Download> downloads;
    public final DownloadIndex downloadIndex;
    public final DefaultTrackSelector.Parameters trackSelectorParameters;

    /**
     * Holds the most recent controller only; `toggleDownload` releases the previous one before
     * replacing it.
     */
    public DownloadDialogController dialog;
    /**
     * Stays null until `toggleDownload` first runs, which is why every use checks for null first.
     */
    public DownloadListener listener;

    public io.reactivex.disposables.CompositeDisposable disposables;
    public DataManager apiService;
    public SchedulerProvider schedulers;


    public CourseAdapter(
            Context context,
            DataSource.Factory dataSourceFactory, DownloadManager downloadManager,
            DataManager dataManager,
            SchedulerProvider schedulerProvider) {
        // The application context is kept so no activity is referenced; it also serves toasts and
        // service intents.
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        listeners = new CopyOnWriteArraySet<>();
        downloads = new HashMap<>();
        apiService = dataManager;
        schedulers = schedulerProvider;
        downloadIndex = downloadManager.getDownloadIndex();
        // One set of default parameters is built here and reused for every track dialog and every
        // per-renderer selection.
        trackSelectorParameters = DownloadHelper.getDefaultTrackSelectorParameters(context);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // The listener is registered before the index is read, so later changes flow into the same
        // map that `loadDownloads` seeds.
        downloadManager.addListener(new DownloadManagerListener());
        loadDownloads();
    }


    public Download getDownload(Uri videoUrl) {
        return downloads.get(videoUrl);
    }

    public HashMap<Uri, Download> getDownloads() {
        return downloads;
    }

    @NonNull
    public final DownloadHelper createHelper(Uri uri, String extension, @NonNull RenderersFactory renderersFactory) {
        MediaItem mediaItem = MediaItem.fromUri(uri);
        DownloadHelper downloadHelper =
                DownloadHelper.forMediaItem(
                        context, mediaItem, renderersFactory, dataSourceFactory);
        return downloadHelper;
    }

    @Nullable
    public DownloadRequest getDownloadRequest(Uri videoUrl) {
        Download download = downloads.get(videoUrl);
        // A failed download counts as absent, so callers can offer to download it again. Queued,
        // paused or completed downloads still return their request.
        return download != null && download.state != Download.STATE_FAILED ? download.request : null;
    }

    public final void prepareDownloadAfterSignature(FragmentManager fragmentManager, String customCacheKey, Uri uri, String s, RenderersFactory renderersFactory) {

        // The signature is requested with the stored token and the original URL. The call runs on
        // the io scheduler, and the result is observed on the ui scheduler so the controller and
        // its helper preparation start on the UI thread.
        disposables.add(apiService.getJwSignature(apiService.getToken(), uri.toString())
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(new io.reactivex.functions.Consumer<JWSignatureData>() {
                    @Override
                    public void accept(JWSignatureData jwSignatureData) throws Exception {
                        // The helper streams from the signed URL, but the controller is keyed by
                        // the original `uri.toString()`. The stored download and its map key
                        // therefore stay the original URI, which later lookups in `toggleDownload`
                        // use.
                        dialog = new DownloadDialogController(fragmentManager, createHelper(Uri.parse(jwSignatureData.getUrl()), s, renderersFactory), customCacheKey, uri.toString());
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    // A failed signature request creates no dialog. The download listener is told
                    // and an error toast is shown.
                    @Override
                    public void accept(Throwable throwable) {
                        if (listener != null)
                            listener.onDownloadToggled(false);
                        Toast.makeText(context, R.string.download_start_error, Toast.LENGTH_LONG).show();
                        Log.e("DownloadTracker", "Failed to get signature", throwable);
                    }
                }));
    }

    /**
     * Applies the same rule as `getDownloadRequest`: a failed download reports false.
     */
    public boolean isDownloading(Uri videoUrl) {
        Download download = downloads.get(videoUrl);
        return download != null && download.state != Download.STATE_FAILED;
    }

    public final void loadDownloads() {
        // Try-with-resources closes the cursor. If an `IOException` interrupts the loop, the rows
        // already read stay in the map.
        try (DownloadCursor loadedDownloads = downloadIndex.getDownloads()) {
            while (loadedDownloads.moveToNext()) {
                Download download = loadedDownloads.getDownload();
                downloads.put(Uri.parse(download.request.id), download);
            }
        } catch (IOException e) {
            Log.w("DownloadTracker", "Failed to query downloads", e);
        }
    }

    public void removeAllDownloads() {
        // The map is not touched here; entries disappear only when the manager reports each
        // removal to `DownloadManagerListener`.
        DownloadService.sendRemoveAllDownloads(context, OfflineVideoDownloadService.class, false);
    }

    public void removeDownload(Uri videoUrl) {
        Download download = downloads.get(videoUrl);
        // An unknown URI sends nothing.
        if (download != null) {
            DownloadService.sendRemoveDownload(context, OfflineVideoDownloadService.class, download.request.id, false);
        }
    }

    /**
     * The `remove` flag matters only for a known download. For example, a paused known download
     * with `remove` false takes the resume branch, while an unknown URI always starts a new
     * download attempt.
     */
    public void toggleDownload(FragmentManager fragmentManager, String customCacheKey, Uri uri, String s, RenderersFactory renderersFactory, Boolean remove, int jwSignatureEnabled) {
        Download download = downloads.get(uri);
        // The listener is fetched again on every toggle, so callbacks go to whatever listener the
        // application currently holds.
        listener = ((ClassplusApplication) context.getApplicationContext()).getDownloadListener();

        if (download != null) {
            if (remove) {
                Toast.makeText(context, context.getString(R.string.removing_download), Toast.LENGTH_SHORT).show();
                DownloadService.sendRemoveDownload(context, OfflineVideoDownloadService.class, download.request.id, false);
            } else {
                // Every state other than `STATE_DOWNLOADING` (queued, stopped, completed, failed)
                // takes the resume path. `sendResumeDownloads` and `sendPauseDownloads` act on all
                // downloads in the manager, not just this URI.
                if (download.state != Download.STATE_DOWNLOADING) {
                    Toast.makeText(context, context.getString(R.string.resuming_download), Toast.LENGTH_SHORT).show();
                    DownloadService.sendResumeDownloads(context, OfflineVideoDownloadService.class, false);
                } else {
                    Toast.makeText(context, context.getString(R.string.pausing_download), Toast.LENGTH_SHORT).show();
                    DownloadService.sendPauseDownloads(context, OfflineVideoDownloadService.class, false);
                }
            }
            // The listener is told right after the intent is sent, before the service has acted on
            // it.
            if (listener != null)
                listener.onDownloadToggled(remove);
        } else {
            // The previous controller's helper is released and its dialog fragment removed before
            // another attempt begins.
            if (dialog != null)
                dialog.releaseAndClose();
            // Only a value equal to `STATUS.YES` takes the signature path; any other value
            // prepares the original URI directly.
            if (jwSignatureEnabled == AppConstants.STATUS.YES.getValue()) {
                prepareDownloadAfterSignature(fragmentManager, customCacheKey, uri, s, renderersFactory);
            } else {
                dialog = new DownloadDialogController(fragmentManager, createHelper(uri, s, renderersFactory), customCacheKey, uri.toString());
            }

        }
    }

    /**
     * Carries no arguments, so receivers must re-read `getDownloads` to learn what changed.
     */
    public interface DownloadsChangedListener {

        void onDownloadsChanged();

    }

    /**
     * The controller's lifecycle runs as follows: the constructor calls `prepare`, and the helper
     * answers with `onPrepared` or `onPrepareError`. `onPrepared` either downloads the whole
     * stream or shows the track dialog, whose `onClick` builds and sends the request and whose
     * `onDismiss` releases the helper.
     */
    public final class DownloadDialogController
            implements DownloadHelper.Callback,
            DialogInterface.OnClickListener,
            DialogInterface.OnDismissListener {

        public final FragmentManager fragmentManager;
        public final DownloadHelper downloadHelper;
        public final String downloadId;
        public final String customCacheKey;
        public TrackUtils trackSelectionDialog;
        public MappingTrackSelector.MappedTrackInfo trackInfo;

        public DownloadDialogController(FragmentManager fragmentManager, DownloadHelper downloadHelper, String customCacheKey, String downloadId) {
            this.fragmentManager = fragmentManager;
            this.downloadHelper = downloadHelper;
            this.customCacheKey = customCacheKey;
            this.downloadId = downloadId;
            // `prepare` runs last, so every field is set before any callback reads it.
            downloadHelper.prepare(this);

        }

        public final DownloadRequest buildDownloadRequest() {
            // The request id is `downloadId`, and `customCacheKey` travels as UTF-8 bytes in the
            // request's data.
            return downloadHelper.getDownloadRequest(downloadId, Util.getUtf8Bytes(customCacheKey));
        }

        public void releaseAndClose() {
            downloadHelper.release();
            // `commitAllowingStateLoss` avoids the exception a normal commit throws after the
            // activity state is saved.
            if (trackSelectionDialog != null)
                fragmentManager.beginTransaction().remove(trackSelectionDialog).commitAllowingStateLoss();
        }

        @Override
        public void onPrepared(DownloadHelper helper) {
            // With zero periods there are no tracks to choose, so the request carries the helper's
            // default selection for the whole stream and the helper is released at once.
            if (helper.getPeriodCount() == 0) {
                Log.d("DownloadTracker", "No periods found. Downloading entire stream.");
                startDownload();
                downloadHelper.release();
                return;
            }

            // Only period 0's track info feeds the dialog, although `onClick` applies the chosen
            // overrides to every period.
            trackInfo = downloadHelper.getMappedTrackInfo(/* periodIndex= */ 0);
            if (!TrackUtils.hasContent(trackInfo)) {
                Log.d("DownloadTracker", "No dialog content. Downloading entire stream.");
                startDownload();
                downloadHelper.release();
                return;
            }
            // This controller is passed twice, once as the click listener and once as the dismiss
            // listener of the dialog.
            trackSelectionDialog =
                    TrackUtils.create(
                            R.string.exo_download_description,
                            trackInfo,
                            trackSelectorParameters,
                            false,
                            true,
                            this,
                            this);
            try {

                // The dialog is shown only when a fragment manager exists and the state is not saved. Any
                // exception from the transaction is logged, never thrown.
                if (fragmentManager != null && !fragmentManager.isStateSaved()) {

                    fragmentManager.beginTransaction().add(trackSelectionDialog, TrackUtils.TAG).commitAllowingStateLoss();
                }
            } catch (Exception e2) {
                ErrorLogger.logException(e2);
            }
        }

        @Override
        public void onPrepareError(DownloadHelper helper, IOException e) {
            if (listener != null)
                listener.onDownloadToggled(false);
            Toast.makeText(context, R.string.download_start_error, Toast.LENGTH_LONG).show();
            // The log message depends on the exception type: live content gets its own message,
            // and every other error is reported as an unsupported file type.
            Log.e(
                    "DownloadTracker",
                    e instanceof DownloadHelper.LiveContentUnsupportedException
                            ? "Downloading live content not supported"
                            : "Failed to start download due to unsupported file type",
                    e);
        }

        // DialogInterface.OnClickListener
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // The listener gets false before the selection is applied, whichever button was
            // pressed.
            if (listener != null)
                listener.onDownloadToggled(false);
            // Each period's default selections are cleared, then the dialog's overrides are added
            // for every renderer that is not disabled. For example, 2 periods × 3 renderers with
            // renderer 1 disabled gives 4 `addTrackSelectionForSingleRenderer` calls.
            for (int periodIndex = 0; periodIndex < downloadHelper.getPeriodCount(); periodIndex++) {
                downloadHelper.clearTrackSelections(periodIndex);
                for (int rendererIndex = 0; rendererIndex < trackInfo.getRendererCount(); rendererIndex++) {
                    if (trackSelectionDialog != null && !trackSelectionDialog.isDisabled(rendererIndex)) {
                        downloadHelper.addTrackSelectionForSingleRenderer(
                                periodIndex,
                                rendererIndex,
                                trackSelectorParameters,
                                trackSelectionDialog.getOverrides(rendererIndex));
                    }
                }
            }
            DownloadRequest downloadRequest = buildDownloadRequest();
            // A null request falls through to be sent; only a non-null request with no stream keys
            // is dropped.
            if (downloadRequest != null && downloadRequest.streamKeys.isEmpty()) {
                // All tracks were deselected in the dialog. Don't start the download.
                return;
            }
            sendDownloadRequest(downloadRequest);
        }

        // DialogInterface.OnDismissListener
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Clearing the reference makes a later `releaseAndClose` skip removing a fragment that
            // is already gone. The helper is released here, after any `onClick` has already built
            // its request.
            trackSelectionDialog = null;
            if (listener != null)
                listener.onDownloadToggled(false);
            downloadHelper.release();
        }

        // Internal methods
        public final void startDownload() {
            // Uses the helper's current selections, which are the defaults whenever no dialog was
            // shown.
            sendDownloadRequest(buildDownloadRequest());
        }

        public final void sendDownloadRequest(DownloadRequest downloadRequest) {
            // The final `false` starts the service without foreground promotion.
            DownloadService.sendAddDownload(context, OfflineVideoDownloadService.class, downloadRequest, false);
        }
    }


    public class DownloadManagerListener implements DownloadManager.Listener {

        @Override
        public void onDownloadChanged(
                DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
            // `put` replaces the earlier state for the same id. Listeners are notified after every
            // single change.
            downloads.put(Uri.parse(download.request.id), download);
            for (DownloadsChangedListener listener : listeners) {
                listener.onDownloadsChanged();
            }
        }

        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
            // Removal is keyed the same way as in `loadDownloads`, so the entry drops out of
            // `getDownloads` before listeners run.
            downloads.remove(Uri.parse(download.request.id));
            for (DownloadsChangedListener listener : listeners) {
                listener.onDownloadsChanged();
            }
        }
    }

}
