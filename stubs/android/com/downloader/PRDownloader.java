// Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), for this build:
// no registry here serves that library. Only the members the app calls are present.
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to dirPath/fileName with OkHttp on a background thread.
 *
 * <p>The bytes go to dirPath/fileName + ".temp" and the file is moved to dirPath/fileName once it
 * is complete, so a paused or broken download never looks like a finished file. pause keeps the
 * partial file and resume continues it with a Range request (from the start again if the server
 * ignores the range); cancel stops the download and deletes the partial file. A non-2xx answer is
 * a server error, an IOException a connection error. Every callback runs on the main thread.
 *
 * <p>The id of a download is derived from url, dirPath and fileName. Starting the same download
 * again while it is running or paused gives the same id and hands it the new listeners.
 */
public final class PRDownloader {
    private static final Object LOCK = new Object();
    private static final Map<Integer, Task> TASKS = new HashMap<>();
    private static final long PROGRESS_INTERVAL_NANOS = 100000000L;
    private static OkHttpClient client;
    private static ExecutorService executor;
    private static Handler mainHandler;

    private PRDownloader() {
    }

    /** Prepares the HTTP client. Calling it is optional here; the first download does it too. */
    public static void initialize(Context context) {
        // The context is ignored in this stub, unlike PRDownloader, which uses it for its setup.
        client();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Pauses a running download; its partial file is kept. Other ids are ignored. */
    public static void pause(int downloadId) {
        synchronized (LOCK) {
            Task task = TASKS.get(downloadId);
            if (task != null && task.status == Status.RUNNING) {
                task.status = Status.PAUSED;
                if (task.call != null) {
                    task.call.cancel();
                }
            }
        }
    }

    /** Resumes a paused download from where its partial file ends. Other ids are ignored. */
    public static void resume(int downloadId) {
        synchronized (LOCK) {
            Task task = TASKS.get(downloadId);
            if (task != null && task.status == Status.PAUSED) {
                task.status = Status.RUNNING;
                if (!task.workerActive) {
                    task.workerActive = true;
                    executor().execute(task);
                }
            }
        }
    }

    /** Stops a running or paused download and deletes its partial file. Other ids are ignored. */
    public static void cancel(int downloadId) {
        Task stopped = null;
        synchronized (LOCK) {
            Task task = TASKS.get(downloadId);
            if (task != null && (task.status == Status.RUNNING || task.status == Status.PAUSED)) {
                task.status = Status.CANCELLED;
                if (task.call != null) {
                    task.call.cancel();
                }
                if (!task.workerActive) {
                    stopped = task;
                }
            }
        }
        if (stopped != null) {
            // No worker owns the task (it was paused), so the cleanup happens here.
            stopped.deleteTemp();
            stopped.postCancel();
        }
    }

    public static Status getStatus(int downloadId) {
        synchronized (LOCK) {
            Task task = TASKS.get(downloadId);
            return task == null ? Status.UNKNOWN : task.status;
        }
    }

    static int enqueue(DownloadRequest request) {
        int id = (request.url + File.separator + request.dirPath + File.separator + request.fileName).hashCode();
        synchronized (LOCK) {
            Task task = TASKS.get(id);
            if (task != null && (task.status == Status.RUNNING || task.status == Status.PAUSED)) {
                task.request = request;
                return id;
            }
            task = new Task(id, request);
            task.status = Status.RUNNING;
            task.workerActive = true;
            TASKS.put(id, task);
            executor().execute(task);
        }
        return id;
    }

    private static OkHttpClient client() {
        synchronized (LOCK) {
            if (client == null) {
                client = new OkHttpClient();
            }
            return client;
        }
    }

    private static ExecutorService executor() {
        synchronized (LOCK) {
            if (executor == null) {
                final AtomicInteger count = new AtomicInteger();
                executor = Executors.newCachedThreadPool(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "PRDownloader-" + count.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    }
                });
            }
            return executor;
        }
    }

    private static void post(Runnable r) {
        synchronized (LOCK) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }

    /** How one pass of the transfer ended. */
    private enum Outcome { COMPLETE, STOPPED, RESTART, FAILED }

    private static final class Task implements Runnable {
        final int id;
        volatile DownloadRequest request;
        /** Written under LOCK. */
        volatile Status status;
        /** Under LOCK: the call in flight, and whether a worker thread owns this task. */
        Call call;
        boolean workerActive;
        private boolean fresh = true;
        private Error error;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        File dir() {
            return new File(request.dirPath);
        }

        File temp() {
            return new File(dir(), request.fileName + ".temp");
        }

        void deleteTemp() {
            File temp = temp();
            if (temp.exists()) {
                temp.delete();
            }
        }

        @Override
        public void run() {
            if (fresh) {
                fresh = false;
                deleteTemp();
            }
            for (;;) {
                Status s;
                synchronized (LOCK) {
                    s = status;
                    if (s != Status.RUNNING) {
                        workerActive = false;
                    }
                }
                if (s == Status.PAUSED) {
                    postPause();
                    return;
                }
                if (s == Status.CANCELLED) {
                    deleteTemp();
                    postCancel();
                    return;
                }
                if (s != Status.RUNNING) {
                    return;
                }
                postStartOrResume();
                Outcome outcome = transfer();
                if (outcome == Outcome.STOPPED || outcome == Outcome.RESTART) {
                    continue;
                }
                synchronized (LOCK) {
                    s = status;
                    if (outcome == Outcome.COMPLETE && s != Status.CANCELLED) {
                        s = status = Status.COMPLETED;
                    } else if (outcome == Outcome.FAILED && s == Status.RUNNING) {
                        s = status = Status.FAILED;
                    }
                    if (s == Status.COMPLETED || s == Status.FAILED) {
                        workerActive = false;
                    }
                }
                if (s == Status.COMPLETED) {
                    File dest = new File(dir(), request.fileName);
                    if (dest.exists()) {
                        dest.delete();
                    }
                    if (temp().renameTo(dest)) {
                        postComplete();
                        return;
                    }
                    synchronized (LOCK) {
                        status = Status.FAILED;
                    }
                    error = new Error(false, false, "could not move the download to " + dest);
                    s = Status.FAILED;
                }
                if (s == Status.FAILED) {
                    deleteTemp();
                    postError(error);
                    return;
                }
                // Otherwise a pause or cancel came in while the transfer ended: the loop handles it.
            }
        }

        /** One GET from the end of the partial file. */
        private Outcome transfer() {
            File temp = temp();
            Response response = null;
            OutputStream out = null;
            try {
                File dir = dir();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    error = new Error(false, false, "could not create " + dir);
                    return Outcome.FAILED;
                }
                long offset = temp.exists() ? temp.length() : 0;
                Request.Builder builder = new Request.Builder().url(request.url);
                if (offset > 0) {
                    builder.header("Range", "bytes=" + offset + "-");
                }
                Call c = client().newCall(builder.build());
                synchronized (LOCK) {
                    if (status != Status.RUNNING) {
                        return Outcome.STOPPED;
                    }
                    call = c;
                }
                response = c.execute();
                int code = response.code();
                if (offset > 0 && code == 416) {
                    // The server will not serve the rest of the partial file: start over.
                    deleteTemp();
                    return Outcome.RESTART;
                }
                if (!response.isSuccessful()) {
                    error = new Error(true, false, "HTTP " + code + " " + response.message());
                    return Outcome.FAILED;
                }
                boolean append = offset > 0 && code == 206;
                if (!append) {
                    offset = 0;
                }
                ResponseBody body = response.body();
                long length = body.contentLength();
                long total = length >= 0 ? offset + length : -1;
                InputStream in = body.byteStream();
                out = new FileOutputStream(temp, append);
                byte[] buffer = new byte[8192];
                long done = offset;
                long lastPost = 0;
                boolean posted = false;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (status != Status.RUNNING) {
                        return Outcome.STOPPED;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.nanoTime();
                    if (!posted || now - lastPost >= PROGRESS_INTERVAL_NANOS) {
                        postProgress(done, total);
                        posted = true;
                        lastPost = now;
                    }
                }
                out.close();
                out = null;
                postProgress(done, total);
                return Outcome.COMPLETE;
            } catch (IOException e) {
                if (status != Status.RUNNING) {
                    return Outcome.STOPPED;
                }
                error = new Error(false, true, e.toString());
                return Outcome.FAILED;
            } catch (RuntimeException e) {
                // e.g. a URL that OkHttp cannot parse
                error = new Error(false, false, e.toString());
                return Outcome.FAILED;
            } finally {
                synchronized (LOCK) {
                    call = null;
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                if (response != null) {
                    response.close();
                }
            }
        }

        private void postStartOrResume() {
            post(new Runnable() {
                @Override
                public void run() {
                    OnStartOrResumeListener l = request.onStartOrResumeListener;
                    if (l != null) {
                        l.onStartOrResume();
                    }
                }
            });
        }

        private void postPause() {
            post(new Runnable() {
                @Override
                public void run() {
                    OnPauseListener l = request.onPauseListener;
                    if (l != null) {
                        l.onPause();
                    }
                }
            });
        }

        void postCancel() {
            post(new Runnable() {
                @Override
                public void run() {
                    OnCancelListener l = request.onCancelListener;
                    if (l != null) {
                        l.onCancel();
                    }
                }
            });
        }

        private void postProgress(long done, long total) {
            final Progress progress = new Progress(done, total);
            post(new Runnable() {
                @Override
                public void run() {
                    OnProgressListener l = request.onProgressListener;
                    if (l != null) {
                        l.onProgress(progress);
                    }
                }
            });
        }

        private void postComplete() {
            post(new Runnable() {
                @Override
                public void run() {
                    OnDownloadListener l = request.onDownloadListener;
                    if (l != null) {
                        l.onDownloadComplete();
                    }
                }
            });
        }

        private void postError(final Error e) {
            post(new Runnable() {
                @Override
                public void run() {
                    OnDownloadListener l = request.onDownloadListener;
                    if (l != null) {
                        l.onError(e);
                    }
                }
            });
        }
    }
}
