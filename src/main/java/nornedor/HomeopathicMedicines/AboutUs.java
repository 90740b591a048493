/*
 * Shows the aboutus layout and applies the MANGAL.TTF asset typeface to its aboutApp_details view,
 * an id this layout must contain.
 */
package nornedor.HomeopathicMedicines;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class AboutUs extends Activity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		Typeface contentRegular = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");	
		TextView abouttext = (TextView) findViewById(R.id.aboutApp_details);
		abouttext.setTypeface(contentRegular);		
	}
	
}
