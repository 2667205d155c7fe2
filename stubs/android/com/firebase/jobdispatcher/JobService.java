// Stand-in for firebase-jobdispatcher (com.firebase:firebase-jobdispatcher), for this build: no
// registry here serves that library and no dispatcher schedules jobs here. Only the members the app
// calls are present.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    /** Returns whether work is still going on. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns whether the job should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
