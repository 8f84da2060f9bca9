/*
 * Single-method callback, so a lambda can implement it.
 */
package app.download;

/** Told when a download is toggled (started, paused, resumed or removed) or its dialog closes. */
public interface DownloadListener {
    void onDownloadToggled(boolean removed);
}
