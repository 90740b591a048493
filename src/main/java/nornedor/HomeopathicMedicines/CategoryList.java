/*
 * Lists the rows of one query as numbered buttons, 30 per page, under a banner ad, and opens
 * KahaniList for a tapped row with its integer id and cleaned label. onCreate reads
 * CategoryNumber: 2 is forwarded straight to FavList, while 0 and 1 open the database, query
 * FirstTable or categories and draw page 1. Next re-queries through refreshPage and populateList;
 * Previous redraws from the open cursor through showPage. The cursor, page bounds and shared
 * bundle are fields that these methods and the row click handlers all read and change.
 */
package nornedor.HomeopathicMedicines;

import app.base.MenuActivity;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.regex.Pattern;

public class CategoryList extends MenuActivity implements OnClickListener {
	Cursor cursor;
	/**
	 * currentPage counts from 1; pageCount is ceil(rows / pageSize), so 65 rows give 3 pages of
	 * 30, 30 and 5.
	 */
	int categoryNumber, currentPage = 1, pageCount, pageSize = 30;
	/**
	 * pageStart and pageEnd are 0-based row bounds of the shown page, start inclusive and end
	 * exclusive; totalShlokas is the row count of the latest query.
	 */
	int totalShlokas, pageStart = 0, pageEnd, totalItems;
	/**
	 * clickCount cycles from 0 to clickInterval - 1 as nav buttons are tapped: taps 1, 2 and 3
	 * leave 1, 2 and 0.
	 */
	int clickCount = 0, clickInterval = 3; 
	String pageTitle;
	ImageButton previousButton, menuButton, nextButton;
	LinearLayout listLayout;
	ScrollView scrollView;
	Intent listIntent, favIntent;
	/**
	 * bundle collects the extras for KahaniList; loadCursor and the row click handlers both write
	 * to it, so later keys overwrite earlier ones.
	 */
	Bundle bundle, intentExtras;
	private AdView adView;
	AdRequest adRequest;
	TextView titleView;
	Typeface titleTypeface, bodyTypeface;
	float fontSize;
	String fontColor;
    SharedPreferences preferences;
    SQLiteDatabase database;	

	/**
	 * Runs a fresh query on every call, closing the previous cursor, and recounts totalShlokas. It
	 * also fills bundle with the flags passed on to KahaniList. For 2 it starts listIntent and
	 * finishes without setting cursor.
	 */
	private void loadCursor() {
		if (cursor != null) {
			cursor.close();
		}
	    switch (categoryNumber) {
	        case 0:  // List By Authors  
	        {
	        	bundle.putInt("CategoryID", categoryNumber);
	        	bundle.putInt("AuthorsSelected", 1);
	        	bundle.putInt("CategorySelected", 0);
	        	// totalShlokas is only updated at the end of this method, so TotalShlokas carries
	        	// the count of the previous query, 0 on the first call.
	        	bundle.putInt("TotalShlokas", totalShlokas);
	        	cursor = database.rawQuery("SELECT * FROM FirstTable order by _id", null);	    		
	            break;	  
	        }
	        case 1:  // List By Categories  
	        {
	        	bundle.putInt("CategoryID", categoryNumber);
	        	bundle.putInt("AuthorsSelected", 0);
	        	bundle.putInt("CategorySelected", 1);
	        	bundle.putInt("TotalShlokas", totalShlokas);
	        	cursor = database.rawQuery("SELECT * FROM categories order by name", null);	    		
	            break;	      	
	        }
	        case 2:  // Bookmark List  
	        {
	        	bundle.putInt("CategoryID", categoryNumber);
	        	bundle.putInt("AuthorsSelected", 0);
	        	bundle.putInt("CategorySelected", 0);
	        	bundle.putInt("AuthorCategoryId", 0);
	        	bundle.putString("PageTitle", pageTitle);
	        	bundle.putInt("TotalShlokas", totalShlokas);
	        	listIntent.putExtras(bundle);
				startActivity(listIntent);
				finish();
	            return;	        	
	        }
	        default:
	            return;
	    }
	    
		totalShlokas = cursor.getCount();
	}
			
