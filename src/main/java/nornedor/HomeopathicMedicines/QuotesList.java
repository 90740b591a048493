/*
 * Shows a paged list of rows from the local poems.avi database, 30 per page, as buttons that each
 * open ShlokaDetail with the tapped row's _id. onCreate opens the database, reads the selection
 * from the launching intent's extras and calls loadCursor, which picks one of three queries;
 * setupViews then wires the arrows and draws the first page through refreshPage and
 * populateButtons. Moving forward re-queries through refreshPage, moving back redraws from the
 * existing cursor through showPage, and onResume re-queries and redraws the current page. The page
 * fields currentPage, startIndex and endIndex are shared by all of these and must stay in step
 * with the cursor position. Every eighth arrow tap also shows a full-screen ad if one has loaded.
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
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.regex.Pattern;

public class QuotesList  extends BaseActivity implements OnClickListener{
	private AdView	bannerAd;
	private InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused by every loadInterstitial call, including the one made on
	 * each resume.
	 */
	AdRequest	adRequest;
	SharedPreferences prefs;
	float fontSize;
	String fontColor;
	/**
	 * Replaced on every loadCursor call, after the old one is closed; the drawing code steps it
	 * with moveToNext, so it must sit one row before the first row to draw.
	 */
	Cursor cursor;
	SQLiteDatabase database;
	/**
	 * shlokaCount holds the row count of the latest query and drives pageTotal and the endIndex
	 * clamp; the selection fields are read from the launching intent's extras in onCreate.
	 */
	int shlokaCount,pageTotal,endIndex,categoryNumber,authorCategoryId,authorsSelected,categorySelected,intentShlokaTotal,resultCount;
	/**
	 * Page numbers start at 1, while startIndex and endIndex are 0-based row positions with the
	 * end excluded: page 2 covers rows 30 to 59.
	 */
	int currentPage = 1;
	int pageSize = 30;
	int startIndex = 0;
	Typeface titleFont,pageFont;
	String pageTitle;
	/**
	 * Extras read from the launching intent; loadCursor writes the selection into it, and onCreate
	 * then passes it on to detailIntent.
	 */
	Bundle pageExtras;
	LinearLayout buttonContainer;
	TextView pageInfoView;
	ImageButton prevButton,menuButton,nextButton;
	ScrollView scrollView;
	Intent detailIntent;
	Bundle detailExtras;
	int adClickCount = 0;
	int adClickThreshold = 8; // interstitial ad appears only every 8th page turn
    
	private void loadCursor(){
		/* creates the cursor query depending on the selection passed in the intent */
		String querystring;
		// Closing first keeps each re-query from refreshPage from leaving the previous cursor
		// open.
		if(cursor != null){
			cursor.close();
		}
		// AuthorsSelected 1 with CategorySelected 0 gives case 1, the reverse gives case 2, both 0
		// gives case 3, and any other mix, such as both 1, falls back to case 1.
		switch (authorsSelected==1 && categorySelected==0
				? 1
				: (categorySelected==1 && authorsSelected==0)
				? 2: (categorySelected ==0 && authorsSelected ==0)
				? 3:1) {
		
		case 1: 
	    	pageExtras.putInt("CategoryID", categoryNumber);
			pageExtras.putInt("AuthorsSelected", 1);
			pageExtras.putInt("CategorySelected", 0);
			pageExtras.putInt("AuthorCategoryId", authorCategoryId);
			// shlokaCount still holds the previous query's count here, or 0 on the first call,
			// because it is updated only after the switch.
			pageExtras.putInt("TotalShlokas", shlokaCount);
			// Case 1 reads the Poems table by poetid and selects three columns, so column 1, used
			// for the button text, is PoemTitle.
			querystring="SELECT _id,PoemTitle,poetid FROM Poems  where poetid='"+authorCategoryId+"' order by _id;";
			cursor=database.rawQuery(querystring,null);break;
        case 2:
        	pageExtras.putInt("CategoryID", categoryNumber);
			pageExtras.putInt("AuthorsSelected", 0);
			pageExtras.putInt("CategorySelected", 1);
			pageExtras.putInt("AuthorCategoryId", authorCategoryId);
			pageExtras.putInt("TotalShlokas", shlokaCount);
			// Cases 2 and 3 read the quotes table with all columns; the id is compared as a quoted
			// text value built into the SQL string.
			cursor=database.rawQuery("SELECT * FROM quotes where category_id='"+authorCategoryId+"' order by _id ;",null);break;
        case 3:
           	pageExtras.putInt("CategoryID", categoryNumber);
			pageExtras.putInt("AuthorsSelected", 0);
			pageExtras.putInt("CategorySelected", 0);
			pageExtras.putInt("AuthorCategoryId", authorCategoryId);
			pageExtras.putInt("TotalShlokas", shlokaCount);
			// Case 3 ignores the ids and lists each row flagged isFav='1'.
			cursor=database.rawQuery("SELECT * FROM quotes where isFav='1' order by _id",null);break;
		}
		// Every page calculation reads this count; an empty result leaves it 0.
		shlokaCount=cursor.getCount();	
		}

	private void loadPreferences(){
		/* loads font size and colour */
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext()); 
        // The size is stored as a string preference and parsed here; a non-numeric value makes
        // parseFloat throw.
        fontSize = Float.parseFloat(prefs.getString("shlokafontsizelist", "22"));
        // This string is later given to Color.parseColor for each button, so it must be a form
        // that method accepts, such as the default.
        fontColor = prefs.getString("shlokafontcolorlist", "#0a3555");
        
    }	
	/**
	 * Re-queries and then draws the current window, fitted to the new row count: a page that no
	 * longer has rows gives way to the last one. On an empty result the old buttons are removed
	 * before the alert, so stale rows do not stay on screen.
	 */
	private void refreshPage(){
		loadCursor();
		// Example: 65 rows give ceil(65/30) = 3 pages; 0 rows give 0.
		pageTotal = (int)Math.ceil((double)shlokaCount/pageSize);
		// Example: on page 3 of 65 rows, if the list shrinks to 50 rows, pageTotal becomes 2, so
		// the view moves to page 2 with startIndex 30.
		if(currentPage > pageTotal && pageTotal > 0){
			currentPage = pageTotal;
			startIndex = (currentPage-1)*pageSize;
		}
		// With 50 rows and startIndex 30, endIndex is min(60, 50) = 50.
		endIndex = Math.min(startIndex + pageSize, shlokaCount);
		if(shlokaCount==0){
			if (buttonContainer.getChildCount() > 0){
            	buttonContainer.removeAllViews();
        	}
			showAlert("List Empty","Nothing to show");
		}else{
			// Parks the cursor one row before startIndex, because populateButtons calls moveToNext
			// before reading each row; for startIndex 0 this is position -1, before the first row.
			cursor.moveToPosition(startIndex-1); 
		}
		// Runs even on an empty list: with shlokaCount 0, endIndex is 0, so no buttons are added
		// but the header and arrows still update.
		populateButtons();
	}
	private void nextPage(){
		// On the last page only the page number is clamped and nothing is redrawn.
		if(currentPage >= pageTotal){
			currentPage = pageTotal;
		}
		else{
			currentPage++;
			// Example with 65 rows: page 1 (rows 0 to 30) moves to rows 30 to 60, and page 2 moves
			// to rows 60 to 90, clamped to 65.
			startIndex = endIndex;
			endIndex = startIndex + pageSize;
			if(endIndex > shlokaCount){
				endIndex = shlokaCount;
	       	}
			// refreshPage re-queries, so rows added or removed since the last query are picked up,
			// and it recomputes endIndex from the new count.
			refreshPage();
		}
	}
	/**
	 * Must run after loadCursor has set shlokaCount and after scrollView is found, because
	 * refreshPage draws the buttons and scrolls that view.
	 */
	private void setupViews(){
		titleFont = Typeface.createFromAsset(getAssets(),"MANGAL.TTF");
	    pageFont = Typeface.createFromAsset(getAssets(),"MANGAL.TTF");
		resultCount = shlokaCount;
		pageInfoView = (TextView)findViewById(R.id.txtPaging);
		pageInfoView.setTypeface(pageFont);
		double pages = Math.ceil((double)resultCount/pageSize);
		pageTotal = (int)pages;
		buttonContainer = (LinearLayout)findViewById(R.id.content_pane);
		prevButton=(ImageButton)findViewById(R.id.btnPrev);
		menuButton=(ImageButton)findViewById(R.id.btnMenu);
		nextButton=(ImageButton)findViewById(R.id.btnNext);
	    prevButton.setOnClickListener(this);
	    menuButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Starts at the first page; currentPage keeps its initial value 1.
		startIndex = 0;
		endIndex = pageSize;
		if(endIndex > shlokaCount){
			endIndex = shlokaCount;
		}
		refreshPage();
	}
	/* formats string literals properly if there are issues */
	private String formatShloka(String shlkStr){
		// replaceAll takes a regular expression, so Pattern.quote is needed to match the backslash
		// literally; a stored backslash-n pair becomes an HTML break, which Html.fromHtml later
		// renders.
		shlkStr = shlkStr.replaceAll(Pattern.quote("\\n"), "<br>"); 
		// A stored backslash-quote pair becomes two single quotes.
		shlkStr = shlkStr.replaceAll(Pattern.quote("\\\""),  "''");
		// The following lines act on the literal six-character escape text (a backslash, u and
		// four hex digits) as stored in the data; most are deleted, and two become plain text.
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u2014"), "");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u2015"), "");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u2016"), "");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u2017"), "");	
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u2018"), "");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u2019"), "");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u00e9"), "");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u00eb"), "");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u00e9e"), "");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u0436"), "");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u00eb"), "");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u0439"), "");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u2026"), "...");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u2013"), "-");
		shlkStr=shlkStr.replaceAll(Pattern.quote("\\u00e2"), "");
		// A single non-overlapping pass: three breaks become two, but four become three, because
		// only the first three are matched.
		shlkStr=shlkStr.replaceAll("<br><br><br>", "<br><br>");		 
        return shlkStr;
	    }
	private void showPage(){
		if (buttonContainer.getChildCount() > 0){
        	buttonContainer.removeAllViews();
    	}
		pageInfoView.setText(Html.fromHtml( pageTitle + "<br>" + "<small>Page  " + currentPage + " / " + pageTotal +"</small>"));
    	pageInfoView.setTypeface(titleFont);
		// Positions the cursor from currentPage rather than startIndex: -1 for page 1 and 29 for
		// page 2, one row before that page's first row.
		cursor.moveToPosition((currentPage*pageSize)-pageSize-1);
		// Example: going back from page 2 (rows 30 to 60) gives endIndex 30 and startIndex 0,
		// which previousPage clamps to 1 and this lowers to 0, so rows 0 to 29 are drawn and
		// labelled 1 to 30.
		if(startIndex<5){
			startIndex=startIndex-1;
		}
		for (int i = startIndex; i < endIndex; i++) {
    		Button chapterButton;
    		chapterButton = new Button(this);
    		cursor.moveToNext();
            chapterButton.setText(Html.fromHtml((i+1) + ". " +formatShloka(cursor.getString(1))));
            chapterButton.setAllCaps(false);
	        chapterButton.setGravity(Gravity.CENTER_VERTICAL);
	        chapterButton.setTextAppearance(this,R.style.MyTextAppearance);
	        chapterButton.setId(Integer.parseInt(cursor.getString(0)));
	        chapterButton.setTypeface(titleFont);
	        chapterButton.setBackgroundResource(R.drawable.search_result_bg);
	        chapterButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
		    		int buttonId = v.getId();
		    		// This handler sets only ShlokaNumber. PageTitle is already in detailIntent,
		    		// from the extras that onCreate copied into it.
		    		detailExtras.putInt("ShlokaNumber", buttonId);
		    		detailIntent.putExtras(detailExtras);	
		    		startActivity(detailIntent);
				}
			});
	        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        param.setMargins(0, 2, 0, 0); //substitute parameters for left, top, right, bottom
	        chapterButton.setPadding(10, 8, 5, 8);
	        chapterButton.setLayoutParams(param);
	        chapterButton.setTextSize(fontSize);
	        chapterButton.setTextColor(Color.parseColor(fontColor));
	    	buttonContainer.addView(chapterButton);
    	}
		 scrollView.scrollTo(0, 0);
	     updateNavButtons(); 
	}
	private void previousPage(){
		if(currentPage < 1){
			currentPage = 1;
	    }
		else{
			// The previous arrow is hidden on page 1 by updateNavButtons, so this branch runs from
			// page 2 onward. Unlike nextPage, it redraws from the cursor left by the last query.
			currentPage--;
			endIndex = startIndex;
			startIndex = endIndex - pageSize;
			if(startIndex < 1){
				startIndex = 1;
			}
			showPage();
		}
	}
	/**
	 * Expects refreshPage to have put the cursor one row before startIndex; each loop pass
	 * advances it one row, so rows startIndex to endIndex - 1 are drawn.
	 */
	private void populateButtons(){
		if (buttonContainer.getChildCount() > 0){
        	buttonContainer.removeAllViews();
    	}
		pageInfoView.setText( Html.fromHtml(pageTitle + "<br>" + "<small>Page  " + currentPage + " / " + pageTotal +"</small>"));
    	pageInfoView.setTypeface(titleFont);
		for (int i = startIndex; i < endIndex; i++) {
    		Button chapterButton;
    		chapterButton = new Button(this);
    		cursor.moveToNext();
            // The label number is the list position i + 1, not the row's _id; Html.fromHtml turns
            // the breaks added by formatShloka into line breaks.
            chapterButton.setText(Html.fromHtml((i+1) + ". " +formatShloka(cursor.getString(1))));
            chapterButton.setAllCaps(false);
	        chapterButton.setGravity(Gravity.CENTER_VERTICAL);
	        // The style is applied first so that the typeface, size and colour set below override
	        // the values it sets.
	        chapterButton.setTextAppearance(this,R.style.MyTextAppearance);
	        // The row's _id becomes the view id, which the click handler reads back as
	        // ShlokaNumber, so column 0 must hold an integer string.
	        chapterButton.setId(Integer.parseInt(cursor.getString(0)));
	        chapterButton.setTypeface(titleFont);
	        chapterButton.setBackgroundResource(R.drawable.search_result_bg);
	        chapterButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
		    		int buttonId = v.getId();
		    		detailExtras.putInt("ShlokaNumber", buttonId);
		    		// PageTitle is written again on every tap, together with the tapped row's _id.
		    		detailExtras.putString("PageTitle", pageTitle);
		    		detailIntent.putExtras(detailExtras);	
		    		startActivity(detailIntent);
				}
			});
	        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
	        param.setMargins(0, 2, 0, 0); //substitute parameters for left, top, right, bottom
	        chapterButton.setPadding(10, 8, 5, 8);
	        chapterButton.setLayoutParams(param);
	        chapterButton.setTextSize(fontSize);
	        // Color.parseColor throws IllegalArgumentException for a string it does not recognise.
	        chapterButton.setTextColor(Color.parseColor(fontColor));
	    	buttonContainer.addView(chapterButton);
    	}
		 // Each newly drawn page is shown from its top.
		 scrollView.scrollTo(0, 0);
	     updateNavButtons(); 
	}
	private void updateNavButtons(){
		// Example with 3 pages: page 1 hides previous, page 3 hides next, and page 2 shows both.
		if(currentPage == 1){
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
		else if(currentPage == pageTotal){
			nextButton.setVisibility(View.INVISIBLE);
			prevButton.setVisibility(View.VISIBLE);	
		}
		else{
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);	
		}
		// Must come after the chain above, because the page-1 branch shows next. With a single
		// page, or none, both arrows are hidden.
		if(currentPage ==1 && currentPage >= pageTotal)
		        {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}
	}
	public void showAlert(String strTitle, String strMsg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				QuotesList.this);
		// The dialog has no buttons; being cancelable lets the back key dismiss it.
		alertDialog.setCancelable(true);
		alertDialog.setTitle(strTitle);
		alertDialog.setMessage(strMsg);
		alertDialog.show();
	}
	public void showInterstitial() {
	    // Show the ad if it's ready, otherwise log it.
	    if (interstitialAd != null) {
	    	// The field is set only by the load callback and cleared when loading fails, so a tap
	    	// before loading finishes only logs.
	    	interstitialAd.show(this);
	    } else {
	      Log.d("TAG", "The interstitial ad wasn't ready yet.");
	      
	    }
	  }
	public void adjustLayoutHeight(){
		 DisplayMetrics  metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int screenHeight = metrics.heightPixels;
			int statusBarOffset = 0;
			// Looks up the platform's status bar height by resource name; if nothing is found, the
			// offset stays 0. Example: a 1920-pixel display with a 72-pixel status bar gives the
			// pane 1848 pixels.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
			      statusBarOffset = getResources().getDimensionPixelSize(resourceId);
			}
			LinearLayout parentPane = (LinearLayout)findViewById(R.id.parent_pane);
			ViewGroup.LayoutParams paneParams = parentPane.getLayoutParams();
			paneParams.height = screenHeight-statusBarOffset;
			parentPane.setLayoutParams(paneParams);  
	}
	private void initializerAdBanner() {
	  	AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
	    bannerAd = adView;
	    // The banner is built in code and added to banner_pane, so the layout must contain that
	    // container.
	    LinearLayout layout = (LinearLayout)findViewById(R.id.banner_pane);
	    layout.addView(bannerAd);
	    AdRequest	request=new AdRequest.Builder().build();
	    bannerAd.loadAd(request);
	  	}
	@Override
	 public void onClick(View v) {
		 switch (v.getId()) {
	        case R.id.btnNext:
	        	// Both arrows share one counter: taps 1 to 7 only turn the page, and the 8th also
	        	// shows the interstitial and sets the count back to 0.
	        	adClickCount++;
	     	    if (adClickCount >= adClickThreshold) {
	     	    	showInterstitial();
	     	      adClickCount = 0; // reset the counter
	     	    }
	     	    // Preferences are read again before each page turn, so a font size or colour
	     	    // changed in the settings applies to the new page.
	     	    loadPreferences();
	        	nextPage();
	            break;
	        case R.id.btnPrev:
	        	adClickCount++;
	     	    if (adClickCount >= adClickThreshold) {
	     	    	showInterstitial();
	     	      adClickCount = 0; // reset the counter
	     	    }
	     	    loadPreferences();
	        	previousPage();
	            break;   
	      case R.id.btnMenu:
	    	    // Invalidating first makes the framework rebuild the options menu before
	    	    // openOptionsMenu shows it.
	    	    invalidateOptionsMenu();
	    		openOptionsMenu();
			break;
	       	 }
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotes);
		initializerAdBanner();
		adRequest = new AdRequest.Builder().build();
		loadInterstitial();
		// getExtras is used directly, so the launching intent must carry extras; these values
		// select the query in loadCursor.
		pageExtras = getIntent().getExtras();	
		categoryNumber = pageExtras.getInt("CategoryNumber");
		pageTitle = pageExtras.getString("PageTitle");
	    authorCategoryId =pageExtras.getInt("AuthorCategoryId");
	    authorsSelected=pageExtras.getInt("AuthorsSelected");
	    categorySelected=pageExtras.getInt("CategorySelected");
	    intentShlokaTotal=pageExtras.getInt("TotalShlokas");
		detailIntent = new Intent(this,ShlokaDetail.class);
		detailExtras = new Bundle();
		detailIntent.putExtra("clearCache", true);
		// With FLAG_ACTIVITY_CLEAR_TOP, if ShlokaDetail is already in the task, the activities
		// above it are closed instead of another copy being stacked.
		detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		scrollView = (ScrollView)findViewById(R.id.scrollView1);
	 	// The database must be open before loadCursor queries it.
	 	openDatabase();
		loadCursor();
		// Comes after loadCursor, so the selection values it wrote into pageExtras are carried to
		// ShlokaDetail.
		detailIntent.putExtras(pageExtras);
		// Must come before setupViews, because drawing the buttons reads fontSize and fontColor.
		loadPreferences();
		setupViews();
	  	adjustLayoutHeight();
	}	
	private void openDatabase(){
        // openOrCreateDatabase opens the app-private file and creates an empty one if none exists.
        database=openOrCreateDatabase("poems.avi", MODE_PRIVATE, null);
	}
	  /** Called before the activity is destroyed. */
	  @Override
	  public void onDestroy() {
	    if (bannerAd != null) {
	    	bannerAd.destroy();
	    }
	    cursor.close();
	    database.close();
	    super.onDestroy();
	  }

	  /** Called when the activity is put into the background. */
	  @Override
	  public void onPause() {
	    if (bannerAd != null) {
	    	bannerAd.pause();
	    }
	    super.onPause();
	  }

	  /**
	   * Called when the activity is about to start interacting with the user.
	   * Returning from another activity will call this.
	   * */
	  @Override
	  public void onResume() {
	    super.onResume();

	    if (bannerAd != null) {
	    	bannerAd.resume();
	    }
	    // A new interstitial is requested on every resume; the field is replaced when it loads.
	    loadInterstitial();
	    loadPreferences();
	    // Re-queries and redraws the current page, so after returning from ShlokaDetail the list
	    // matches the table as it is now; at launch this draws the page a second time after
	    // setupViews.
	    refreshPage();
	  }
	  private void loadInterstitial() {
	    	InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
	    	            new InterstitialAdLoadCallback(){
	    	          @Override
	    	          public void onAdLoaded(InterstitialAd ad) {
	    	        	  // The interstitialAd reference will be null until
	    	              // an ad is loaded.
	    	        	  setInterstitialAd(ad);
	    	          }

	    	          @Override
	    	          public void onAdFailedToLoad(LoadAdError loadAdError) {
	    	        	  // A failed load clears the reference, so showInterstitial only logs.
	    	        	  interstitialAd = null;
	    	          }

					public void setInterstitialAd(InterstitialAd ad) {
						interstitialAd=ad;
		    	           							
					}
	    	        });
	     }
}
