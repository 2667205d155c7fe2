/*
 * Finds the app's video folder and works on the .mp4 files inside it. The folder is on external
 * storage when it is mounted, with a per-user subfolder after login, and otherwise it is the app's
 * internal files directory. getVideosDirectory is the entry point for every context-based helper,
 * and it creates the folder as a side effect. The other helpers walk that tree to list file names
 * or paths, total its size for display, or delete its entries.
 */
package com.obriren.video_status.util;

import android.content.Context;
import android.os.Environment;

import com.obriren.video_status.R;
import com.obriren.video_status.database.MapStore;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FileUtils {

    /**
     * Sums file lengths recursively; a plain file returns its own length.
     */
    public static long getSize(File dir) {
        if (dir.isDirectory()) {
            long result = 0;
            for (File file : dir.listFiles()) {
                result += getSize(file);
            }
            return result;
        }

        return dir.length();
    }

    private static String formatSize(long size) {
        // Divides by 1024 squared, so 5242880 bytes becomes "5.00Mb".
        return (String.format(Locale.ENGLISH, "%.2fMb", (double) size / 1048576));
    }

    public static String formatUsage(long usage, long max) {
        return formatSize(usage) + "/" + formatSize(max);
    }

    public static String getVideosDirectory(Context context) {
        String directory = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sd = Environment.getExternalStorageDirectory();
            File mediaDir = null;
            // The login flag and the user id come from MapStore. Switching users therefore points
            // every helper at a different folder, such as AppName/Videos_42/ for user id 42.
            if (!MapStore.getBoolean(context, "is_login")) {
                mediaDir = new File(sd.getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/Videos/");
            } else {
                mediaDir = new File(sd.getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/Videos_" + MapStore.getString(context, "com.obriren.video_status.database.user.id") + "/");
            }
            if (!mediaDir.exists()) {
                mediaDir.mkdirs();
            }
            directory = mediaDir.getAbsolutePath();
        } else {
            directory = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }

        return directory;
    }

    /**
     * Matches by bare file name across all subfolders, so a file with the same name in any
     * subfolder counts as present.
     */
    public static boolean containsFile(Context context, String fileName) {
        List<String> fileNames = listVideoNames(context);
        return fileNames.contains(fileName);
    }

    /**
     * Deletes only the direct children of the folder; File.delete does not remove a subfolder that
     * still has files in it.
     */
    public static void clearVideos(Context context){
        File dir = new File(getVideosDirectory(context));
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
        }
    }

    public static String getCacheSize(Context context){
        String result = "0";
        long size = getSize(new File(getVideosDirectory(context)));
        // An empty or missing folder reports "0" with no unit.
        if (size <= 0)
            return result;
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
            // Works out the power of 1024 to use as the unit. For 1536 bytes,
            // log10(1536)/log10(1024) is about 1.06, which becomes 1 (KB), and 1536/1024 formats
            // as "1.5 KB".
            int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    public static List<String> listVideoNames(Context context){
        return listVideoNames(new File(getVideosDirectory(context)));
    }

    /**
     * Recurses into subfolders but keeps only names, so equal names in different subfolders show
     * up more than once.
     */
    private static List<String> listVideoNames(File mediaDir){
        List<String> filenames = null;

        try {
            if (!mediaDir.exists()) {
                mediaDir.mkdirs();
            }

            filenames = new ArrayList<>();
            for (File f : mediaDir.listFiles())
            {
                if (f.isDirectory()) {
                    List<String> subFiles = FileUtils.listVideoNames(f);
                    filenames.addAll(subFiles);
                }
                else {
                    if (f.getName().endsWith(".mp4"))
                    filenames.add(f.getName());
                }
            }
        } catch (Exception e) {
            // On an exception the method returns the names gathered so far, or null if it fails
            // before the list is created.
            e.printStackTrace();
        }

        return filenames;
    }

    public static List<String> listVideoPaths(Context context){
        return listVideoPaths(new File(getVideosDirectory(context)));
    }

    /**
     * Works like listVideoNames but returns absolute paths, so entries stay unique across
     * subfolders.
     */
    private static List<String> listVideoPaths(File mediaDir){
        List<String> paths = null;

        try {
            if (!mediaDir.exists()) {
                mediaDir.mkdirs();
            }

            paths = new ArrayList<>();
            for (File f : mediaDir.listFiles())
            {
                if (f.isDirectory()) {
                    List<String> subFiles = FileUtils.listVideoPaths(f);
                    paths.addAll(subFiles);
                }
                else {  //only .mp4 files
                    if (f.getName().endsWith(".mp4"))
                        paths.add(f.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paths;
    }
}
