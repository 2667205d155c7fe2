// Stand-in for firebase-jobdispatcher (com.firebase:firebase-jobdispatcher), for this build: no
// registry here serves that library and no dispatcher schedules jobs here. Only the members the app
// calls are present.
package com.firebase.jobdispatcher;

/** The job handed to JobService.onStartJob/onStopJob. The app reads nothing from it. */
public interface JobParameters {
}
