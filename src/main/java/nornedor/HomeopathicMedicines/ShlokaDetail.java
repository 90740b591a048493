/*
 * Shows one record at a time from the Poems table of the local poems.avi database, paging through
 * the rows that match the list the user came from. onCreate reads the intent extras, opens the
 * database, counts and queries the matching rows, walks the cursor to the requested _id, then
 * renders that row and sizes the layout. Prev and next taps move the one shared pageCursor and
 * redraw through applyTextStyles and showCurrentPage. Bookmark taps write isFav for the current
 * row, and banner and interstitial ads run alongside, with an interstitial offered every tenth
 * page tap.
 */
package nornedor.HomeopathicMedicines;

import app.ads.AdRequest;
import app.ads.AdSize;
import app.ads.AdView;
import ads.LoadAdError;

import app.base.BaseActivity;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

import android.app.AlertDialog;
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

public class ShlokaDetail extends BaseActivity implements View.OnClickListener {
	TextView titleView, pageLabelView, subtitleView, bodyView, poetView, unusedView, headingView;
	/**
	 * After seekToShloka, currentPage is the 1-based position of pageCursor's row; pageTotal,
	 * copied from categoryPageCount in onCreate, is the bound it is held to while paging.
	 */
	int currentPage = 0, pageTotal, chapterNumber, shlokaNumber, totalShlokas, sectionNumber;
	Cursor listCursor, pageCursor, poetCursor;
	SQLiteDatabase database;
	Bundle intentExtras;
	String chapterName, pageTitle, pageHeading, bodyText, poetName;
	/**
	 * adCounter counts prev and next taps, including taps at either end of the list; when it
	 * reaches adInterval the interstitial is offered and the count restarts at 0.
	 */
	int adCounter = 0, adInterval = 10;
	ImageButton nextButton, prevButton, menuButton, bookmarkButton, removeBookmarkButton, homeButton, shareButton;
	float fontSize;
	Typeface primaryTypeface, secondaryTypeface;
	SharedPreferences preferences;
	String fontColor;
	int authorsSelected, authorCategoryId, categorySelected, categoryPageCount;
	int pageRecordCount;
	ScrollView scrollView;
	AdRequest adRequest;
	
	int arraySize=1;
	int[] shlokaIdPageSequence;
	int currentShlokaId;
	private AdView adView;
	private InterstitialAd interstitialAd;
	
