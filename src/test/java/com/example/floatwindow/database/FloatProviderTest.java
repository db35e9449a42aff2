/*
 * Exercises FloatProvider through the ContentResolver on both the app-info and favorites tables.
 * It covers insert, query, update and delete on each table and on its row uris, along with the
 * MIME types, the refused operations and id allocation. row builds a minimal row with a given _id
 * and location 2. titles reads titles back in _id order as a semicolon-ended list, so "one;two;"
 * means both rows, in that order.
 */
package com.example.floatwindow.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.example.floatwindow.FloatApplication;

import java.util.function.LongFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private static ContentValues row(long id, String title) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("packageName", "com.example.app");
		values.put("title", title);
		values.put("local", 2);
		return values;
	}

	private String titles(Uri uri, String selection, String... args) {
		StringBuilder titles = new StringBuilder();
		// An empty args array is passed as null selection arguments, and try-with-resources closes
		// the cursor.
		try (Cursor c = resolver.query(uri, null, selection, args.length == 0 ? null : args, "_id")) {
			while (c.moveToNext()) {
				titles.append(c.getString(c.getColumnIndexOrThrow("title"))).append(';');
			}
		}
		return titles.toString();
	}

	/** Insert on the table, then query, update and delete the row by its own uri. */
	private void writeReadAndDelete(Uri table, LongFunction<Uri> rowUri, long firstId, long secondId) {
		// The uri returned for the first insert must equal the row uri built from its id, so an id
		// of 5 must come back as rowUri.apply(5).
		Uri first = resolver.insert(table, row(firstId, "one"));
		resolver.insert(table, row(secondId, "two"));
		assertEquals(rowUri.apply(firstId), first);
		assertEquals("one;two;", titles(table, null));

		ContentValues rename = new ContentValues();
		rename.put("title", "first");
		// Update and delete through a row uri each touch exactly one row, leaving only "two" in
		// the table.
		assertEquals(1, resolver.update(first, rename, null, null));
		assertEquals("first;", titles(first, null));

		assertEquals(1, resolver.delete(first, null, null));
		assertEquals("two;", titles(table, null));
	}

	@Test
	public void appsAndFavoritesAreStoredUnderTheIdsTheProviderHandsOut() {
		// Android creates the provider as the process starts; the app reaches it through its Application.
		FloatProvider provider = Robolectric.setupContentProvider(FloatProvider.class);
		assertSame(provider, ((FloatApplication) RuntimeEnvironment.getApplication()).getProvider());
		// Both ids come from the provider's own counters, taken one after the other.
		writeReadAndDelete(AppInfoUriHolder.appInfoUri, FloatUris::appUri, provider.nextAppId(), provider.nextAppId());
		writeReadAndDelete(FavoriteUriHolder.favoriteUri, FloatUris::favoriteUri, provider.nextShortcutId(),
				provider.nextShortcutId());
	}

	@Test
	public void tableAndRowUris() {
		Uri table = AppInfoUriHolder.appInfoUri;
		resolver.insert(table, row(4, "four"));
		resolver.insert(table, row(7, "seven"));

		// The table takes the caller's selection; a row uri selects by its id and refuses another.
		assertEquals("seven;", titles(table, "title=?", "seven"));
		// A row uri with no selection returns just the row with that id.
		assertEquals("four;", titles(FloatUris.appUri(4), null));
		// The table uri reports a dir type and a row uri an item type for the same table.
		assertEquals("vnd.android.cursor.dir/table_appinfo", resolver.getType(table));
		assertEquals("vnd.android.cursor.item/table_appinfo", resolver.getType(FloatUris.appUri(4)));
		// A row uri combined with a caller's selection is refused with
		// UnsupportedOperationException.
		try {
			resolver.delete(FloatUris.appUri(4), "title=?", new String[] {"four"});
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			// Inserting through a row uri is refused with IllegalArgumentException.
			resolver.insert(FloatUris.appUri(9), row(9, "nine"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// A taken id is refused: no row uri.
		assertNull(resolver.insert(table, row(4, "again")));

		// A provider started again hands out ids after the highest stored one.
		assertEquals(8, Robolectric.setupContentProvider(FloatProvider.class).nextAppId());
		// A selection on the table uri deletes the matching row, which leaves only "four".
		assertEquals(1, resolver.delete(table, "title=?", new String[] {"seven"}));
		assertEquals("four;", titles(table, null));
	}
}
