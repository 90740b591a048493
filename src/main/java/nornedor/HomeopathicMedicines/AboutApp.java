/*
 * Shows the aboutapp layout and applies a typeface built from the MANGAL.TTF asset, which must
 * exist in assets, to its details text view.
 */
package nornedor.HomeopathicMedicines;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class AboutApp extends Activity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutapp);
		Typeface contentRegular = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");	
		TextView aboutapptext = (TextView) findViewById(R.id.aboutApp_details);
		aboutapptext.setTypeface(contentRegular);
	}
	
}
