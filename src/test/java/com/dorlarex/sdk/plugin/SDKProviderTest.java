/*
 * Drives the provider behind this content authority through a ContentResolver from the Robolectric
 * application. It inserts a typed key/value row, updates it by key, and then reads it back through
 * the row Uri that insert returned.
 */
package com.dorlarex.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app stores, reads and changes rows through the manifest's SDK provider. */
@RunWith(RobolectricTestRunner.class)
public class SDKProviderTest {
    private static final Uri TABLE = Uri.parse("content://com.dorlarex.sdk.plugin.provider/sharedpref");

    @Test
    public void insertQueryUpdateThroughTheProvider() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("key", "appid");
        values.put("type", "string");
        values.put("value", "wx123");
        Uri row = resolver.insert(TABLE, values);
        // insert must return the table Uri with a row segment added, because the query below uses
        // that Uri to address this single row.
        assertTrue(row.toString().startsWith(TABLE + "/"));

        ContentValues change = new ContentValues();
        change.put("value", "wx456");
        // Only the row just stored has key appid, so the selection matches one row and the count
        // is 1.
        assertEquals(1, resolver.update(TABLE, change, "key=?", new String[]{"appid"}));

        // The projection order fixes the column indexes: 0 is key and 1 is value.
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = resolver.query(row, new String[]{"key", "value"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("appid", cursor.getString(0));
            assertEquals("wx456", cursor.getString(1));
        }
    }
}
