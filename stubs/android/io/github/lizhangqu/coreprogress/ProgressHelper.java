// Stand-in for coreprogress (io.github.lizhangqu:coreprogress), for this build: no registry here
// serves that library. Only the members the app calls are present.
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Reports the bytes written to the main thread, throttled to one change per 100 ms, with a final
 * change if the last one was skipped. percent is a fraction, not a percentage, and speed is bytes
 * per second: 500 of 1000 bytes after 0.25 s gives 0.5 and 2000.
 */
public final class ProgressHelper {
    /** Changed events are posted at most this often, plus one for the last byte. */
    private static final long INTERVAL_NANOS = 100000000L;

    private ProgressHelper() {
    }

    /**
     * Wraps body so that, each time OkHttp writes it, listener hears (on the main thread)
     * onUIProgressStart, onUIProgressChanged as the bytes go out, and onUIProgressFinish at the end.
     */
    public static RequestBody withProgress(final RequestBody body, final ProgressUIListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final Handler main = new Handler(Looper.getMainLooper());
                final long total = contentLength();
                final long start = System.nanoTime();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUIProgressStart(total);
                    }
                });
                final long[] written = {0};
                final long[] lastPost = {0};
                final boolean[] posted = {false};
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written[0] += byteCount;
                        long now = System.nanoTime();
                        boolean last = total >= 0 && written[0] >= total;
                        if (last || !posted[0] || now - lastPost[0] >= INTERVAL_NANOS) {
                            posted[0] = true;
                            lastPost[0] = now;
                            postChanged(main, written[0], total, now - start, listener);
                        }
                    }
                });
                body.writeTo(counting);
                counting.flush();
                if (total < 0 || written[0] < total) {
                    postChanged(main, written[0], total, System.nanoTime() - start, listener);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUIProgressFinish();
                    }
                });
            }
        };
    }

    private static void postChanged(Handler main, final long numBytes, final long totalBytes,
                                    long elapsedNanos, final ProgressUIListener listener) {
        final float percent = totalBytes > 0 ? (float) numBytes / totalBytes : 0f;
        final float speed = elapsedNanos > 0 ? numBytes * 1e9f / elapsedNanos : 0f;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onUIProgressChanged(numBytes, totalBytes, percent, speed);
            }
        });
    }
}
