/*
 * Shows one record at a time from the local Poems table, either all rows or only those whose
 * PoemDetail contains a search term, with previous/next paging, bookmarking, sharing, a banner ad
 * and an occasional interstitial ad. onCreate reads the starting record and filter from the intent
 * extras and opens the database. It then counts the matching rows to fix totalPages and loads the
 * record, finding its page number by walking the cursor. Navigation moves the shared poemCursor
 * one row, takes that row's _id as the new shlokaNumber and reloads, so shlokaNumber, currentPage
 * and poemCursor must stay in step. Display preferences are applied again on each resume.
 */
package nornedor.HomeopathicMedicines;

import app.base.BaseActivity;

import app.ads.AdRequest;
import app.ads.AdSize;
import app.ads.AdView;
import ads.LoadAdError;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

import android.app.AlertDialog;
import android.content.Context;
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

public class SearchResultDetail extends BaseActivity implements View.OnClickListener  {

	TextView titleView, pageLabel, headingView, bodyView, footerView, hiddenView;
	ScrollView scrollView;
    ImageButton previousButton, menuButton, nextButton, actionButton, shareButton, bookmarkButton, unbookmarkButton;
    Typeface primaryTypeface, secondaryTypeface;
    Cursor poemCursor, countCursor;
    SQLiteDatabase database;
    SharedPreferences preferences;
    Bundle extras;
    /**
     * currentPage is 1-based. It is derived from the cursor position only on the first load; after
     * that the click handler keeps it. adCounter counts navigation taps, and an interstitial is
     * offered once every adInterval (20) taps.
     */
    int currentPage = 1, totalPages, sectionNumber, categoryId, chapterNumber, shlokaNumber, totalShlokas, pageCount, recordCount, adCounter = 0, adInterval = 20;
    String htmlText, shlokaTitle, searchText, chapterName, fontColor;
    float fontSize;
    int bufferSize = 1;
    int[] indexBuffer;
    
    /**
     * Stays true until the first loadPoem finishes, so only that first walk through the cursor
     * advances currentPage; later reloads seek the same way without touching the page number.
     */
    boolean resetFlag = true;
    
    private AdView adView;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// Keeps the display awake while this screen is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
		setContentView(R.layout.searchresultdetail);
		
		scrollView = (ScrollView)findViewById(R.id.scrollview_shlokadetail);			
			
		// banner ad
		// Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        // Add the AdView to the view hierarchy.
        LinearLayout layout = (LinearLayout) findViewById(R.id.ads_shlokadetail);
        layout.addView(adView);

        // Create an ad request to load the ad into the adView
        AdRequest bannerRequest = new AdRequest.Builder().build();
        
        // Start loading the ad in the background.
		adView.loadAd(bannerRequest);
		
		// Interstitial Ad
		// Build a separate request for the interstitial ad.
		adRequest = new AdRequest.Builder().build();
		// Loads in the background; until the callback fires, interstitialAd stays null and
		// showInterstitialAd only logs.
		loadInterstitialAd();
		
		// get bundle extras
		extras = getIntent().getExtras();
		
		// Int keys missing from the extras read as 0.
		chapterNumber = extras.getInt("ChapterNumber");
		totalShlokas = extras.getInt("TotalShlokas");
		chapterName = extras.getString("ChapterName");
		
		shlokaNumber = extras.getInt("ShlokaNumber");
		sectionNumber = extras.getInt("SectionNumber");
		
		categoryId = extras.getInt("CategoryID");
		
		// Only the search category (2) carries a search term; with category 1 searchText stays
		// null and neither query uses it.
		if (categoryId == 2)
			searchText = extras.getString("SearchTxt");
		
		// define typefaces to be used
		primaryTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		secondaryTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");   		
			
		// create the index buffer
		indexBuffer = new int[bufferSize];
		
		// get references to views from xml layout file
		titleView = (TextView)findViewById(R.id.textview_shlokadetailtitle);
		pageLabel = (TextView)findViewById(R.id.textview_shlokadetailpage);		
		headingView = (TextView)findViewById(R.id.textview_shlokadetailheading);
        bodyView = (TextView)findViewById(R.id.textview_shlokadetailbody);
        footerView = (TextView)findViewById(R.id.textview_shlokadetailfooter);
        hiddenView = (TextView)findViewById(R.id.textview_shlokadetailhidden);
        
        // declare buttons from xml layout file
        previousButton = (ImageButton)findViewById(R.id.imagebutton_shlokabackward);
        nextButton = (ImageButton)findViewById(R.id.imagebutton_shlokaforward);
        menuButton = (ImageButton)findViewById(R.id.imagebutton_shlokamenu);
        actionButton = (ImageButton)findViewById(R.id.imagebutton_shlokaview);
        shareButton = (ImageButton)findViewById(R.id.imagebutton_shlokashare);

