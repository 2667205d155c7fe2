package com.obriren.video_status;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.activities.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start as a user meets it: the launcher intent opens SplashScreenActivity, which
 * starts MainActivity, whose first page is the home feed.
 */
public class AppFlow {

    /** Creates the content providers of the manifest, as the system does when the app starts. */
    public static void startProviders() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.obriren.video_status.FacebookInitProvider");
    }

    public static ActivityController<SplashScreenActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
    }

    /** Follows the activity the splash screen starts into MainActivity, once it starts one. */
    public static MainActivity followIntoMain(SplashScreenActivity splash) {
        final Intent[] next = new Intent[1];
        StubServerRule.waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** The home feed's list, once its first page has arrived. */
    public static RecyclerView homeFeed(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerListCategory);
        StubServerRule.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The title each row of a feed shows, as the list's own adapter binds it. */
    @SuppressWarnings("unchecked")
    public static List<String> titles(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.txtVideoName);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
