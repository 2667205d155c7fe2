package com.obriren.video_status;

import com.obriren.video_status.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the program: the server stand-in, the app pointed at it through the proxy setting, the
 * launcher intent under Robolectric, and prints the home feed that MainActivity shows first.
 * Run with: mvn -q test-compile exec:exec@launch
 */
public class Launcher {

    public static void main(String[] args) {
        // Port 0 lets the system pick a free port.
        StubServer server = StubServer.start(0);
        // Set before the Robolectric run, so the app's first request already goes to the stub
        // server.
        StubServerRule.useAsProxy(server);
        // JUnitCore runs Run under RobolectricTestRunner, which a plain main method cannot
        // provide.
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        // The exit code reports the result, and exiting also ends any thread the app left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() {
            AppFlow.startProviders();
            MainActivity main = AppFlow.followIntoMain(AppFlow.launch().get());
            System.out.println("Home feed:");
            for (String title : AppFlow.titles(AppFlow.homeFeed(main))) {
                System.out.println("  " + title);
            }
        }
    }
}
