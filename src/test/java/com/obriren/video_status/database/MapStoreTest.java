/*
 * Checks the MapStore static key-value helpers against the application context. A second put under
 * the same key replaces the first, and booleans round-trip. After clearAll, missing keys read back
 * as an empty string and false.
 */
package com.obriren.video_status.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapStoreTest {

    @Test
    public void putGetOverwriteAndClearAll() {
        Context context = RuntimeEnvironment.getApplication();
        MapStore.putString(context, "name", "first");
        MapStore.putString(context, "name", "second");
        MapStore.putBoolean(context, "is_login", true);
        assertEquals("second", MapStore.getString(context, "name"));
        assertTrue(MapStore.getBoolean(context, "is_login"));

        MapStore.clearAll(context);
        assertEquals("", MapStore.getString(context, "name"));
        assertFalse(MapStore.getBoolean(context, "is_login"));
    }
}
