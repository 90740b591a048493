/*
 * Gives each screen test a fresh copy of the bundled database and helpers that seed or read it,
 * start activities with extras, and read or press their views. copyDatabase runs before every test
 * and copies the database onto the application context. The helpers each open that same database,
 * work on it and close it, so each call sees what earlier calls wrote. Screens are started through
 * Robolectric. The intent a screen starts next, its rows and its latest alert are read back
 * through Robolectric shadows.
 */
package nornedor.HomeopathicMedicines;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.AssetDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Screens started the way the app starts them, over the bundled database copied as Splash copies it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * The application context is set before each test, and subclasses use it for files and
	 * intents.
	 */
	Context context;

	@Before
	public void copyDatabase() {
		context = RuntimeEnvironment.getApplication();
		new AssetDatabaseHelper(context, "poems.avi").ensureDatabase();
	}

	/**
	 * Each call opens a new connection, and the caller closes it, so no handle stays open between
	 * steps.
	 */
	static SQLiteDatabase database() {
		return RuntimeEnvironment.getApplication().openOrCreateDatabase("poems.avi", Context.MODE_PRIVATE, null);
	}

	/** Adds medicines to the copied database: ids from first on, of one group and category. */
	void addMedicines(int first, int count, int poetId, int categoryId) {
		SQLiteDatabase db = database();
		// Each row binds the id, "Medicine id", "Body id", the group and the category in column
		// order. For example, first 100 and count 3 add ids 100, 101 and 102.
		for (int id = first; id < first + count; id++) {
			db.execSQL("INSERT INTO Poems VALUES (?, ?, ?, '', ?, 0, 1, ?)",
					new Object[] { id, "Medicine " + id, "Body " + id, poetId, categoryId });
		}
		db.close();
	}

	static void execute(String sql) {
		SQLiteDatabase db = database();
		db.execSQL(sql);
		db.close();
	}

	long isFav(int id) {
		SQLiteDatabase db = database();
		// longForQuery throws when no row has that id, so callers must pass an id that exists.
		long fav = DatabaseUtils.longForQuery(db, "SELECT isFav FROM Poems WHERE _id = ?", new String[] { "" + id });
		db.close();
		return fav;
	}

	static <T extends Activity> T launch(Class<T> type, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup carries the activity through create, start and resume, so its views are filled
		// before the caller reads them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Bundle extras(Object... keysAndValues) {
		Bundle bundle = new Bundle();
		// Arguments come as key and value pairs, and every value that isn't an Integer is cast to
		// String. For example, extras("CategoryNumber", 2, "PageTitle", "Bookmark List") puts an
		// int and a string; an odd count of arguments throws.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			if (value instanceof Integer) {
				bundle.putInt((String) keysAndValues[i], (Integer) value);
			} else {
				bundle.putString((String) keysAndValues[i], (String) value);
			}
		}
		return bundle;
	}

	/** The class that an intent names, or else its action. */
	static String component(Intent intent) {
		return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
	}

	static Intent next(Activity activity) {
		// The intent is taken off the queue, so a second call returns the one started after it, or
		// null.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the rows that a screen lists in the container with this id. */
	static List<String> rows(Activity activity, int id) {
		ViewGroup container = activity.findViewById(id);
		List<String> rows = new ArrayList<>();
		// Every child must be a TextView, or the cast throws.
		for (int i = 0; i < container.getChildCount(); i++) {
			rows.add(((TextView) container.getChildAt(i)).getText().toString());
		}
		return rows;
	}

	static void tap(Activity activity, int containerId, int row) {
		((ViewGroup) activity.findViewById(containerId)).getChildAt(row).performClick();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert has been shown yet.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