	/**
	 * On the last page only clamps currentPage; otherwise advances both bounds by pageSize, caps
	 * pageEnd at the row count and re-queries. With 65 rows, page 2 spans 30 to 60 and page 3
	 * spans 60 to 65.
	 */
	private void nextPage() {
		if (currentPage >= pageCount) {
			currentPage = pageCount;
		} else {
			currentPage++;
			pageStart = pageEnd;
			pageEnd = pageStart + pageSize;
			if (pageEnd > totalShlokas) {
				pageEnd = totalShlokas;
			}
			refreshPage();
		}
	}

	/**
	 * Steps the bounds back by pageSize and redraws from the open cursor. Going back from page 2
	 * (30 to 60) gives pageEnd 30 and pageStart 0, which is clamped to 1; showPage then lowers it
	 * back to 0.
	 */
	private void previousPage() {
		if (currentPage < 1) {
			currentPage = 1;
		} else {
			currentPage--;
			pageEnd = pageStart;
			pageStart = pageEnd - pageSize;
			if (pageStart < 1) {
				pageStart = 1;
			}
			showPage();
		}
	}
	
	private void initViews() {
        bodyTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");	
        titleTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
    	totalItems = totalShlokas;
		titleView = (TextView) findViewById(R.id.titleView);
		titleView.setTypeface(titleTypeface);		
   	
    	pageCount = (int) Math.ceil((double) totalItems / pageSize);
    	listLayout = (LinearLayout) findViewById(R.id.Layout);
		previousButton = (ImageButton) findViewById(R.id.PreviousButton);
		menuButton = (ImageButton) findViewById(R.id.MenuButton);
		nextButton = (ImageButton) findViewById(R.id.NextButton);
		previousButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);	
    	
	    // Generate button group layout	   
    	pageStart = 0;	    	
    	pageEnd = (pageStart + pageSize);
    	if (pageEnd > totalShlokas) {
    		pageEnd = totalShlokas;
    	}
    	    	
