/*
 * Shows one category's rows from a local database as numbered buttons, thirty to a page, with
 * previous and next arrows, and sends category 2 straight on to FavList. onCreate reads the
 * category from the intent, opens the database, counts rows through loadCursor, reads font
 * settings, then sets up paging. reloadPage and renderPage fill the button container for the
 * window of rows from startIndex up to but not including endIndex. The shared extras bundle
 * collects keys in loadCursor, and a row button's click handler adds that row's id and title
 * before QuotesList opens.
 */
package nornedor.HomeopathicMedicines;

import app.base.BaseActivity;

import app.ads.AdRequest;
import app.ads.AdSize;
import app.ads.AdView;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.regex.Pattern;

public class KahaniList extends BaseActivity implements View.OnClickListener {
	private AdView adView;
	AdRequest pendingAdRequest;
	
	/**
	 * currentPage counts from 1. categoryNumber 0 or 1 selects the query in loadCursor, and 2
	 * makes onCreate forward to FavList.
	 */
	int categoryNumber, mainCategoryId, totalItems, currentPage;
	String pageTitle;
	int pageSize;

	/**
	 * One bundle is shared by onCreate, loadCursor and every row button's click handler, so keys
	 * set earlier (CategoryID, AuthorsSelected, CategorySelected) travel with each later
	 * startActivity.
	 */
	Bundle extras;
	Bundle incomingExtras;
	float fontSize;
	String fontColor;
	Typeface labelTypeface;
	Typeface mangalTypeface;
	SQLiteDatabase database;
	Intent quotesIntent;
	Intent favIntent;
	Cursor cursor;

	LinearLayout buttonContainer;
	TextView pageLabel;
	ImageButton previousButton, menuButton, nextButton;
	ScrollView scrollView;
	
	int totalShlokas, totalPages;
	/**
	 * Both are 0-based row positions and endIndex is exclusive; with 75 rows, page 3 covers 60 to
	 * 74.
	 */
	int startIndex, endIndex; 
	int clickCount, adInterval;
	
	SharedPreferences sharedPreferences;
	
	public KahaniList(){
		currentPage = 1;
		pageSize = 30;
		startIndex = 0;
		clickCount = 0;
		adInterval = 3;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shlokalistlayout);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		LinearLayout l = (LinearLayout)findViewById(R.id.adslayouts);
		l.addView(adView);
		AdRequest adRequest =
			    new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		pendingAdRequest = new AdRequest.Builder().build();
		
		incomingExtras = getIntent().getExtras();
		categoryNumber = incomingExtras.getInt("CategoryNumber");
		pageTitle = incomingExtras.getString("PageTitle");
		// Bundle.getInt returns 0 for a missing key, and MainActivity puts no MainCategoryID, so
		// when started from there the Poets query filters on main_id 0.
		mainCategoryId = incomingExtras.getInt("MainCategoryID");

