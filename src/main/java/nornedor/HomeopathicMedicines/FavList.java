/*
 * Lists every row of the Poems table whose isFav column is 1 as a stack of buttons, and opens
 * ShlokaDetail for the row whose button is tapped. onCreate opens the private database, runs the
 * favourites query into the shared cursor c, and sets up views and paging bounds. onResume then
 * re-reads font preferences and calls reload, which re-queries and rebuilds the button list
 * through displaydata. The cursor c, the row count shlokacount and the start, end and page fields
 * are shared state that loadCursor, initViews and displaydata read or write in that order, and
 * displaydata hides the paging buttons each time it rebuilds.
 */
package nornedor.HomeopathicMedicines;

import app.base.BaseActivity;

import app.ads.AdRequest;
import app.ads.AdSize;
import app.ads.AdView;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class FavList extends BaseActivity implements View.OnClickListener {

	
	/**
	 * Holds the favourites query result between loadCursor and displaydata; onDestroy closes it
	 * along with db.
	 */
	Cursor c;
 	TextView tview_header;
 	
 	 
     LinearLayout ll;
     ImageButton btnPrevious, btnNext, btnMenuMain;
     SQLiteDatabase db;
	 
	 
 	 /**
 	  * A pageSize of 30000 keeps any realistic favourite count on one page, which fits
 	  * hideNavButtons always hiding the paging buttons.
 	  */
 	 int categorynum = 0,page=1,pageSize=30000,total=0,pages=0,start=0,end=0;
 	 /**
 	  * One extras bundle is reused for every launch of ShlokaDetail: loadCursor refreshes its
 	  * category keys on each reload, and a row click adds the chosen id and title.
 	  */
 	 Bundle detailExtras;
 	 Typeface santfont, tfont; 
  	 ScrollView svReadPage;
  	 
 	 String pagetitle = "";
 	 
 	 /**
 	  * Text colour string from preferences, later passed to Color.parseColor, so it must be in a
 	  * form that method accepts, such as a #RRGGBB value.
 	  */
 	 String shlokafontcolor="";
 	 float shlokafontsize = 0;
 	 SharedPreferences prefs;
 	
 	 Bundle intentExtras;
 	 Intent intent;
 	 
 	 private AdView adview;
     AdRequest adRequest;
    
 	 int authorcategoryid = 0;
 	 int shlokacount = 0;
 	 int authorselected=0,categoryselected=0,totalshlks=0;
 	 
 	/**
 	 * clicked counts paging taps and wraps back to 0 on reaching clicklimit, so with a limit of 3
 	 * it goes 1, 2, then 0.
 	 */
 	int clicked=0;
     int clicklimit=3;
    
   private void loadCursor() {

       detailExtras.putInt("CategoryID", categorynum);
       detailExtras.putInt("AuthorsSelected", 0);
       detailExtras.putInt("CategorySelected", 0);
       detailExtras.putInt("AuthorCategoryId", authorcategoryid);
       detailExtras.putInt("TotalShlokas", shlokacount);
     	
     	// Re-running the query on every reload picks up favourites that were added or removed in
     	// ShlokaDetail. The previous reload's cursor is closed first.
     	if (c != null) {
     		c.close();
     	}
     	// SELECT * keeps the table's own column order, and displaydata reads column 0 as the
     	// numeric id and column 1 as the label.
     	c = db.rawQuery("SELECT * FROM Poems where isFav=1 order by _id", null);
     	shlokacount = c.getCount();	
     				
   }
    
    
    private void nextClick(){
 		// On the last page Next changes nothing: with one page and page 1, the tap leaves the list
 		// as it is and does not reload.
 		if (page>=pages) {
 			page = pages;
 		}
 		else {
 			page = page + 1;
 			// Moves the window forward by pageSize, and end is capped at shlokacount so it never
 			// points past the last row.
 			start = end;
 			end = end + pageSize;
 			if(end>shlokacount){
 				end = shlokacount;
 			}
 			reload();	
 		}
 	}
    
    
    private void previousClick(){
 		if(page<1){
 			page = 1;
 		}
 		else {
 			page = page - 1;
 			end = start;
 			start = start - pageSize;
 			if(start<1){
 				start = 1;
 			}
 		}
    }
 	 
 	 

	  /**
	   * Must run after loadCursor, because total and the first end bound both come from
	   * shlokacount.
	   */
	  private void initViews() {
		 
		santfont = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		tfont = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		
		
		total = shlokacount;
	
		tview_header = (TextView) findViewById(R.id.chaptitle);
		tview_header.setTypeface(tfont);
		// Rounds up so a partial page counts as a page: 45 favourites give ceil(45 / 30000.0) = 1
		// page, and zero favourites give 0 pages.
		pages = (int) Math.ceil(total / (double) pageSize);
		ll = (LinearLayout) findViewById(R.id.llshlistmain);
	
	    btnPrevious = (ImageButton)findViewById(R.id.btnPrevious);
	    btnNext = (ImageButton)findViewById(R.id.btnNext);
	    btnMenuMain = (ImageButton)findViewById(R.id.btnMenuMain);
	    
	    btnPrevious.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnMenuMain.setOnClickListener(this);
		
		start = 0;
		// The first window covers rows 0 to pageSize, capped at the row count, so 45 favourites
		// give start 0 and end 45.
		end = pageSize;
		if(end>shlokacount){
			end = shlokacount;
		}
		
	}
	
	     
	 
	 private void openDB()
	    {
	   		// Opens the app-private database file by that name, creating it if absent; the Poems
	   		// table must already exist in it for loadCursor's query to run.
	   		db = openOrCreateDatabase("poems.avi", MODE_PRIVATE, null);
	    }
	    
	
	 private void displaydata() {
		   
			// Clearing first keeps a reload from stacking a second copy of every button under the
			// first.
			if (ll.getChildCount() > 0) {
				ll.removeAllViews();

			}
			
			tview_header.setText(Html.fromHtml(pagetitle));
			tview_header.setTypeface(santfont);

			
             // Iteration starts at the first row and the loop advances one row per button for
             // shlokacount rows, so every favourite gets a button.
             c.moveToFirst();

		
			if (shlokacount >= 1) {		// add one button per bookmarked entry to the LinearLayout
				
				for (int counter = 1; counter <= shlokacount; counter++) {
					
					Button btn;
					btn = new Button(this);
					btn.setText(counter + ". " + c.getString(1));
					btn.setGravity(Gravity.CENTER_VERTICAL);
					btn.setTextAppearance(this, R.style.buttontextstyle);
					// Using the row's numeric id as the view id lets the click listener recover
					// which row was tapped through v.getId(), so column 0 must hold an integer
					// string.
					btn.setId(Integer.parseInt(c.getString(0)));
					btn.setTypeface(santfont);
					
					btn.setSingleLine(true);
					btn.setEllipsize(TextUtils.TruncateAt.END);

					btn.setBackgroundResource(R.drawable.button_pressed);
					btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							int shlokaId = v.getId();

					        // detailExtras is shared across clicks, so keys written by earlier calls
					        // stay in the extras alongside these.
					        detailExtras.putInt("ShlokaNumber", shlokaId);
					        detailExtras.putString("PageTitle", pagetitle);
				    	    intent.putExtras(detailExtras);
				            startActivity(intent);

						}
					});
					
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 2, 0, 0);
					btn.setPadding(10, 8, 5, 8);
					btn.setLayoutParams(params);
					
			        // Size and colour come from getpreferences, so a preference change shows on
			        // the next rebuild, which onResume triggers.
			        btn.setTextSize(shlokafontsize);
			        btn.setTextColor(Color.parseColor(shlokafontcolor));
		         
			
					ll.addView(btn);
					c.moveToNext();
			    }
			}
			else
			{
				// With no favourites the container stays empty and a dialog explains how to add
				// one.
				showMsg("Bookmark List Empty","Press Heart icon on the Medicine page to mark it in Bookmark List.");
			}
		
			// Returns to the top so a rebuilt list is not shown at the old scroll offset.
			svReadPage.scrollTo(0, 0);
      		 		   
			hideNavButtons();
						  
	   }
	
	 private void reload(){
		 
		  loadCursor();
		  c.moveToPosition(start);
		  
		  displaydata();
	 }
	 
	 private void hideNavButtons(){
		 
		 // INVISIBLE keeps the buttons' space in the layout, unlike GONE.
		 btnPrevious.setVisibility(View.INVISIBLE);
		 btnNext.setVisibility(View.INVISIBLE);
	 }
	 
	 private void getpreferences(){
			
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// The preference is stored as a string, so it is parsed here: the default 22 gives
			// 22f, and a stored value that is not a number makes parseFloat throw.
			shlokafontsize = Float.parseFloat(prefs.getString("shlokafontsizelist", "22"));
			shlokafontcolor = prefs.getString("shlokafontcolorlist","#0a3555");
		}
	 
	 
	 
	public void adjustLayoutHeight() {
      	DisplayMetrics dm = new DisplayMetrics();
  		getWindowManager().getDefaultDisplay().getMetrics(dm);
  		int screenheight = dm.heightPixels;
  		int statusBarHeight = 0;
  	   // Looks up the platform status bar height resource by name; if it is not found the id is 0
  	   // and the subtraction below uses 0.
  	   int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
  	   if (resourceId > 0) {
  	    statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
  	   }
  	 	     		     	
  	  LinearLayout llMainAll = (LinearLayout) findViewById(R.id.llMainAll);
  	  ViewGroup.LayoutParams params = llMainAll.getLayoutParams();
  	  // Fixes the root layout to the screen height minus the status bar, for example 1920 - 72 =
  	  // 1848 pixels.
  	  params.height = screenheight - statusBarHeight;
  	  llMainAll.setLayoutParams(params);

     }
	 
	 public void showMsg(String title,String msg){
		 
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setCancelable(true);
			dialog.setTitle(title);
			dialog.setMessage(msg);	
			dialog.show();
		}
	 
	 
	 
	 
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.favlist);
         
         
     	 adview = new AdView(this);
 		 adview.setAdSize(AdSize.BANNER);
 		 adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
 		 LinearLayout layout = (LinearLayout) findViewById(R.id.adbannerlayout);
 		 layout.addView(adview);
 		 AdRequest adRequest = new AdRequest.Builder().build();
 		 adview.loadAd(adRequest);
 		    
 		 this.adRequest = new AdRequest.Builder().build();
            
         intentExtras = getIntent().getExtras();
      	 // getExtras must not return null or these reads throw; int keys missing from the bundle
      	 // read as 0.
      	 categorynum = intentExtras.getInt("CategoryNumber");
   		 pagetitle = intentExtras.getString("PageTitle");
   		 authorcategoryid = intentExtras.getInt("AuthorCategoryId");
   		 authorselected = intentExtras.getInt("AuthorsSelected");
   		 categoryselected = intentExtras.getInt("CategorySelected");
   		 totalshlks= intentExtras.getInt("TotalShlokas");
      
         intent = new Intent(this, ShlokaDetail.class);
          detailExtras = new Bundle();
          intent.putExtra("clearCache", true);
          // FLAG_ACTIVITY_CLEAR_TOP means that if ShlokaDetail is already in this task, the
          // activities above it are closed instead of a second copy being stacked on top.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          
          svReadPage = (ScrollView)findViewById(R.id.svReadPageMain);
          
          openDB();
          
          // Order matters here: loadCursor sets shlokacount, and initViews reads it.
          loadCursor();
          
          getpreferences();
          
          initViews();
          
          adjustLayoutHeight();
           
          
        
     }
 
 @Override
 public void onDestroy() {
     if (adview != null) {
    	 adview.destroy();
     }
     // c and db are both opened in onCreate, through loadCursor and openDB, before this can run.
     c.close();
     db.close();
     super.onDestroy();
 
 }
 
 @Override
 public void onPause() {
     if (adview != null) {
    	 adview.pause();
     }
     super.onPause();
     
 }
 @Override
 public void onResume() {
     super.onResume();
     if (adview != null) {
    	 adview.resume();
     }
     
     getpreferences();
     // onResume also runs right after onCreate, so this is where the list is first drawn;
     // initViews only prepares the views.
     reload();
     
 }
 
 
 public void onClick(View view) {
	
	    
		 switch (view.getId()) { 
		    case R.id.btnPrevious:
		    	
		    	
		    	clicked++;
    			if(clicked>=(clicklimit)){
    				clicked=0;
    			}
    			    // Preferences are re-read before paging so a page change uses the current font
    			    // size and colour.
    			    getpreferences();
		    		previousClick();
		    	
		        break;
		          
		    case R.id.btnNext:
		    	
		    	clicked++;
    			if(clicked>=(clicklimit)){
    				clicked=0;
    			}
    			    getpreferences();
    			    nextClick();
		    	
		        break;
		          
		    case R.id.btnMenuMain:
		    	
		    	
		    	// Invalidating first makes the system rebuild the options menu before it opens.
		    	invalidateOptionsMenu();
		    	openOptionsMenu();
		    	
		        break;
		    }
		    
	   }
 
 
}
