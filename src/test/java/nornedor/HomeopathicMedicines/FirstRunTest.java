/*
 * Runs Splash on a fresh app that has no database, then checks what the first run leaves behind
 * and which screen it opens next. Splash loads on loaderThread, so each launch joins that thread
 * before reading the started intent, the files or the tables. No database exists at the start, as
 * the first assertion checks, because this class doesn't extend the base that copies one. The
 * second test launches again after editing the database to see when a new copy is made.
 */
package nornedor.HomeopathicMedicines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Splash prepares the first run and opens CategoryList; a later launch copies the database again only when it is out of date. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	final Context context = RuntimeEnvironment.getApplication();

	Intent launchSplash() throws InterruptedException {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Joining waits until the copy, the files and the start of the next activity are done.
		splash.loaderThread.join();
		return AppTestBase.next(splash);
	}

	long medicines() {
		SQLiteDatabase db = AppTestBase.database();
		long count = DatabaseUtils.queryNumEntries(db, "Poems");
		db.close();
		return count;
	}

	@Test
	public void firstRunCopiesTheDatabaseWritesTheBookmarkFilesAndOpensTheIndex() throws Exception {
		assertFalse(context.getDatabasePath("poems.avi").exists());
		Intent next = launchSplash();

		assertTrue(context.getDatabasePath("poems.avi").exists());
		assertEquals(13, medicines());
		assertEquals("Preparing First Run", ShadowToast.getTextOfLatestToast());
		for (String file : new String[] { "chapternumber", "chaptertitle", "shlokanum", "shlokaname" }) {
			try (FileInputStream in = context.openFileInput(file)) {
				// Each of the four bookmark files holds "0", the values that ScreensTest writes to
				// mean no saved bookmark.
				assertEquals("0", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		assertEquals(CategoryList.class.getName(), AppTestBase.component(next));
		assertEquals(0, next.getIntExtra("CategoryNumber", -1));
		assertEquals("Homeopathic Medicines", next.getStringExtra("PageTitle"));
	}

	@Test
	public void laterLaunchesCopyAgainOnlyWithoutVersionTwo() throws Exception {
		launchSplash();
		ShadowToast.reset();
		// With one row deleted, a new copy shows up as the count returning to 13.
		AppTestBase.execute("DELETE FROM Poems WHERE _id = 13");

		launchSplash();
		assertNull(ShadowToast.getTextOfLatestToast());
		// The second launch keeps 12 rows and shows no first-run toast, so nothing was copied.
		assertEquals(12, medicines());

		// Emptying AppVersion makes the next launch copy again, which restores the 13 rows.
		AppTestBase.execute("DELETE FROM AppVersion");
		launchSplash();
		assertEquals(13, medicines());
	}
}
