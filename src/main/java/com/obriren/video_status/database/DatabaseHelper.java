/*
 * Opens one app-wide SQLite database holding a single key-value table named map, created on first
 * open; getInstance hands every caller the same helper.
 */
package com.obriren.video_status.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
  private static final String TAG = "b";
  private static DatabaseHelper instance;

  private DatabaseHelper(Context context) {
    super(context, "com.obriren.video_status.database", null, 1);
  }

  /**
   * Synchronized so concurrent first calls create one helper; the application context is kept so
   * the static instance holds no activity.
   */
  public static synchronized DatabaseHelper getInstance(Context context) {
    if (instance == null)
      instance = new DatabaseHelper(context.getApplicationContext());
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Log.i(TAG, "create new database");
    String CREATE_TABLE_MAP = "create table map (_id integer primary key autoincrement, map_key text not null, map_value text not null);";
    try {
      // Any exception from creating the table is printed and not rethrown.
      db.execSQL(CREATE_TABLE_MAP);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.e(TAG, "onUpgrade || oldVersion = " + oldVersion + " || newVersion = " + newVersion);
  }
}
