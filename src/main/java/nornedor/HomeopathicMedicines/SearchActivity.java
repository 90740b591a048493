/*
 * Searches the PoemDetail column of the poems table for a typed term and lists the matches as
 * buttons, loading 50 at a time as the user scrolls near the bottom. A tap on the search button
 * runs executeSearch, which counts all matches and draws the first 50 through runQuery and
 * showResults. attachScrollListener then installs a listener that calls loadMore, which advances
 * offset and rangeEnd and appends the next batch until rangeEnd reaches the match count. Tapping a
 * result opens SearchResultDetail with the row's _id, and a long press opens ShareVia with the
 * button text. An interstitial is shown on the first search that finds rows and on every third
 * such search after that.
 */
package nornedor.HomeopathicMedicines;

import app.base.AssetDatabaseHelper;
import app.base.BaseActivity;

import app.ads.AdRequest;
import app.ads.AdSize;
import app.ads.AdView;
import ads.LoadAdError;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class SearchActivity extends BaseActivity implements OnClickListener {
	SQLiteDatabase database;
	Typeface typeface;
	TextView headerView;
	EditText searchInput;
	LinearLayout resultContainer;
	ScrollView scrollView;
	ImageButton searchButton;
	SharedPreferences prefs;
	float fontSize;
	/**
	 * query holds the search term, trimmed and lower-cased, and is bound into both the count query
	 * and the page queries.
	 */
	String fontColor, query = "", lastQuery = "", cachedQuery = "";
	Cursor cursor;
	/**
	 * Kept so that the next search can remove this listener before adding its own.
	 */
	ViewTreeObserver.OnScrollChangedListener scrollListener;
	Intent detailIntent;
	Bundle detailExtras;
	/**
	 * searchClickCount counts searches that found rows toward clickThreshold; onCreate raises it
	 * from 1 to 2.
	 */
	int pageNumber = 1, loadStep = 1, pageStep = 1, resultIndex = 1, favFlag,
			searchClickCount = 1, clickThreshold = 3, resultCount;
	/**
	 * offset is the first row of the next batch, rangeEnd is the end of the rows requested so far,
	 * and pageSize rows are fetched per batch; loadingComplete 1 stops further loads.
	 */
	int offset = 0, rangeEnd = 50, pageSize = 50, loadingComplete = 0;
	/**
	 * Total number of matches from the COUNT query; loading stops when rangeEnd reaches it.
	 */
	long totalResults;
	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	AdRequest adRequest;

	private void loadPreferences() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		fontSize = Float.parseFloat(prefs.getString(
				"shlokafontsizelist", "22"));
		fontColor = prefs.getString("shlokafontcolorlist",
				"#003956");
	}

	private void performSearch() {
		executeSearch();
		attachScrollListener();
	}
	private void loadBannerAd() {
	  	AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
	    bannerAd = adView;
	    LinearLayout layout = (LinearLayout)findViewById(R.id.banner_pane);
	    layout.addView(bannerAd);
	    AdRequest	request=new AdRequest.Builder().build();
	    bannerAd.loadAd(request);
	  	}
	
	/* populates the main container ( scrollview) with search results */
	private void showResults() {
		// Draws each row of the current batch; an empty cursor adds nothing. resultIndex is not
		// reset between batches, so numbering continues: the second batch of 50 starts at 51.
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			Button chapterButton;
			chapterButton = new Button(this);
			String btnTxt = cursor.getString(1);
			// Column 1 supplies the label; single quotes are removed and the text is trimmed
			// before it is rendered as HTML.
			btnTxt = btnTxt.replaceAll("'", "");
			btnTxt = btnTxt.trim();
			chapterButton.setText(Html.fromHtml((resultIndex) + ". " + btnTxt));
			chapterButton.setPadding(10, 8, 5, 8);
			// The row's _id becomes the view id and is sent as ShlokaNumber on a tap, so column 0
			// must hold an integer.
			chapterButton.setId(Integer.parseInt(cursor.getString(0)));
			chapterButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int buttonId = v.getId();
					detailExtras.putInt("ShlokaNumber", buttonId);
					detailIntent.putExtras(detailExtras);
					startActivity(detailIntent);
				}
			});
			chapterButton.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View view) {
					/* Code for SMS */
					TextView chapterName = (TextView) view;
					// The shared text is the whole button label, including the leading result
					// number.
					String textcontent = chapterName.getText().toString();
					Intent menuIntent = new Intent(SearchActivity.this,
							ShareVia.class);
					Bundle smsExtras = new Bundle();
					smsExtras.putString("SMSData", textcontent);
					menuIntent.putExtras(smsExtras);
					startActivity(menuIntent);
					// Consumes the long press, so the click does not follow and open the result too.
					return true;

				}
			});
			// Column 5 is parsed as the favourite flag: 1 shows the filled heart icon, and any
			// other number shows the outline.
			favFlag = Integer.parseInt(cursor.getString(5));
			chapterButton
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							0,
							(favFlag == 1) ? (R.drawable.ic_favorite_black_24dp)
									: (R.drawable.ic_favorite_border_black_24dp),
							0);

			// Moves on only after columns 0, 1 and 5 of this row have been read.
			cursor.moveToNext();
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(0, 2, 0, 0);
			// Each result takes one line and is cut with an ellipsis at the end.
			chapterButton.setSingleLine(true);
			chapterButton.setEllipsize(TextUtils.TruncateAt.END);
			chapterButton.setBackgroundResource(R.drawable.search_result_bg);
			chapterButton.setTypeface(typeface);
			chapterButton.setGravity(Gravity.CENTER_VERTICAL);
			chapterButton.setTextAppearance(this, R.style.MyTextAppearance);
			chapterButton.setLayoutParams(param);
			resultContainer.addView(chapterButton);
			resultIndex++;
		}

	}

	/* loads more data while scrolling is on */
	private void loadMore() {
		// Scrolling near the bottom can call this many times; loadingComplete makes calls after
		// the last batch do nothing.
		if (loadingComplete == 0) {
			if (totalResults > pageSize) {
				Toast.makeText(getApplicationContext(),
						"Loading more pages... ", Toast.LENGTH_SHORT).show();
			}
			// Example with 120 matches: the first search shows rows 0 to 49 (rangeEnd 50); the
			// next call sets offset 50 and rangeEnd 100, and the one after sets offset 100 and
			// rangeEnd 150, clamped to 120, so the query returns the last 20 rows.
			offset = rangeEnd;
			rangeEnd = rangeEnd + pageSize;
			if (rangeEnd > totalResults) {
				rangeEnd = (int) totalResults;
			}
			runQuery();
			showResults();
		}
		// Example with 30 matches: the first call asks for offset 50, gets no rows, clamps
		// rangeEnd to 30 and is marked complete here.
		if (rangeEnd == totalResults) {
			loadingComplete = 1;
		}
	}

	/* Queries DB for the search term available in PoemDetail filed */
	private void executeSearch() {
		// A new search starts again from the first batch.
		offset = 0;
		rangeEnd = 50;
		// The term is bound as a parameter and wrapped in % so it matches anywhere in PoemDetail;
		// SQLite's LIKE ignores case for ASCII letters.
		String query_string = "SELECT COUNT(*) FROM poems where PoemDetail like ?;";
		totalResults = DatabaseUtils.longForQuery(database, query_string,
				new String[] { "%" + query + "%" });
		Toast.makeText(getApplicationContext(),
				"Found " + totalResults + " Pages with " + query,
				Toast.LENGTH_LONG).show();
		runQuery();
		// These values replace the TotalShlokas set in prepareDetailIntent, so later taps pass the
		// search term and the full match count.
		detailExtras.putString("SearchTxt", query);
		detailExtras.putInt("TotalShlokas", (int) totalResults);
		// Size of this first batch, at most 50.
		resultCount = cursor.getCount();
		if (totalResults == 0) {
			showAlert("Error", "No records found");
		} else {
			// Also sets resultIndex to 1 and loadingComplete to 0, so loadMore can run again for
			// the new term.
			resetResults();
			showResults();
			if (searchClickCount == clickThreshold) {
				showInterstitial();
				searchClickCount = 1; // reset the counter
			} else {
				searchClickCount++;
			}
		}
	}

	/* attaches listener to detect scrolling such that more items can be loaded; it replaces the
	 * previous search's listener */
	private void attachScrollListener() {
		// Posted, so the listener is installed after the current click handling has finished.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
				scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener =
						new ViewTreeObserver.OnScrollChangedListener() {
							public void onScrollChanged() {
								// How far the content can still scroll; the local offset here is
								// in pixels and is separate from the row offset field. Example: a
								// 3000-pixel list in a 1000-pixel view gives 2000, so loading
								// starts once scrollY passes 1600.
								int maxScrollTop = resultContainer.getHeight()
										- scrollView.getHeight();
								int offset = 400;
								if (scrollView.getScrollY() + offset > maxScrollTop) {
									loadMore();
								}
							}
						});
			}
		});
	}

	private void initAds() {
		// The request must exist before loadInterstitial passes it to the load call; it is reused
		// on every resume.
		adRequest = new AdRequest.Builder().build();
		loadInterstitial();
	}

	/* reset the data related to search results */
	private void resetResults() {
		resultContainer.removeAllViews();
		scrollView.scrollTo(0, 0);
		// Numbering restarts at 1, and loadMore is enabled again for the next term.
		resultIndex = 1;
		loadingComplete = 0;
	}

	/* runs the query on db */
	private void runQuery() {
		if (cursor != null) {
			cursor.close();
		}
		// SQLite's LIMIT a,b skips a rows and returns at most b, so each call fetches up to
		// pageSize rows starting at offset, in the same _id order as the numbering.
		String queryString = "SELECT * FROM poems where PoemDetail like ? order by _id LIMIT "
				+ offset + "," + pageSize
				+ " ;";
		cursor = database.rawQuery(queryString, new String[] { "%" + query + "%" });
	}

	private void prepareDetailIntent() {
		// Runs in onCreate before any search, so TotalShlokas is 0 until executeSearch replaces
		// it; FromFav, CategoryID and ChapterNumber stay fixed for every result.
		detailIntent = new Intent(this, SearchResultDetail.class);
		detailExtras = new Bundle();
		detailIntent.putExtra("clearCache", true);
		detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		detailExtras.putInt("FromFav", 0);
		detailExtras.putInt("CategoryID", 2);
		detailExtras.putInt("ChapterNumber", 1);
		detailExtras.putInt("TotalShlokas", resultCount);
	}

	private void loadInterstitial() {
		InterstitialAd
				.load(this,
						"YOUR_INTERSTITIAL_AD_UNIT_ID",
						adRequest, new InterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(InterstitialAd ad) {
								// The interstitialAd reference will be null
								// until
								// an ad is loaded.
								setInterstitialAd(ad);
							}

							@Override
							public void onAdFailedToLoad(
									LoadAdError loadAdError) {
								// A failed load clears the reference, so showInterstitial only
								// logs.
								interstitialAd = null;
							}

							public void setInterstitialAd(InterstitialAd ad) {
								interstitialAd = ad;

							}
						});
	}

	private void openDatabase() {
		database = openOrCreateDatabase("poems.avi", MODE_PRIVATE, null);
	}

	public void showAlert(String strTitle, String strMsg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				SearchActivity.this);
		alertDialog.setCancelable(true);
		alertDialog.setTitle(strTitle);
		alertDialog.setMessage(strMsg);
		alertDialog.show();
	}

	public void showInterstitial() {
		// Show the ad if it's ready, otherwise log it.
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			Log.d("TAG", "The interstitial ad wasn't ready yet.");

		}
	}

	public void adjustLayoutHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int statusBarOffset = 0;
		// If no status bar height is found, the pane gets the full display height.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			statusBarOffset = getResources().getDimensionPixelSize(resourceId);
		}
		LinearLayout parentPane = (LinearLayout) findViewById(R.id.parent_pane);
		ViewGroup.LayoutParams paneParams = parentPane
				.getLayoutParams();
		paneParams.height = screenHeight - statusBarOffset;
		parentPane.setLayoutParams(paneParams);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_button) {
			// Input shorter than two characters after trimming is refused with a toast, and no
			// query runs.
			query = searchInput.getText().toString().trim().toLowerCase();
			if (TextUtils.isEmpty(query) || query.length() < 2) {
				Toast.makeText(getApplicationContext(),
						"Minimum 2 characters are required for search",
						Toast.LENGTH_SHORT).show();
			} else {
				// Clears the old results first, so a search that finds nothing leaves an empty
				// list behind the alert.
				resetResults();
				performSearch();
				searchInput.clearFocus();
				// Moving focus to the button takes it off the text field.
				searchButton.requestFocus();
				// executeSearch has already counted this search.
				if (searchClickCount == clickThreshold) {
					showInterstitial();
					// Trace: the count is 2 after onCreate, so the first search with rows raises
					// it to 3, and this shows the ad and sets it to 0; later searches with rows go
					// 1, 2, 3, so the ad follows every third one.
					searchClickCount = 0; // reset the counter
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		typeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		resultContainer = (LinearLayout) findViewById(R.id.content_pane);
		searchButton = (ImageButton) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		searchInput = ((EditText) findViewById(R.id.search_input));
		loadBannerAd();
		initAds();
		searchClickCount++;
		headerView = (TextView) findViewById(R.id.txtString);
		headerView.setTypeface(typeface);
		AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(
				getBaseContext(), "poems.avi");
		// Prepares poems.avi before openDatabase opens it. An exception is only printed, and the
		// activity goes on with whatever file exists.
		try {
			dbHelper.ensureDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		prepareDetailIntent();
		// Opens the file that ensureDatabase prepared; it must be open before the first search.
		openDatabase();
		adjustLayoutHeight();
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		// The database is closed after the banner is released.
		database.close();
	}

	/** Called when the activity is put into the background. */
	@Override
	protected void onPause() {
		super.onPause();
		if (bannerAd != null) {
			bannerAd.pause();
		}
	}

	/** Called when the activity is about to start interacting with the user.
	 * Returning from another activity will call this. */
	@Override
	protected void onResume() {
		super.onResume();

		if (bannerAd != null) {
			bannerAd.resume();
		}

		// A new interstitial is requested on each resume.
		loadInterstitial();
		loadPreferences();
	}
}
