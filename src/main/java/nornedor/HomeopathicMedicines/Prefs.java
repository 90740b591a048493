/*
 * Shows the shlokaoptions preferences with a Save button added as a list footer. The button only
 * closes the screen, because each preference writes itself to shared preferences when changed.
 */
package nornedor.HomeopathicMedicines;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class Prefs extends PreferenceActivity {
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.shlokaoptions);
		ListView lv = getListView();
		Button bt = new Button(this);
		bt.setText("Save");
		bt.setGravity(Gravity.CENTER_HORIZONTAL);
		bt.setTextAppearance(this, R.style.focusedbutton);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv.addFooterView(bt);
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		// Finishing on pause means any way of leaving the screen closes it.
		finish();
    }
}