        // set the button to listen for taps
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);        
        actionButton.setOnClickListener(this);        
        shareButton.setOnClickListener(this);
        
        // bookmark buttons
        bookmarkButton = (ImageButton)findViewById(R.id.imagebutton_shlokabookmark);
        unbookmarkButton = (ImageButton)findViewById(R.id.imagebutton_shlokaunbookmark);
        
        bookmarkButton.setOnClickListener(this);
        unbookmarkButton.setOnClickListener(this);

        // open database
        openDatabase();
        
        // count poems
        countPoems();
                
        // Load the selected poem
        loadPoem();
        
        // Total Pages
        totalPages = pageCount;
        
        // display data
        updateViews();
        
        // alter navigation controls
        if (shlokaNumber != 1)
            updateNavButtons();        
        
        // Applied once here; onResume calls it again so settings changed on another screen show on
        // return.
        applyPreferences();
        
        adjustLayoutHeight();
	}

	/**
     * Updates the views with the new text and layout
     */
    private void updateViews() {
    	
    	// set fonts
        titleView.setTypeface(primaryTypeface);        
        // For example, the third of ten matching rows shows "Page 3 of 10".
        pageLabel.setText("Page " + currentPage + " of " + totalPages);
        pageLabel.setTypeface(secondaryTypeface);
        hiddenView.setTypeface(primaryTypeface);
        headingView.setTypeface(secondaryTypeface);
        bodyView.setTypeface(secondaryTypeface);
        footerView.setTypeface(primaryTypeface);            
        
        hiddenView.setVisibility(View.GONE);
        
        // Returns to the top so a newly loaded record doesn't open at the previous record's scroll
        // offset.
        scrollView.scrollTo(0, 0);
	}
    
    /**
     * Hides the arrow that would leave the range 1..totalPages: on page 1 only next shows, on the
     * last page only previous shows, and in between both show.
     */
    private void updateNavButtons() {
        if (currentPage <= 1) {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);            
        }
        else if (currentPage == totalPages) {
            nextButton.setVisibility(View.INVISIBLE); 
            previousButton.setVisibility(View.VISIBLE);
        }
        else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);            
        }
        
        // Covers a single result. With totalPages 1 and currentPage 1, the first branch shows
        // next, and this check then hides both.
        if(currentPage <= 1 && currentPage == totalPages) {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Loads preferences
     */
    private void applyPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());    
        
        // Stored as a string preference; the default "22" gives 22sp for the heading and body. A
        // non-numeric value makes Float.parseFloat throw NumberFormatException.
        fontSize = Float.parseFloat(preferences.getString("shlokafontsizelist", "22"));
    
        headingView.setTextSize(fontSize);
        bodyView.setTextSize(fontSize);
        
        fontColor = preferences.getString("shlokafontcolorlist", "#003956");
        
        // Only the body takes the saved colour; Color.parseColor reads strings such as the
        // "#RRGGBB" default.
        bodyView.setTextColor(Color.parseColor(fontColor));
    }

    /**
     * Formats the body text of the current poem as HTML
     */
    private void formatBodyText() {
    	
	    // Column 2 holds the body text. A stored <br/> becomes a blank line (two breaks), each
	    // newline becomes one break, and then a run of three breaks is cut to two. replaceAll
	    // works left to right without overlap, so five breaks become four, not two.
	    htmlText = poemCursor.getString(2).replaceAll("<br/>", "<br><br>");
	    htmlText = htmlText.replaceAll("\n", "<br>");
	    htmlText = htmlText.replaceAll("<br><br><br>", "<br><br>");
	    
	    // handle escaped characters
		htmlText = htmlText.replaceAll(Pattern.quote("\\n"), "<br>");
		// A literal backslash followed by a double quote becomes two apostrophes.
		htmlText = htmlText.replaceAll(Pattern.quote("\\\""), "''");
		// The quoted backslash-u texts below are deleted, except the two that become three dots
		// and a hyphen.
		htmlText = htmlText.replaceAll(Pattern.quote("\\u2014"), "");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u2015"), "");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u2016"), "");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u2017"), "");		
		htmlText = htmlText.replaceAll(Pattern.quote("\\u2018"), "");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u2019"), "");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u00e9"), "");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u00eb"), "");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u00e9e"), "");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u0436"), "");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u00eb"), "");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u0439"), "");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u2026"), "...");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u2013"), "-");
		htmlText = htmlText.replaceAll(Pattern.quote("\\u00e2"), "");
		// remove multiple <br>
		htmlText = htmlText.replaceAll("<br><br><br>", "<br><br>");
    }
    
    /**
     * Adds bookmark for the verse
     */
    private void markBookmark() {	    	
		String insertQuery = "";
		
		// Marks the Poems row whose _id is the current shlokaNumber by setting isFav to '1'. It
		// then swaps the two bookmark buttons so that only the opposite action is offered.
		if (chapterNumber == 1)
			insertQuery = "UPDATE Poems SET isFav = '1' WHERE _id=" + shlokaNumber;
		else if (chapterNumber == 2)
			insertQuery = "UPDATE Poems SET isFav = '1' WHERE _id=" + shlokaNumber;
		
	    database.execSQL(insertQuery);
	    
		Toast.makeText(this, "Marked as Bookmark", Toast.LENGTH_SHORT).show();
		
		// show/hide bookmark option
		bookmarkButton.setVisibility(View.INVISIBLE);
		unbookmarkButton.setVisibility(View.VISIBLE);
	}
    
    /**
     * Removes bookmark for the verse
     */
    private void removeBookmark() {	    	
		String removeQuery = "";
		
		// Mirrors markBookmark, setting isFav back to '0' for the same _id and showing the
		// bookmark button again.
		if (chapterNumber == 1)
			removeQuery = "UPDATE Poems SET isFav = '0' WHERE _id=" + shlokaNumber;
		else if (chapterNumber == 2)
			removeQuery = "UPDATE Poems SET isFav = '0' WHERE _id=" + shlokaNumber;
		
		database.execSQL(removeQuery);
	    
		Toast.makeText(this, "Removed from Bookmark", Toast.LENGTH_SHORT).show();
        
		// show/hide bookmark option
		bookmarkButton.setVisibility(View.VISIBLE);
		unbookmarkButton.setVisibility(View.INVISIBLE);
	}
    
    /**
     * Advances page
     */
    private void advancePage() {
    	// Called only from the first seek in loadPoem, while resetFlag is true.
    	currentPage++;	    	
	}
    
    /**
     * Counts all the search result records
     */
    private void countPoems() {
    	// Uses the same filter as loadPoem, so pageCount equals the number of rows loadPoem pages
    	// through. The term is wrapped in % so it matches anywhere in PoemDetail.
    	switch(categoryId) {
	    	case 1:
	    		countCursor = database.rawQuery("SELECT * FROM Poems order by _id", null);
	    		break;
			case 2:	    			
				countCursor = database.rawQuery("SELECT * FROM Poems where PoemDetail like ?;", new String[] { "%" + searchText + "%" });
				break;
    	}        
		// The cursor is needed only for its row count, so it is closed at once. onCreate copies
		// pageCount into totalPages.
		pageCount = countCursor.getCount();
		countCursor.close();
    }
    
    /**
     * Loads the Interstitial Ad
     */
    private void loadInterstitialAd() {
        // On success the callback stores the ad for showInterstitialAd; on failure it clears the
        // field so no stale ad is shown.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Opens the poems database
     */
    private void openDatabase() {
        // Opens poems.avi in app-private storage, creating an empty database if the file does not
        // exist yet.
        database = openOrCreateDatabase("poems.avi", Context.MODE_PRIVATE, null);
    }
	
	/**
	 * Loads poem for displaying
	 */
	private void loadPoem() {
		// Each call runs the query again, so the previous cursor is closed before it is replaced.
		if (poemCursor != null)
			poemCursor.close();
		switch(categoryId) {
	    	case 1:
	    		poemCursor = database.rawQuery("SELECT * FROM Poems order by _id", null);
	    		break;
			case 2:	    			
				poemCursor = database.rawQuery("SELECT * FROM Poems where PoemDetail like ? order by _id", new String[] { "%" + searchText + "%" });
				break;
    	}
	    
	    recordCount = poemCursor.getCount();
	       
	    // With no matching rows an alert is shown, and the text views keep whatever the layout
	    // gave them.
	    if (recordCount == 0) {
	        showAlert("Error", "No records found");
	        return;
	    }
	    
	    // move to first record
	    poemCursor.moveToFirst();
	        
	    // Column 0 is the _id. Starting at the first row, it steps until the _id equals
	    // shlokaNumber, and on the first load it counts a page per step. For example, with rows 4,
	    // 9 and 15 and shlokaNumber 15, two steps give currentPage 3.
	    while (Integer.parseInt(poemCursor.getString(0)) != shlokaNumber) {
	    	if (resetFlag)
	    		advancePage();
	    		        	
	    	if (!poemCursor.moveToNext())
	    		break;	    		    	        
	    }
	        
	    // get poem title
	    headingView.setText(poemCursor.getString(1));
	        
	    shlokaTitle = poemCursor.getString(1);    
	        
	    // get formatted text body
	    formatBodyText();                   
	    // Html.fromHtml turns the <br> tags from formatBodyText into line breaks.
	    bodyView.setText(Html.fromHtml(htmlText));
	    // From here on, currentPage is changed only by the navigation clicks.
	    resetFlag = false;
	}
	
	/* Shows the interstitial ad */
	public void showInterstitialAd() {
        // Shows the ad only if a load has completed; the ad is otherwise skipped for this round.
        if(interstitialAd != null) {
            interstitialAd.show(SearchResultDetail.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
	}
	
	// fill entire screen for activity
	public void adjustLayoutHeight(){
        // Sets the root layout to the screen height minus the status bar. For example, 1920 minus
        // 63 gives 1857 pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        
        int statusBarHeight = 0;
        // Looks up the platform's status bar dimension by name; if it is absent the id is 0 and
        // nothing is subtracted.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }        
        
        LinearLayout linearParentLayout = (LinearLayout)findViewById(R.id.linearlayout_shlokadetail);
        ViewGroup.LayoutParams mParams = linearParentLayout.getLayoutParams();
        mParams.height = screenHeight - statusBarHeight;
        
        linearParentLayout.setLayoutParams(mParams);
    }
	
	public void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }
    
    /**
     * Handles clicks on the navigation, bookmark, menu and share buttons
     */
    @Override
    public void onClick(View view) {
		// The bookmark, menu and share cases return and skip updateNavButtons. The two navigation
		// cases break, so the arrows are refreshed for the new page.
		switch(view.getId())
		{
		case R.id.imagebutton_shlokabookmark:
			markBookmark();
			return;
		
		case R.id.imagebutton_shlokaunbookmark:
			removeBookmark();
			return;
		
		case R.id.imagebutton_shlokaforward:
			// go to next record
			poemCursor.moveToNext();
			currentPage++;
			    
			shlokaNumber = Integer.parseInt(poemCursor.getString(0));
			        
			// A step past totalPages sets currentPage back to totalPages.
			if (currentPage <= totalPages) {
				updateViews();
				loadPoem();
			}
			else
				currentPage = totalPages;
			
			updateViews();
			loadPoem();
					        
			// Forward and backward taps share this counter; on the 20th tap the interstitial is
			// shown if one is loaded, and the count restarts.
			adCounter++;
			if (adCounter >= adInterval) {
		        showInterstitialAd();
		        adCounter=0;
		    }
			break;			        
		case R.id.imagebutton_shlokabackward:
			// go to previous poem
			poemCursor.moveToPrevious();
			currentPage--;
			    
			shlokaNumber = Integer.parseInt(poemCursor.getString(0));
			        
			if (currentPage > 0) {
				updateViews();
				loadPoem();
			}
			else
				currentPage = 0;
			
			adCounter++;
			if (adCounter >= adInterval) {
		        showInterstitialAd();
		        adCounter=0;
		    }
			break;
			        
		case R.id.imagebutton_shlokamenu:
			openOptionsMenu();
			return;			        
		case R.id.imagebutton_shlokashare:
			// Shares a fixed subject and app message through the system chooser, not the displayed
			// record.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Homeopathic Medicines!!");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Download Android App for searching Homeopathic Medicines. Download Now Free!!! https://play.google.com/store/apps/details?id=nornedor.HomeopathicMedicines");
			startActivity(Intent.createChooser(sendIntent,"Share via"));    			
			return;
		default:
			return;
		}
		
		// alter navigation controls
		updateNavButtons();
	}
    
    /* Called before the activity is destroyed */
    @Override
    public void onDestroy() {
    	// Releases the banner, then the cursor from the last loadPoem and the database opened in
    	// onCreate.
    	if (adView != null) 
    		adView.destroy();

    	poemCursor.close();
    	database.close();
    	super.onDestroy();
    }

	/* Called when the activity is paused */
    @Override
    public void onPause() {
		// Pauses the banner while the screen is hidden; onResume resumes it.
		if (adView != null) 
	    	adView.pause();
		
        super.onPause();
    }
    
    /* Called when the activity is resumed */
    @Override
    protected void onResume() {
        super.onResume();
        
        if (adView != null) {
            adView.resume();
        }
        
        // A new interstitial is requested on every resume, since an ad that has been shown cannot
        // be shown again.
        loadInterstitialAd();
        applyPreferences();
    }

}