		scrollView = (ScrollView) findViewById(R.id.itemScrollView);
		quotesIntent = new Intent(this, QuotesList.class);
		favIntent = new Intent(this, FavList.class);
		extras = new Bundle();
		quotesIntent.putExtra("clearCache", true);
		// If a QuotesList is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the activities
		// above it instead of stacking another copy.
		quotesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// This path never opens the database, so database and cursor stay null. onDestroy's null
		// check and onResume's categoryNumber check both depend on that. TotalShlokas is still 0
		// here because nothing has been counted.
		if (categoryNumber == 2) {
			extras.putInt("CategoryID", categoryNumber);
			extras.putInt("AuthorsSelected", 0);
			extras.putInt("CategorySelected", 0);
			extras.putInt("AuthorCategoryId", 0);
			extras.putString("PageTitle", pageTitle);
			extras.putInt("TotalShlokas", totalShlokas);

			favIntent.putExtras(extras);

			startActivity(favIntent);
			finish();
		} else {
			// Order matters: initViews needs totalShlokas from loadCursor to compute totalPages,
			// and addbutton needs fontSize and fontColor from loadPreferences.
			openDatabase();
			loadCursor();
			loadPreferences();
			initViews();
		}
		adjustLayoutHeight();
	}

	/**
	 * Chooses the cursor for categoryNumber, closing the previous one, and fills the shared extras
	 * bundle. TotalShlokas is stored before getCount runs, so it holds the count from the previous
	 * call (0 the first time).
	 */
	private void loadCursor() {
		// Every call makes a new cursor, and reloadPage calls this on each forward page turn and
		// on each resume, so the old cursor is closed first.
		if (cursor != null) {
			cursor.close();
		}
		switch (categoryNumber) {
		case 0: {
			extras.putInt("CategoryID", categoryNumber);
			extras.putInt("AuthorsSelected", 1);
			extras.putInt("CategorySelected", 0);
			extras.putInt("TotalShlokas", totalShlokas);

			// Column 0 of each row becomes the button id and column 1 becomes its text, in
			// addbutton.
			cursor = database.rawQuery(
					"SELECT * FROM Poets where main_id='" + mainCategoryId
							+ "' order by _id", null);
			totalShlokas = cursor.getCount();
			break;
		}
		case 1: {
			extras.putInt("CategoryID", categoryNumber);
			extras.putInt("AuthorsSelected", 0);
			extras.putInt("CategorySelected", 1);
			extras.putInt("TotalShlokas", totalShlokas);

			cursor = database.rawQuery("SELECT * FROM categories order by name", null);
			totalShlokas = cursor.getCount();
			break;
		}
		case 2: {
			extras.putInt("CategoryID", categoryNumber);
			extras.putInt("AuthorsSelected", 0);
			extras.putInt("CategorySelected", 0);
			extras.putInt("AuthorCategoryId", 0);
			extras.putString("PageTitle", pageTitle);
			extras.putInt("TotalShlokas", totalShlokas);

			quotesIntent.putExtras(extras);

			startActivity(quotesIntent);
			finish();
			break;
		}
		}
	}

	/**
	 * Shifts the window forward by pageSize and clamps its end to the row count. With 75 rows, the
	 * window 30–60 becomes 60–75. On the last page it only pins currentPage to totalPages.
	 */
	private void nextPage() {
		if (currentPage < totalPages) {
			currentPage++;
			startIndex = endIndex;
			endIndex = startIndex + pageSize;
			if (endIndex > totalShlokas) {
				endIndex = totalShlokas;
			}
			// renderButtons reads rows only through moveToNext, so the cursor must first be
			// requeried and placed one row before startIndex.
			reloadPage();
		} else {
			currentPage = totalPages;
		}
	}

	/**
	 * Shifts the window back by pageSize and renders without requerying. renderPage positions the
	 * cursor from currentPage instead.
	 */
	private void previousPage() {
		if (currentPage < 1) {
			currentPage = 1;
		} else {
			currentPage--;
			endIndex = startIndex;
			startIndex = endIndex - pageSize;
			// This only happens when returning to page 1: start 30 minus 30 gives 0, which is
			// raised to 1 here and lowered back to 0 in renderPage.
			if (startIndex < 1) {
				startIndex = 1;
			}
			renderPage();
		}
	}

	private void initViews() {
		mangalTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		labelTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");

		totalItems = totalShlokas;

		pageLabel = (TextView) findViewById(R.id.category_name);
		pageLabel.setTypeface(labelTypeface);

		// Rounds up: 75 rows give ceil(2.5) = 3 pages, and 0 rows give 0 pages.
		totalPages = (int) Math.ceil((double) totalItems / pageSize);

		buttonContainer = (LinearLayout) findViewById(R.id.ButtonContainer);
		previousButton = (ImageButton) findViewById(R.id.prevPageButton);
		menuButton = (ImageButton) findViewById(R.id.menuPageButton);
		nextButton = (ImageButton) findViewById(R.id.nextPageButton);
		previousButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		startIndex = 0;
		endIndex = startIndex + pageSize;
		if (endIndex > totalShlokas) {
			endIndex = totalShlokas;
		}
		// reloadPage runs loadCursor again, replacing the cursor from onCreate, and moves to
		// position -1 so the first moveToNext lands on row 0.
		reloadPage();
	}

	private void openDatabase() {
		// Opens the private file of that name, creating it if absent. The Poets and categories
		// tables queried in loadCursor must already exist in it, or rawQuery throws.
		database = openOrCreateDatabase("poems.avi", MODE_PRIVATE, null);
	}

	/**
	 * The id comes from column 0 of whatever row the cursor is on, so this must be called while
	 * the cursor sits on the row whose label is passed. A non-numeric column 0 makes parseInt
	 * throw.
	 */
	private Button addbutton(String text) {
		Button btn = new Button(this);
		String t = text;

		// Pattern.quote makes each pattern literal. These match escape text stored in the data (a
		// backslash followed by n, a quote or a u-code), not the characters themselves, and turn
		// it into HTML breaks, plain punctuation or nothing.
		t = t.replaceAll(Pattern.quote("\\n"), "<br>");
		t = t.replaceAll(Pattern.quote("\\\""), "''");
		t = t.replaceAll(Pattern.quote("\\u2014"), "");
		t = t.replaceAll(Pattern.quote("\\u2015"), "");
		t = t.replaceAll(Pattern.quote("\\u2016"), "");
		t = t.replaceAll(Pattern.quote("\\u2017"), "");
		t = t.replaceAll(Pattern.quote("\\u2018"), "");
		t = t.replaceAll(Pattern.quote("\\u2019"), "");
		t = t.replaceAll(Pattern.quote("\\u00e9"), "");
		t = t.replaceAll(Pattern.quote("\\u00eb"), "");
		t = t.replaceAll(Pattern.quote("\\u00e9e"), "");
		t = t.replaceAll(Pattern.quote("\\u0436"), "");
		t = t.replaceAll(Pattern.quote("\\u00eb"), "");
		t = t.replaceAll(Pattern.quote("\\u0439"), "");
		t = t.replaceAll(Pattern.quote("\\u2026"), "...");
		t = t.replaceAll(Pattern.quote("\\u2013"), "-");
		t = t.replaceAll(Pattern.quote("\\u00e2"), "");
		// Matches do not overlap in one pass, so a run of three breaks becomes two but a run of
		// four becomes three.
		t = t.replaceAll("<br><br><br>", "<br><br>");

		btn.setText(Html.fromHtml(t));
		btn.setAllCaps(false);
		btn.setGravity(Gravity.CENTER_VERTICAL);
		btn.setTextAppearance(this, R.style.focusedbutton);
		btn.setId(Integer.parseInt(cursor.getString(0)));
		btn.setTypeface(mangalTypeface);
		btn.setBackgroundResource(R.drawable.shlokalistbg);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int catId = v.getId();
				// The tapped row's id goes out as AuthorCategoryId, along with whatever loadCursor
				// already put in extras.
				extras.putInt("AuthorCategoryId", catId);

				String t = ((Button) v).getText().toString();
				// Strips every digit and dot. This removes the numbering but also any digits or
				// dots in the name: "12. Arnica" becomes " Arnica".
				String title = t.replaceAll("\\d", "").replaceAll("\\.", "");
				extras.putString("PageTitle", title);

				quotesIntent.putExtras(extras);
				startActivity(quotesIntent);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 2, 0, 0);
		btn.setPadding(10, 8, 5, 8);
		btn.setLayoutParams(params);
		btn.setTextSize(fontSize);
		// Color.parseColor throws IllegalArgumentException if the saved color string is not a
		// valid color.
		btn.setTextColor(Color.parseColor(fontColor));

		return btn;
	}

	/**
	 * Used when paging backward. For page p it moves the existing cursor to (p - 1) * 30 - 1, one
	 * row before the page's first; for example page 2 moves to 29, so the first moveToNext reads
	 * row 30.
	 */
	private void renderPage() {
		if (buttonContainer.getChildCount() > 0) {
			buttonContainer.removeAllViews();
		}

		pageLabel.setText(Html.fromHtml(pageTitle + "<br>" +"<small>Page  " + currentPage + " / "+ totalPages + "</small>"));
		pageLabel.setTypeface(mangalTypeface);

		int startPos = currentPage * pageSize - pageSize - 1;
		cursor.moveToPosition(startPos);
		if (startIndex < 5) {
			// This undoes the clamp in previousPage: 1 becomes 0, so page 1 shows rows 0 to 29,
			// numbered 1 to 30.
			startIndex = startIndex - 1;
		}
		for (int i = startIndex; i < endIndex; i++) {
			cursor.moveToNext();
			// Evaluation runs left to right, so i + 1 is added as numbers before the text is
			// joined; row 30 is labelled "31. ".
			Button b = addbutton(i + 1 + ". " + cursor.getString(1));
			buttonContainer.addView(b);
		}
		scrollView.scrollTo(0, 0);
		updateNavButtons();
	}

	/**
	 * Like renderPage, but it relies on the cursor already standing at startIndex - 1, as
	 * reloadPage leaves it.
	 */
	private void renderButtons() {
		if (buttonContainer.getChildCount() > 0) {
			buttonContainer.removeAllViews();
		}

		pageLabel.setText(Html.fromHtml(pageTitle + "<br>" +"<small>Page  " + currentPage + " / "+ totalPages + "</small>"));
		pageLabel.setTypeface(mangalTypeface);

		for (int i = startIndex; i < endIndex; i++) {
			cursor.moveToNext();
			Button b = addbutton(i + 1 + ". " + cursor.getString(1));
			buttonContainer.addView(b);
		}
		scrollView.scrollTo(0, 0);
		updateNavButtons();
	}

	/**
	 * Requerying refreshes totalShlokas, while totalPages keeps the value set in initViews.
	 */
	private void reloadPage() {
		loadCursor();
		cursor.moveToPosition(startIndex - 1);
		renderButtons();
	}

	/**
	 * A single page, or none, hides both buttons. That check comes last so it overrides the
	 * branches above.
	 */
	private void updateNavButtons() {
		// With 3 pages, page 1 hides previous, page 3 hides next, and page 2 shows both.
		if (currentPage == 1) {
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else if (currentPage == totalPages) {
			nextButton.setVisibility(View.INVISIBLE);
			previousButton.setVisibility(View.VISIBLE);
		} else {
			previousButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
		if (currentPage == 1 && currentPage >= totalPages) {
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}
	}

	private void loadPreferences(){		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		String szFontSize = sharedPreferences.getString("shlokafontsizelist", "22");
		// The size is stored as a string, and a non-numeric value makes parseFloat throw. The
		// defaults apply when a key is unset.
		fontSize = Float.parseFloat(szFontSize);
		fontColor = sharedPreferences.getString("shlokafontcolorlist", "#0a3555");
	}
	
	/**
	 * Sets the root layout's height to the display height minus the status bar. If the platform
	 * has no status_bar_height resource the id is 0, and nothing is subtracted.
	 */
	public void adjustLayoutHeight(){
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = 0;
		if(resourceId > 0){
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		
		LinearLayout rl = (LinearLayout)findViewById(R.id.RelativeLayout1);
		ViewGroup.LayoutParams params = rl.getLayoutParams();
		params.height = screenHeight - statusBarHeight;
		rl.setLayoutParams(params);
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// Categories 0 and 1 opened the database and hold a cursor; 2 was forwarded without them.
		if (database != null) {
			cursor.close();
			database.close();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Only categories 0 and 1 set up views and a cursor. For them, changed font settings show
		// whenever the screen returns; at startup this renders the page again after initViews has.
		if (categoryNumber < 2) {
			loadPreferences();
			reloadPage();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.nextPageButton:
			clickCount++;
			if (clickCount >= adInterval) {
				clickCount = 0;
			}
			// Preferences are reread before each turn so the new page uses the latest font size
			// and color.
			loadPreferences();
			nextPage();
			break;
		case R.id.prevPageButton:
			clickCount++;
			if (clickCount >= adInterval) {
				clickCount = 0;
			}
			loadPreferences();
			previousPage();
			break;
		case R.id.menuPageButton:
			// Invalidating first makes the options menu rebuild before it opens.
			invalidateOptionsMenu();
			openOptionsMenu();
			break;
		}
	}
}
