/*
 * Gives its subclasses a title-less window, the secondary options menu and one handler for its
 * items. Each item becomes an intent: settings screens by action string, the search screen, the
 * store listing, a share chooser, the bookmark list or the about screen. Search and bookmarks
 * finish the current activity first, so back does not return to it. Every path of the handler
 * returns false.
 */
package app.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import nornedor.HomeopathicMedicines.FavList;
import nornedor.HomeopathicMedicines.R;
import nornedor.HomeopathicMedicines.SearchActivity;

public abstract class BaseActivity extends Activity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which subclasses such as CategoryList call after this
		// super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.secondary, menu);
		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Turns a missing handler into false so the caller can try its next URI instead of crashing.
	 */
	private boolean tryStartActivity(Intent intent) {
		try {
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent appintent;

		// Handle item selection
	    switch (item.getItemId()) {

	    	case R.id.settings:
	    	{
	    		appintent = new Intent("nornedor.HomeopathicMedicines.PREFSCOLOUR");    		
	    		startActivity(appintent);
	    		return false;
	    	}
			case R.id.settingsfont: 
			{
				appintent = new Intent("nornedor.HomeopathicMedicines.PREFS");    		
				startActivity(appintent);    		
				return false;
			}
			case R.id.menusearch: 
			{
				finish();
				appintent = new Intent(this, SearchActivity.class);
				startActivity(appintent);										    		
				return false;
			}	    
	    	case R.id.menurelatedapps:
	    	{
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				// Tries the store app's market scheme first, then the web listing; a toast shows
				// only when neither resolves.
				marketIntent.setData(Uri.parse("market://details?id=nornedor.HomeopathicMedicines"));
				if (!tryStartActivity(marketIntent)) {
					marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=nornedor.HomeopathicMedicines"));
					if (!tryStartActivity(marketIntent)) {
						Toast.makeText(this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
					}
				}    		
	    		return false;
	    	}
	    	case R.id.menushare:
	    	{
				Intent sendIntent = new Intent(Intent.ACTION_SEND); 
				sendIntent.setType("text/plain"); 
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Homeopathic Medicines!!"); 
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Download Android App for searching Homeopathic Medicines. Download Now Free!!! https://play.google.com/store/apps/details?id=nornedor.HomeopathicMedicines"); 
				Intent appchooserIntent = Intent.createChooser(sendIntent,"Share via");
				startActivity(appchooserIntent);
	    		return false;
			}
	    	case R.id.menufav: 
	    	{	    		
				finish();
				appintent = new Intent(this, FavList.class);    		
				Bundle Input = new Bundle();	     
				appintent.putExtra("clearCache", true);
				// With CLEAR_TOP, the activities above an existing FavList in the task are cleared
				// before it is shown.
				appintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				// CategoryNumber 2 is the bookmark case, the same value CategoryList forwards to
				// FavList.
				Input.putInt("CategoryNumber", 2);
				Input.putString("PageTitle", "Bookmark List");			
				Input.putInt("KahaniNumber", 0);			
				appintent.putExtras(Input);  					
				// Falls through to the shared startActivity below, as the about item does.
				break;
			}
		    case R.id.menuaboutapp:
				appintent = new Intent("nornedor.HomeopathicMedicines.ABOUTAPP");    		
	    		break;
	        default:
	            // Returning false leaves the item unconsumed, so normal menu processing continues.
	            return false;
	    }
	    
	    startActivity(appintent);
	    return false;
	}

}
