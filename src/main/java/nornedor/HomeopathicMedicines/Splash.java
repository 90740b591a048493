/*
 * Launch screen that prepares local data, then hands off to the category list. On first run,
 * detected by a missing chapternumber file, it writes four private files holding "0". It then has
 * the asset helper ensure the database and starts a thread that waits three seconds, opens
 * poems.avi, recopies it from assets when no AppVersion row reads '2', and starts CategoryList
 * with fixed extras.
 */
package nornedor.HomeopathicMedicines;

import app.base.AssetDatabaseHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Splash extends Activity {
	Thread loaderThread;
	Cursor cursor;
	SQLiteDatabase database;
	Bundle extras;
	String chapterNumberFile = "chapternumber";
	String chapterTitleFile = "chaptertitle";
	String shlokaNumberFile = "shlokanum";
	String shlokaNameFile = "shlokaname";
	String zeroValue = "0";
	FileOutputStream outputStream;
	FileInputStream inputStream = null;
	Boolean flag = false;

	/**
	 * Copies the bundled database from assets when AppVersion has no row with ApplicationVersion
	 * '2'; a copy failure is only printed.
	 */
	private void prepareDatabase() {
		cursor = database.rawQuery("SELECT * FROM AppVersion where ApplicationVersion='2'", null);
		if (cursor.getCount() == 0) {
			AssetDatabaseHelper helper = new AssetDatabaseHelper(getBaseContext(), "poems.avi");
			try {
				helper.copyDatabaseFromAssets();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	/**
	 * Each file holds the text "0"; one try block covers all four writes, so an exception skips
	 * the writes that remain.
	 */
	private void writeFirstRunFiles() {
		Toast.makeText(this, "Preparing First Run", Toast.LENGTH_SHORT).show();
		try {
			outputStream = openFileOutput(chapterNumberFile, Context.MODE_PRIVATE);
			outputStream.write(zeroValue.getBytes());
			outputStream.close();
			outputStream = openFileOutput(chapterTitleFile, Context.MODE_PRIVATE);
			outputStream.write(zeroValue.getBytes());
			outputStream.close();
			outputStream = openFileOutput(shlokaNumberFile, Context.MODE_PRIVATE);
			outputStream.write(zeroValue.getBytes());
			outputStream.close();
			outputStream = openFileOutput(shlokaNameFile, Context.MODE_PRIVATE);
			outputStream.write(zeroValue.getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openDatabase() {
		database = openOrCreateDatabase("poems.avi", MODE_PRIVATE, null);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_splash);
		// The chapternumber file doubles as the first-run marker.
		if (!getBaseContext().getFileStreamPath(chapterNumberFile).exists()) {
			writeFirstRunFiles();
		}
		AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(getBaseContext(), "poems.avi");
		dbHelper.ensureDatabase();
		loaderThread = new Thread() {
			@Override
			public void run() {
				try {
					// The finally block runs even when the sleep is interrupted, so the database
					// work and the navigation still happen.
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					openDatabase();
					prepareDatabase();
					Intent categoryIntent = new Intent(Splash.this, CategoryList.class);
					extras = new Bundle();
					categoryIntent.putExtra("clearCache", true);
					// Starts the category list with CLEAR_TOP and fixed starting extras, unless the
					// user left the splash (which finishes it) during the wait.
					categoryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					extras.putInt("CategoryNumber", 0);
					extras.putString("PageTitle", "Homeopathic Medicines");
					extras.putInt("KahaniNumber", 0);
					categoryIntent.putExtras(extras);
					if (!isFinishing()) {
						startActivity(categoryIntent);
					}
				}
			}
		};
		loaderThread.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps the splash out of the back stack once it is hidden.
		finish();
	}
}