		refreshPage();
	}
	
	private void openDatabase() {
		// The tables queried by loadCursor must already exist in this file; openOrCreateDatabase
		// creates an empty file when it is missing.
		database = openOrCreateDatabase("poems.avi",SQLiteDatabase.OPEN_READWRITE, null);		
	}
	
	/**
	 * Turns escape sequences stored as literal text into display form: backslash-n becomes <br>,
	 * an escaped quote becomes two single quotes, the listed backslash-u sequences are removed or
	 * replaced by plain ASCII, and three <br> in a row become two. Pattern.quote makes each
	 * backslash match literally, so the text a\nb becomes a<br>b for Html.fromHtml.
	 */
	private String formatText(String text)
	{
		text = text.replaceAll(Pattern.quote("\\n"), "<br>");			
		text = text.replaceAll(Pattern.quote("\\\""), "''");
		text = text.replaceAll(Pattern.quote("\\u2014"),"");	
		text = text.replaceAll(Pattern.quote("\\u2015"),"");	
		text = text.replaceAll(Pattern.quote("\\u2016"),"");
		text = text.replaceAll(Pattern.quote("\\u2017"),"");
		text = text.replaceAll(Pattern.quote("\\u2018"),"");
		text = text.replaceAll(Pattern.quote("\\u2019"),"");	
		text = text.replaceAll(Pattern.quote("\\u00e9"),"");	
		text = text.replaceAll(Pattern.quote("\\u00eb"),"");
		text = text.replaceAll(Pattern.quote("\\u00e9e"),"");
		text = text.replaceAll(Pattern.quote("\\u0436"),"");
		text = text.replaceAll(Pattern.quote("\\u00eb"),"");	
		text = text.replaceAll(Pattern.quote("\\u0439"),"");	
		text = text.replaceAll(Pattern.quote("\\u2026"),"...");
		text = text.replaceAll(Pattern.quote("\\u2013"),"-");
		text = text.replaceAll(Pattern.quote("\\u00e2"),"");
		text = text.replaceAll("<br><br><br>", "<br><br>");
		return text;
	}
	
	/**
	 * Redraws from the already open cursor without re-querying, and positions by currentPage
	 * rather than pageStart: page 2 moves to row 29, so the first moveToNext reads row 30.
	 */
	private void showPage() {
		if (listLayout.getChildCount() > 0) listLayout.removeAllViews();
		String PageInfo = "Page  " + currentPage + " / " + pageCount;
		titleView.setText(Html.fromHtml(pageTitle + "<br>" + "<small>" + PageInfo + "</small>"));
		titleView.setTypeface(bodyTypeface);
		cursor.moveToPosition((currentPage * pageSize) - pageSize - 1);
		// Undoes previousPage's clamp to 1: on page 1 pageStart becomes 0, so the loop reads rows
		// 0 to 29 and labels them 1 to 30.
		if (pageStart < 5) {
			pageStart = pageStart - 1;
		}
		for (int i = pageStart; i < pageEnd; i++) {
			Button btn = new Button(this);
			cursor.moveToNext();
			btn.setText(Html.fromHtml((i + 1) + ". " + formatText(cursor.getString(1))));
			btn.setGravity(Gravity.CENTER_VERTICAL);
			btn.setTextAppearance(this, R.style.PoemSelection);
			// Column 0 must parse as an integer. It becomes the view id, which the click handler
			// sends as MainCategoryID.
			btn.setId(Integer.parseInt(cursor.getString(0)));
			btn.setTypeface(bodyTypeface);
			// Unlike populateList, showPage keeps each label on one line and ends long ones with
			// an ellipsis.
			btn.setSingleLine(true);
			btn.setEllipsize(TextUtils.TruncateAt.END);
			btn.setAllCaps(false);
			btn.setBackgroundResource(R.color.backgroundColor);
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(final View v) {
					int id = v.getId();
					bundle.putInt("MainCategoryID", id);

					// Every digit and dot is stripped from the label, so "12. Name" becomes "
					// Name", keeping the leading space.
					String pageTitle = ((Button) v).getText().toString();
					pageTitle = pageTitle.replaceAll("\\d", "");					
					pageTitle = pageTitle.replaceAll("\\.", "");					
		        	bundle.putString("PageTitle", pageTitle);	
					// Copies the bundle's current keys, including those loadCursor last stored,
					// into listIntent.
					listIntent.putExtras(bundle);
					startActivity(listIntent);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 2, 0, 0);
			btn.setPadding(10, 8, 5, 8);
			btn.setLayoutParams(lp);
			btn.setTextSize(fontSize);
			btn.setTextColor(Color.parseColor(fontColor));
			listLayout.addView(btn);
		}
		scrollView.scrollTo(0, 0);
		updateNavButtons();
	}
	
	/**
	 * Expects refreshPage to have left the cursor just before pageStart. Taps here send
	 * MainCategoryID, as showPage's do.
	 */
	private void populateList() {
		if (listLayout.getChildCount() > 0) listLayout.removeAllViews();
		String PageInfo = "Page  " + currentPage + " / " + pageCount;
		titleView.setText(Html.fromHtml(pageTitle + "<br>" + "<small>" + PageInfo + "</small>"));
		titleView.setTypeface(bodyTypeface);
		for (int i = pageStart; i < pageEnd; i++) {
			Button btn = new Button(this);
			cursor.moveToNext();
			btn.setText(Html.fromHtml((i + 1) + ". " + formatText(cursor.getString(1))));
			btn.setAllCaps(false);			
			btn.setGravity(Gravity.CENTER_VERTICAL);
			btn.setTextAppearance(this, R.style.PoemSelection);
			btn.setId(Integer.parseInt(cursor.getString(0)));
			btn.setTypeface(bodyTypeface);
			btn.setBackgroundResource(R.color.backgroundColor);
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(final View v) {
					int id = v.getId();
					bundle.putInt("MainCategoryID", id);
					String pageTitle = ((Button) v).getText().toString();
					pageTitle = pageTitle.replaceAll("\\d", "");					
					pageTitle = pageTitle.replaceAll("\\.", "");					
		        	bundle.putString("PageTitle", pageTitle);	
					listIntent.putExtras(bundle);
					startActivity(listIntent);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 2, 0, 0);
			btn.setPadding(10, 8, 5, 8);
			btn.setLayoutParams(lp);
			btn.setTextSize(fontSize);
			btn.setTextColor(Color.parseColor(fontColor));
			listLayout.addView(btn);
		}
		scrollView.scrollTo(0, 0);
		updateNavButtons();
	}	
	
	/**
	 * Re-runs the query, then places the cursor one row before pageStart (-1 for the first page)
	 * so populateList's first moveToNext lands on row pageStart.
	 */
	private void refreshPage() {
		loadCursor();
		cursor.moveToPosition(pageStart - 1);
		populateList();
	}	
	
	/**
	 * Hides Previous on the first page and Next on the last; the final check hides both when there
	 * is only one page.
	 */
	private void updateNavButtons() {
		if (currentPage == 1) {
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else if (currentPage == pageCount) {
			nextButton.setVisibility(View.INVISIBLE);
			previousButton.setVisibility(View.VISIBLE);
		} else {
			previousButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
		if (currentPage == 1 && currentPage == pageCount) {
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}
	}	
    
	/**
	 * Both values are stored as strings: the size must parse as a float (default 22) and the
	 * colour must be a form Color.parseColor accepts. Runs on every nav tap and on resume, so
	 * settings changes apply to the next page drawn.
	 */
	private void loadPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
   	    fontSize = Float.parseFloat(preferences.getString("shlokafontsizelist", "22"));
        fontColor = preferences.getString("shlokafontcolorlist", "#0a3555");
	}
	
	/**
	 * Sizes Swipe_View_Layout to the display height minus the status bar, looked up through the
	 * platform's status_bar_height dimension and taken as 0 when absent; a 1920-pixel display with
	 * a 63-pixel bar gives 1857.
	 */
	public void adjustLayoutHeight(){
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);

    	int statusBarHeight=0;
    	int screenHeight = metrics.heightPixels;

    	int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    	if (resourceId > 0) {
    		statusBarHeight = getResources().getDimensionPixelSize(resourceId);
    	}
		LinearLayout swipeViewLayout = (LinearLayout) this.findViewById(R.id.Swipe_View_Layout);    	   	
		ViewGroup.LayoutParams layoutParams = swipeViewLayout.getLayoutParams();
	   	layoutParams.height = screenHeight - statusBarHeight ;
	   	swipeViewLayout.setLayoutParams(layoutParams);	    	
	}    	
	    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.NextButton:
			{
				clickCount++; 
				if (clickCount >= clickInterval ) {
					clickCount = 0;
				}
				loadPreferences();
				nextPage();
				break;
			}
			case R.id.PreviousButton:
			{
				clickCount++; 
				if (clickCount >= clickInterval ) {
					clickCount = 0;
				}
				loadPreferences();
				previousPage();			
				break;			
			}
			case R.id.MenuButton:
			{
				// Invalidating first makes onCreateOptionsMenu run again before the menu opens.
				invalidateOptionsMenu();
				openOptionsMenu();
				break;
			}
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorylist);
        
        /*
        ** Create the adViews and add them to LinearLayout programatically
        */		
        
		adView = new AdView(this);				
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.kahaniLayout1);
		layout1.addView(adView);		
		AdRequest advertRequest = new AdRequest.Builder().build();
		adView.loadAd(advertRequest);
		adRequest = new AdRequest.Builder().build();

		intentExtras = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing CategoryNumber, which selects the FirstTable list;
		// the launching intent must still carry an extras bundle.
		categoryNumber = intentExtras.getInt("CategoryNumber");
	    pageTitle = intentExtras.getString("PageTitle");
		scrollView = (ScrollView) findViewById(R.id.scrollable);
		listIntent = new Intent(this, KahaniList.class);
		favIntent = new Intent(this, FavList.class);
		bundle = new Bundle();	     
		listIntent.putExtra("clearCache", true);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		// Bookmarks never open the database here; they are sent on to FavList with TotalShlokas
		// still 0, and this activity finishes.
		if (categoryNumber == 2) {
        	bundle.putInt("CategoryID", categoryNumber);
        	bundle.putInt("AuthorsSelected", 0);
        	bundle.putInt("CategorySelected", 0);
        	bundle.putInt("AuthorCategoryId", 0);
        	bundle.putString("PageTitle", pageTitle);
        	bundle.putInt("TotalShlokas", totalShlokas);
        	favIntent.putExtras(bundle);
			startActivity(favIntent);
			finish();
		}  else {
			openDatabase();
	        // Order matters: loadCursor sets totalShlokas, which initViews needs for pageCount,
	        // and loadPreferences sets the font size and colour the first page uses.
	        loadCursor();
		    loadPreferences();
		    initViews();	
		 }
		adjustLayoutHeight();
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
		if (categoryNumber < 2) {
	        loadPreferences();  
		    // Re-queries and redraws from the current pageStart so preference changes show; on
		    // first start this repeats the page initViews just built.
		    refreshPage();
		}
		
    }
	
}
