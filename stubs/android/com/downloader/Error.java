// Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), for this build:
// no registry here serves that library. Only the members the app calls are present.
package com.downloader;

/**
 * Why a download failed: a server error is a non-2xx answer, a connection error an IOException
 * while talking to the server. Anything else (a bad URL, a file that cannot be written or moved)
 * is neither.
 */
public class Error {
    private final boolean serverError;
    private final boolean connectionError;
    private final String message;

    Error(boolean serverError, boolean connectionError, String message) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.message = message;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    @Override
    public String toString() {
        String kind = serverError ? "server error" : connectionError ? "connection error" : "error";
        return message == null ? kind : kind + ": " + message;
    }
}
