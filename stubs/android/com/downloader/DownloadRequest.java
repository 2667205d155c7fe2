// Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), for this build:
// no registry here serves that library. Only the members the app calls are present.
package com.downloader;

/**
 * One download: the listeners are set first, then start(OnDownloadListener) queues it and gives
 * back its id. All listeners are called on the main thread.
 */
public class DownloadRequest {
    final String url;
    final String dirPath;
    final String fileName;
    volatile OnStartOrResumeListener onStartOrResumeListener;
    volatile OnPauseListener onPauseListener;
    volatile OnCancelListener onCancelListener;
    volatile OnProgressListener onProgressListener;
    volatile OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        this.onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /** Starts the download on a background thread and returns its id. */
    public int start(OnDownloadListener listener) {
        this.onDownloadListener = listener;
        return PRDownloader.enqueue(this);
    }
}
