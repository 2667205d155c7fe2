// Stand-in for coreprogress (io.github.lizhangqu:coreprogress), for this build: no registry here
// serves that library. Only the members the app calls are present.
package io.github.lizhangqu.coreprogress;

/**
 * Progress of a body wrapped by ProgressHelper.withProgress, reported on the main thread.
 * Start and finish may be left alone; the changed callback must be given.
 */
public abstract class ProgressUIListener {
    /** The body starts to be written; totalBytes is its length, -1 if unknown. */
    public void onUIProgressStart(long totalBytes) {
    }

    /**
     * numBytes written of totalBytes; percent runs from 0 to 1 (0 while the length is unknown);
     * speed is in bytes per second since the start.
     */
    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    /** The whole body has been written. */
    public void onUIProgressFinish() {
    }
}