	/**
	 * Renders the row pageCursor is on: column 3 fills the hidden subtitle, column 1 becomes the
	 * heading, columns 4 and 1 feed loadPoetName, column 2 fills the body, and a column 5 value of
	 * 1 shows the remove-bookmark button instead of the add one. The cursor must already be on a
	 * row, as loadPageCursor with seekToShloka, or onClick, leaves it.
	 */
	private void showCurrentPage() {
		pageRecordCount = pageCursor.getCount();
		// An empty result set only raises an alert and changes no view.
		if (pageRecordCount == 0) {
			showAlert("Error", "No records found");
		} else {
			titleView.setText(pageTitle);
			subtitleView.setText(pageCursor.getString(3));
			subtitleView.setVisibility(View.GONE);
			pageHeading = pageCursor.getString(1);
			loadPoetName();
			setBodyText();
			if (Integer.parseInt(pageCursor.getString(5)) == 1) {
				bookmarkButton.setVisibility(View.INVISIBLE);
				removeBookmarkButton.setVisibility(View.VISIBLE);
			} else {
				bookmarkButton.setVisibility(View.VISIBLE);
				removeBookmarkButton.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Turns column 2 into HTML; the stored text holds literal backslash escapes, which
	 * Pattern.quote matches as plain text, not as the characters they name.
	 */
	private void setBodyText() {
		bodyText = pageCursor.getString(2);
		// Literal two-character backslash-n sequences become line breaks, and a backslash followed
		// by a quote becomes two apostrophes.
		bodyText = bodyText.replaceAll(Pattern.quote("\\n"), "<br>");
		bodyText = bodyText.replaceAll(Pattern.quote("\\\""), "''");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u2014"), "");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u2015"), "");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u2016"), "");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u2017"), "");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u2018"), "");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u2019"), "");
		// These escape texts are deleted outright, except the two further down, which get "..."
		// and "-" instead.
		bodyText = bodyText.replaceAll(Pattern.quote("\\u00e9"), "");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u00eb"), "");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u00e9e"), "");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u0436"), "");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u00eb"), "");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u0439"), "");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u2026"), "...");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u2013"), "-");
		bodyText = bodyText.replaceAll(Pattern.quote("\\u00e2"), "");
		// Runs once with non-overlapping matches, so five breaks in a row become four: the first
		// three collapse to two and the last two are kept.
		bodyText = bodyText.replaceAll("<br><br><br>", "<br><br>");
		bodyView.setText(Html.fromHtml(bodyText));
		// Scrolls back to the top so each newly shown page starts at its beginning.
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Writes isFav = 1 to the table for the current row's _id, read from column 0, and swaps which
	 * of the two bookmark buttons is visible.
	 */
	private void markBookmark() {
		String sql = "UPDATE Poems SET isFav = 1 WHERE _id=" + Integer.parseInt(pageCursor.getString(0));
		database.execSQL(sql);
		Toast.makeText(this, "Page marked as Bookmark", Toast.LENGTH_LONG).show();
		bookmarkButton.setVisibility(View.INVISIBLE);
		removeBookmarkButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Mirror of markBookmark: writes isFav = 0 and shows the add button again.
	 */
	private void unmarkBookmark() {
		String sql = "UPDATE Poems SET isFav = 0 WHERE _id=" + Integer.parseInt(pageCursor.getString(0));
		database.execSQL(sql);
		Toast.makeText(this, "Page removed from Bookmark", Toast.LENGTH_LONG).show();
		bookmarkButton.setVisibility(View.VISIBLE);
		removeBookmarkButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Counts the rows of the same query that loadPageCursor runs, keeps only the count in
	 * categoryPageCount and closes the cursor.
	 */
	private void loadCategoryPageCount() {
		// 0: by poet, 1: by category, 3: bookmarks
		int userChoice = 0;
		// Choice rule shared with loadPoetName and loadPageCursor: categorySelected 1 with
		// authorsSelected 0 picks the category query, both 0 picks bookmarks, and any other pair
		// keeps 0, the poet query; e.g. categorySelected 0 with authorsSelected 2 gives 0.
		if(categorySelected ==1)
		{
			if(authorsSelected==0)
			{
				userChoice = 1;
			}
		}

		if(categorySelected ==0)
		{
			if(authorsSelected==0)
			{
				userChoice = 3;
			}
		}

		switch (userChoice) {
		case 0:
			listCursor = database.rawQuery("SELECT * FROM Poems  where poetid='" + authorCategoryId + "' and isVisible='1' order by _id;", null);
			categoryPageCount = listCursor.getCount();
			break;
		case 1:
			listCursor = database.rawQuery("SELECT * FROM Poems where category_id='" + authorCategoryId + "' and isVisible='1' order by _id;", null);
			categoryPageCount = listCursor.getCount();
			break;
		case 3:
			listCursor = database.rawQuery("SELECT * FROM Poems  where isFav='1' and isVisible='1' order by _id;", null);
			categoryPageCount = listCursor.getCount();
			break;
		}
		listCursor.close();
	}

	/**
	 * Looks up the Poets row whose _id is column 4 of the current page; every branch puts column 1
	 * of the page into poetView, and only the value given to poetName differs.
	 */
	private void loadPoetName() {
		int userChoice = 0;

		if(categorySelected ==1)
		{
			if(authorsSelected==0)
			{
				userChoice = 1;
			}
		}

		if(categorySelected ==0)
		{
			if(authorsSelected==0)
			{
				userChoice = 3;
			}
		}
		
		switch (userChoice) {
		case 0:
			poetCursor = database.rawQuery("SELECT PoetName FROM Poets where _id='" + pageCursor.getString(4)+"'", null);
			poetCursor.moveToFirst();
			poetView.setText(pageCursor.getString(1));
			// In the poet branch, poetName takes pageTitle from the intent rather than the
			// looked-up name.
			poetName = pageTitle;
			break;
		case 1:
			poetCursor = database.rawQuery("SELECT PoetName FROM Poets where _id='" + pageCursor.getString(4)+"'", null);
			poetCursor.moveToFirst();
			poetView.setText(pageCursor.getString(1));
			// Reading column 0 needs a Poets row for that id; on an empty cursor the read throws.
			poetName = poetCursor.getString(0);
			break;
		case 3:
			poetCursor = database.rawQuery("SELECT PoetName FROM Poets where _id='" + pageCursor.getString(4)+"'", null);
			poetCursor.moveToFirst();
			poetView.setText(pageCursor.getString(1));
			poetName = poetCursor.getString(0);
			break;
		}
		poetCursor.close();
	}

	/**
	 * Runs the same query as loadCategoryPageCount but keeps the cursor open as pageCursor,
	 * ordered by _id so row order is page order, and puts it on the first row for seekToShloka.
	 */
	private void loadPageCursor() {
		int userChoice = 0;

		if(categorySelected ==1)
		{
			if(authorsSelected==0)
			{
				userChoice = 1;
			}
		}

		if(categorySelected ==0)
		{
			if(authorsSelected==0)
			{
				userChoice = 3;
			}
		}

		switch (userChoice) {
		case 0:
			pageCursor = database.rawQuery("SELECT * FROM Poems where poetid='" + authorCategoryId + "' and isVisible='1' order by _id;", null);
			break;
		case 1:
			pageCursor = database.rawQuery("SELECT * FROM Poems where category_id='" + authorCategoryId + "' and isVisible='1' order by _id;", null);
			break;
		case 3:
			pageCursor = database.rawQuery("SELECT * FROM Poems where isFav='1' and isVisible='1' order by _id;", null);
			break;
		}
		pageCursor.moveToFirst();
	}

	/**
	 * Requests an interstitial; the callback stores the loaded ad, or null on failure, in
	 * interstitialAd, which showInterstitialAd checks. It is called from onCreate and again on
	 * every onResume.
	 */
	private void loadInterstitialAd() {
		InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd mInterstitialAd) {
				// The mInterstitialAd reference will be null until
				// an ad has been loaded.
				setInterstitialAd(mInterstitialAd);
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				setInterstitialAd(null);
			}
			
			public void setInterstitialAd(InterstitialAd ad) {
				interstitialAd = ad;
			}
		});

	}

	private void openDatabase() {
		// Opens the same file that Splash opens, so both activities read and write one database.
		database = openOrCreateDatabase("poems.avi", MODE_PRIVATE, null);
	}

	/**
	 * Also writes the page label, so currentPage and pageTotal must be updated before it runs;
	 * e.g. page 3 of 12 gives "Page 3 of 12".
	 */
	private void applyTextStyles() {
		titleView.setTypeface(primaryTypeface);
		headingView.setTypeface(primaryTypeface);

		pageLabelView.setText("Page " + currentPage + " of " + pageTotal);
		pageLabelView.setTypeface(secondaryTypeface);
		unusedView.setTypeface(primaryTypeface);
		subtitleView.setTypeface(secondaryTypeface);
		bodyView.setTypeface(secondaryTypeface);
		poetView.setTypeface(primaryTypeface);
		
		unusedView.setVisibility(View.GONE);
	}

	/**
	 * The first branch wins whenever currentPage is at most 1, so for a single-page list the
	 * else-if is never reached; the final check hides both arrows in that case, e.g. currentPage 1
	 * with pageTotal 1.
	 */
	private void updateNavigationButtons() {
		if (currentPage <= 1) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else if (currentPage == pageTotal) {
			nextButton.setVisibility(View.INVISIBLE);
			prevButton.setVisibility(View.VISIBLE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
		if (currentPage <= 1 && currentPage == pageTotal) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reads font size and colour on every call, so settings changed elsewhere take effect when
	 * onResume calls it again. The size string goes through Float.parseFloat and the colour
	 * through Color.parseColor, which throw on text they cannot parse.
	 */
	private void applyPreferences() {
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		fontSize = Float.parseFloat(preferences.getString("shlokafontsizelist", "22"));
		subtitleView.setTextSize(fontSize);
		bodyView.setTextSize(fontSize);
		headingView.setTextSize(fontSize);
		fontColor=preferences.getString("shlokafontcolorlist", "#0a3555");
		bodyView.setTextColor(Color.parseColor(fontColor));
		headingView.setTextColor(Color.parseColor(fontColor));

	}
	/**
	 * Advances pageCursor from its first row until column 0 equals shlokaNumber, counting skipped
	 * rows in currentPage; the final increment makes the position 1-based. E.g. a target on the
	 * third row gives two skips, then 3. The loop has no other exit, so shlokaNumber must be an
	 * _id in the result set.
	 */
	private void seekToShloka()
	{
		boolean notfound = true;
		while(notfound)
		{
			currentShlokaId = Integer.parseInt(pageCursor.getString(0));
			if(currentShlokaId==shlokaNumber)
			{
				notfound = false;
			}else
			{
				pageCursor.moveToNext();
				currentPage++;
			}
		}
		currentPage++;
	}

	public void showAlert(String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(true);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.show();
	}

	public void showInterstitialAd() {
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			Log.d("TAG", "The interstitial ad wasn't ready yet.");
		}
	}

	/**
	 * Sets the main layout's height to the screen height minus the status bar height, e.g. 2000 -
	 * 80 = 1920 pixels; if the system dimension is not found, the id is 0 and the full height is
	 * used.
	 */
	public void resizeToScreen() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenHeight = displaymetrics.heightPixels;
		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.shlokalinearlayout);
		  ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
		// Changes the height to the specified *pixels*
		int newHeight = screenHeight - statusBarHeight;
		params.height = newHeight;
		linearLayout.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {
		// Only prev and next leave this false, so only they refresh the arrow buttons.
		boolean skipNavigationUpdate = false;
		switch (v.getId()) {
		case R.id.prevButton:
			// Going below page 1 leaves the cursor where it is and clamps the counter to 0.
			currentPage--;
			if (currentPage > 0) {
				pageCursor.moveToPrevious();
				applyTextStyles();
				showCurrentPage();
			} else {
				currentPage = 0;
			}
			adCounter++;
			if (adCounter >= adInterval) {
				showInterstitialAd();
				adCounter = 0;
			}
			break;
		case R.id.nextButton:
			currentPage++;
			// The cursor moves even at the end; past pageTotal only currentPage is clamped back,
			// and nothing is redrawn.
			pageCursor.moveToNext();
			if (currentPage <= pageTotal) {
				applyTextStyles();
				showCurrentPage();
			} else {
				currentPage = pageTotal;
			}
			adCounter++;
			if (adCounter >= adInterval) {
				showInterstitialAd();
				adCounter = 0;
			}
			break;
		case R.id.menuButton:
			// Invalidating first makes the system rebuild the options menu before it opens.
			invalidateOptionsMenu();
			openOptionsMenu();
			skipNavigationUpdate = true;
			break;
		case R.id.shareButton:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("text/plain");

			// Add data to the intent, the receiving app will decide
			// what to do with it.

				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Homeopathic Medicines!!");
			
			shareIntent.putExtra(Intent.EXTRA_TEXT,"Download Android App for searching Homeopathic Medicines. Download Now Free!!! https://play.google.com/store/apps/details?id=nornedor.HomeopathicMedicines");
			startActivity(Intent.createChooser(shareIntent, "Share via"));
			skipNavigationUpdate = true;
			break;
		case R.id.bookmarkButton://Your Star Fav Button will come under this case.
			markBookmark();
			skipNavigationUpdate = true;
			break;
		case R.id.removeBookmarkButton://Your Star OFF Button will come under this case.
			unmarkBookmark();
			skipNavigationUpdate = true;
			break;
		case R.id.homeButton:
			// CLEAR_TOP clears the activities above an existing MainActivity in the task,
			// including this one.
			Intent homeIntent = new Intent(this, MainActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			skipNavigationUpdate = true;
			break;
		default:
			skipNavigationUpdate = true;
			break;

		}
		if (!skipNavigationUpdate) {
			updateNavigationButtons();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.shlokadetaillayout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			LinearLayout ll = (LinearLayout) findViewById(R.id.adContainer);
			ll.addView(adView);
		
			AdRequest adRequestBanner = new AdRequest.Builder().build();
			adView.loadAd(adRequestBanner);
	
		// This request is reused by every later loadInterstitialAd call, including the calls from
		// onResume.
		adRequest = new AdRequest.Builder().build();
		loadInterstitialAd();

		// Of these extras, only ShlokaNumber, PageTitle, AuthorCategoryId, AuthorsSelected and
		// CategorySelected feed the queries and views below.
		intentExtras = getIntent().getExtras();
		chapterNumber = intentExtras.getInt("ChapterNumber");
		totalShlokas = intentExtras.getInt("TotalShlokas");
		chapterName = intentExtras.getString("ChapterName");
		shlokaNumber=intentExtras.getInt("ShlokaNumber");//shlokaId
		sectionNumber=intentExtras.getInt("SectionNumber");
		pageTitle = intentExtras.getString("PageTitle");
		authorCategoryId = intentExtras.getInt("AuthorCategoryId");
		authorsSelected = intentExtras.getInt("AuthorsSelected");
		categorySelected = intentExtras.getInt("CategorySelected");


		primaryTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		secondaryTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		shlokaIdPageSequence = new int[arraySize];

		titleView = (TextView) findViewById(R.id.title);
		pageLabelView = (TextView) findViewById(R.id.pageLabel);
		subtitleView = (TextView)findViewById(R.id.poemListHeading);
		bodyView = (TextView) findViewById(R.id.poemBody);
		poetView = (TextView) findViewById(R.id.poetName);
		unusedView = (TextView)findViewById(R.id.chapterFooter);
		headingView = (TextView)findViewById(R.id.heading);
		prevButton = (ImageButton) findViewById(R.id.prevButton);
		nextButton = (ImageButton) findViewById(R.id.nextButton);
		menuButton = (ImageButton) findViewById(R.id.menuButton);
		homeButton = (ImageButton) findViewById(R.id.homeButton);
		shareButton = (ImageButton) findViewById(R.id.shareButton);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		bookmarkButton = (ImageButton) findViewById(R.id.bookmarkButton);
		removeBookmarkButton = (ImageButton) findViewById(R.id.removeBookmarkButton);
		bookmarkButton.setOnClickListener(this);
		removeBookmarkButton.setOnClickListener(this);
		// Order matters: the database must be open before the count and the query, seekToShloka
		// needs the cursor on its first row, and pageTotal must be set from the count before
		// applyTextStyles writes the page label.
		openDatabase();
		loadCategoryPageCount();
		loadPageCursor();
		seekToShloka();
		showCurrentPage();
		pageTotal = categoryPageCount;
		applyTextStyles();
		// When the target id is 1, the arrows keep their layout visibility instead of being set
		// here.
		if (shlokaNumber != 1) {
			updateNavigationButtons();
		}
		applyPreferences();
		resizeToScreen();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// Releases the cursor and the database opened in onCreate.
		pageCursor.close();
		database.close();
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
	protected void onResume() {
		// Refreshes the interstitial and the font settings, and recounts categoryPageCount;
		// pageTotal is copied from that count only in onCreate.
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		loadInterstitialAd();
		applyPreferences();
		loadCategoryPageCount();
	}
}
