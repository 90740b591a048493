/*
 * Builds the home screen: one button per name in category_array, each opening KahaniList with its
 * index as the category number, plus share, menu and about buttons. onCreate loads font
 * preferences first, because buildCategoryButtons applies fontSize and fontColor to each button it
 * creates, then sizes the root layout to the screen. One extras bundle and one intent serve all
 * category buttons, and each click overwrites the same keys before starting the activity.
 */
package nornedor.HomeopathicMedicines;

import app.base.MenuActivity;

import app.ads.AdRequest;
import app.ads.AdSize;
import app.ads.AdView;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends MenuActivity implements View.OnClickListener {
	private AdView adView;
	
	/**
	 * Shared by every category button. Each click overwrites CategoryNumber, PageTitle and
	 * KahaniNumber, so no value from an earlier click survives.
	 */
	Bundle extras;
	Resources resources;

	LinearLayout buttonContainer;
	TextView titleView;
	ImageButton shareButton, menuButton;
	
	Intent kahaniIntent;

	String[] categoryNames;
	String[] subCategoryNames;
	
	int categoryCount, subCategoryCount;
	int[] categoryIds;
	/**
	 * Holds the resource ids of one string array per category, taken from category_ids in the same
	 * order as the names.
	 */
	int[] categoryLayoutIds;
	int[] categoryCounts;
	
	Typeface typeface;
	Typeface labelTypeface;
	Typeface firstTypeface;
	
	float fontSize;
	String fontColor;
	ImageButton aboutButton;
	
	SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivitylayout);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("");
		LinearLayout l = (LinearLayout)findViewById(R.id.adslayouts);
		l.addView(adView);
		AdRequest adRequest =
			    new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// Must run before buildCategoryButtons, which reads fontSize and fontColor.
		loadPreferences();
		buildCategoryButtons();
		adjustLayoutHeight();
	}

	private void buildCategoryButtons() {
		resources = getResources();
	    
		categoryNames = resources.getStringArray(R.array.category_array);
		typeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		labelTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		firstTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		
		categoryCount = categoryNames.length;
		boolean whiteBg = true;

		titleView = (TextView) findViewById(R.id.category_name);
		titleView.setTypeface(labelTypeface);
		buttonContainer = (LinearLayout) findViewById(R.id.ButtonContainer);

		kahaniIntent = new Intent(this, KahaniList.class);
		extras = new Bundle();
		kahaniIntent.putExtra("clearCache", true);
		// If a KahaniList is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the activities
		// above it instead of stacking a new copy.
		kahaniIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Create the array of category Ids.
		categoryIds = new int[categoryCount];
		categoryCounts = new int[categoryCount];
	    // category_ids needs a resource entry for every category name. An entry that is not a
	    // resource yields 0, and getStringArray(0) below then throws.
	    TypedArray arr = resources.obtainTypedArray(R.array.category_ids);
	    categoryLayoutIds = new int[categoryCount];
	    for(int i=0; i < categoryCount; i++){
	        categoryLayoutIds[i] = arr.getResourceId(i, 0);
	    }
	    // A TypedArray must be recycled after use so the platform can reuse it.
	    arr.recycle(); 
	    
	    for (int i = 0; i < categoryCount; i++) {
			Button categoryButton = new Button(this);

			subCategoryNames = resources.getStringArray(categoryLayoutIds[i]);
			subCategoryCount = subCategoryNames.length;
			categoryButton.setText(" " + categoryNames[i]);
			categoryButton.setGravity(Gravity.CENTER_VERTICAL);
			categoryButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.listbullets, 0, 0, 0);
			// Backgrounds alternate starting with buttonselector2, so even indexes get
			// buttonselector2 and odd indexes get buttonselector.
			if (whiteBg) {
				categoryButton.setBackgroundResource(R.drawable.buttonselector2);
				whiteBg = false;
			} else {
				categoryButton.setBackgroundResource(R.drawable.buttonselector);
				whiteBg = true;
			}
			categoryButton.setTextAppearance(this, R.style.focusedbutton);
			// The index becomes the id, which KahaniList reads as CategoryNumber: 0 lists Poets
			// rows, 1 lists categories, and 2 forwards to FavList.
			categoryButton.setId(i);
			
			if(i != 0){
				categoryButton.setTypeface(typeface);
			}else{
				categoryButton.setTypeface(firstTypeface);
			}
			// Long names stay on one line and end in an ellipsis.
			categoryButton.setSingleLine(true);
			categoryButton.setEllipsize(TextUtils.TruncateAt.END);
			categoryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int catId = v.getId();
					// The text keeps the leading space added above, so PageTitle starts with a
					// space.
					String theTitle = ((Button) v).getText().toString();
					extras.putInt("CategoryNumber", catId);
					extras.putString("PageTitle", theTitle);
					extras.putInt("KahaniNumber", 0);
					kahaniIntent.putExtras(extras);
					startActivity(kahaniIntent);
				}
			});
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 2, 0, 0);
			categoryButton.setPadding(10, 8, 5, 8);
			categoryButton.setLayoutParams(params);
			categoryButton.setTextSize(fontSize);
			// Color.parseColor throws if the saved color is not a valid color string.
			categoryButton.setTextColor(Color.parseColor(fontColor));
			
			buttonContainer.addView(categoryButton);
		}
		shareButton = (ImageButton) findViewById(R.id.shareAppButton);
		menuButton = (ImageButton) findViewById(R.id.menuPageButton);
		aboutButton = (ImageButton) findViewById(R.id.aboutAppButton);
		shareButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
	}
	
	private void loadPreferences(){		
		preferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		String szFontSize = preferences.getString("shlokafontsizelist", "22");
		fontSize = Float.parseFloat(szFontSize);
		fontColor = preferences.getString("shlokafontcolorlist", "#0a3555");
	}
	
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
		// Refreshes fontSize and fontColor; buttons built in onCreate keep the values they were
		// given then.
		loadPreferences();
	}
	
	public void gotobookmark(View v){
		// Starts GotoBookmark with no extras.
		Intent intent = new Intent(this, GotoBookmark.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		case R.id.shareAppButton:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Homeopathic Medicines!!");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Download Android App for searching Homeopathic Medicines. Download Now Free!!! https://play.google.com/store/apps/details?id=nornedor.HomeopathicMedicines");
			// An ACTION_SEND text/plain intent wrapped in a chooser, so the user picks the target
			// app each time.
			intent = Intent.createChooser(sendIntent, "Share App via");
			startActivity(intent);
			break;
		case R.id.menuPageButton:
			invalidateOptionsMenu();
			openOptionsMenu();
			break;
		case R.id.aboutAppButton:
			// An implicit intent by action name, resolved by the system to whichever activity
			// declares that action.
			intent = new Intent("nornedor.HomeopathicMedicines.ABOUTAPP");
			startActivity(intent);
			break;
		}
	}
}
