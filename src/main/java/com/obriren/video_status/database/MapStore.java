/*
 * Stores string and boolean settings as rows of the map table through the shared DatabaseHelper,
 * one row per key when written only through putString. Reads return an empty string, or false,
 * when the key has no row; booleans are kept as the strings "1" and "0".
 */
package com.obriren.video_status.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MapStore {
  private static final String TAG = "a";

  public static String getString(Context context, String key) {
    SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();
    String mapValue = "";
    String query = "select * from map where map_key = ?";
    Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(key)});
    // When several rows match, only the first returned is read; with none, the empty default
    // stays.
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      mapValue = cursor.getString(cursor.getColumnIndexOrThrow("map_value"));
    }
    if (cursor != null) {
      cursor.close();
    }
    Log.d(TAG, "getMapKeyValueString key = " + key + ", value = " + mapValue);
    return mapValue;
  }

  public static void clearAll(Context context) {
    DatabaseHelper.getInstance(context).getWritableDatabase().execSQL("delete from map");
  }

  public static void putString(Context context, String key, String value) {
    SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("map_value", value);
    String[] columns = {"_id"};
    String selection = "map_key = ?";
    // Looks up the row id for the key so that the write becomes an update of that row instead of
    // adding a second row.
    Cursor cursor = database.query("map", columns, selection, new String[]{String.valueOf(key)}, null, null, null, null);
    int recordId = -1;
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      int columnIndex = cursor.getColumnIndex("_id");
      recordId = cursor.getInt(columnIndex);
    }
    if (cursor != null) {
      cursor.close();
    }
    // -1 means no row matched, so a new row is inserted with both key and value; otherwise only
    // the value column of the found row is replaced.
    if (recordId == -1) {
      values.put("map_key", key);
      database.insert("map", null, values);
    } else {
      selection = "_id = " + "'" + recordId + "'";
      database.update("map", values, selection, null);
    }
    Log.d(TAG, "insertUpdateMap key = " + key + ", value = " + value);
  }

  public static void putBoolean(Context context, String key, boolean value) {
    Log.d(TAG, "setMapKeyValueBoolean value[" + key + "] = " + value);
    putString(context, key, value ? "1" : "0");
  }

  public static boolean getBoolean(Context context, String key) {
    // Only the text "1" gives true; a missing key yields the empty string and so false.
    boolean value = "1".equalsIgnoreCase(getString(context, key));
    Log.d(TAG, "getMapKeyValueBoolean value [" + key + "] = " + value);
    return value;
  }


}
