// Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), for this build:
// no registry here serves that library. Only the members the app calls are present.
package com.downloader;

/** Called on the main thread. */
public interface OnCancelListener {
    void onCancel();
}
