/*
 * Reuses BaseActivity's title-less window and secondary menu and replaces its item handler with
 * one that also handles Exit. The override never calls super, so BaseActivity's handler does not
 * run for these activities; the settings, store and share items behave as they do there.
 */
package app.base;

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

/**
 * Options menu for the main screen. It adds R.menu.main, the Exit item, after BaseActivity's
 * secondary menu and, unlike BaseActivity, stays open when search or bookmarks are chosen.
 */
public abstract class MenuActivity extends BaseActivity  {

	/**
	 * A private copy, since BaseActivity's helper is private and cannot be called from here.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Repeats the request BaseActivity.onCreate already made; both run before any subclass's
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}
			
	/**
	 * Returns false on every path, handled or not, like BaseActivity's handler.
	 */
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
				// Starts search on top of this activity, so back returns here.
				appintent = new Intent(this, SearchActivity.class);
				startActivity(appintent);    		
				return false;
			}	    
	    	case R.id.menurelatedapps:
	    	{
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse("market://details?id=nornedor.HomeopathicMedicines"));
				// Store app first, web listing second, toast when neither can be opened.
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
				appintent = new Intent(this, FavList.class);    		
				Bundle Input = new Bundle();	     
				appintent.putExtra("clearCache", true);
				// CLEAR_TOP clears the activities above an existing FavList in the task before it
				// is shown.
				appintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				// CategoryNumber 2 marks the bookmark list, as in BaseActivity and CategoryList.
				Input.putInt("CategoryNumber", 2);
				Input.putString("PageTitle", "Bookmark List");			
				Input.putInt("KahaniNumber", 0);			
				appintent.putExtras(Input);  					
			} break;	    		
	    	case R.id.menuexit:
	    		// Exit finishes only this activity; other activities in the task are left as they
	    		// are.
	    		finish();
	    		return false;
		    case R.id.menuaboutapp:
				appintent = new Intent("nornedor.HomeopathicMedicines.ABOUTAPP");    		
	    		break;
	        default:
	            return false;
	    }
	    
	    // Runs for the bookmark and about items, the two cases that break out of the switch.
	    startActivity(appintent);
	    return false;

	}

}
