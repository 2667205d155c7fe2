// Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), for this build:
// no registry here serves that library. Only the members the app calls are present.
package com.downloader;

/** Called on the main thread when a download ends. */
public interface OnDownloadListener {
    /** The whole file is in dirPath/fileName. */
    void onDownloadComplete();

    /** The download failed; any partial file has been removed. */
    void onError(Error error);
}
