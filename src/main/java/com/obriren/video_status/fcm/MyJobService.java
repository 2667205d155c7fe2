package com.obriren.video_status.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
  @Override
  public boolean onStartJob(JobParameters job) {
    Log.d("MyJobService", "Performing long running task in scheduled job");

    // Returning false tells the dispatcher the job finished synchronously, so onStopJob is not
    // expected for it.
    return false; // Answers the question: "Is there still work going on?"
  }

  @Override
  public boolean onStopJob(JobParameters job) {
    // False means an interrupted job is dropped rather than rescheduled.
    return false; // Answers the question: "Should this job be retried?"
  }
}
