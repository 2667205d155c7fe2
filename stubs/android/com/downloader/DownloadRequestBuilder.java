// Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), for this build:
// no registry here serves that library. Only the members the app calls are present.
package com.downloader;

/** Returned by PRDownloader.download(url, dirPath, fileName). */
public class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
