package nornedor.HomeopathicMedicines;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Small share dialog offering WhatsApp, a general chooser or Close, for the text passed in as
 * "SMSData".
 */
public class ShareVia extends Activity implements View.OnClickListener {

	String smsText;
	Button whatsappButton, closeButton, moreButton;    		
	Typeface typeface;
	Bundle extras;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sharevia);
        
        typeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
        
        whatsappButton = (Button)findViewById(R.id.button_shareviawhatsapp);
        closeButton = (Button)findViewById(R.id.button_shareviaclose);
        moreButton = (Button)findViewById(R.id.button_shareviamore);
        
        whatsappButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        
        // get bundle extras
		extras = getIntent().getExtras();    
		
		// get bundled data
		smsText = extras.getString("SMSData");
        
        whatsappButton.setTypeface(typeface);
        closeButton.setTypeface(typeface);
        moreButton.setTypeface(typeface);
    }
    
    @Override
	public void onClick(View view) {
		Intent intent;						
				
		switch(view.getId())
		{
			// close dialog
			case R.id.button_shareviaclose:
				finish();        				
				break;
			case R.id.button_shareviawhatsapp:
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// setPackage limits the send intent to the WhatsApp package, so no other apps can
				// handle it.
				intent.setPackage("com.whatsapp");
				   	
				// put the string extra into an intent
				intent.putExtra(Intent.EXTRA_TEXT, smsText);
				startActivity(Intent.createChooser(intent, "Share with"));
				break;		
			default:
				// Reached by the "more" button. Concatenating with "" turns a null smsText into
				// the text "null", whereas the WhatsApp branch passes null through.
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				
				intent.putExtra(Intent.EXTRA_TEXT, "" + smsText);
				   	
				startActivity(Intent.createChooser(intent,"Share via"));
				break;
		}        		
	}
    
    /** Called when the activity is becoming visible to the user. */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /** Called when the system is about to start resuming another activity. */
    @Override
    protected void onPause() {
        super.onPause();
        // The activity finishes whenever it leaves the foreground, including when the share
        // chooser opens, so the dialog is gone on return.
        finish();
    }

    /** Called when the activity is no longer visible to the user. */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
