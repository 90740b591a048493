/*
 * Shows the single saved bookmark and opens it in ShlokaDetail. onCreate reads four app-private
 * files holding the chapter number, chapter title, item number and item name into strings.
 * showbookmarkdata then either shows them with an open button or, when the chapter number is "0",
 * hides the button and explains how to save a bookmark. onClick handles opening the bookmark, the
 * about screen, the options menu and a share chooser. onPause finishes the activity, so it is not
 * kept once the user leaves it.
 */
package nornedor.HomeopathicMedicines;

import app.base.BaseActivity;

import app.ads.AdRequest;
import app.ads.AdSize;
import app.ads.AdView;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GotoBookmark extends BaseActivity implements View.OnClickListener{

	TextView shlokaname,titlename,chapnum,message;
	Button openbtn;
	Typeface titlefont, mangalfont;
	ImageButton btnShare, btnMenuMain, btnParaAbout;
	
	StringBuffer fileData; 
	byte[] buffer;
	String chapternum = "", chaptername = "",shloknumber="",shlokname="";
	/**
	 * File names passed to openFileInput, which locate the four bookmark values in the app's
	 * private storage.
	 */
	String prefschapnum = "chapternumber",prefschaptname="chaptertitle",prefshloknum="shlokanum",prefshlokname="shlokaname";
	/**
	 * One stream per bookmark file; readbookmarkdata opens all four before reading any, and closes
	 * each one after reading it.
	 */
	FileInputStream chapterNumberStream = null;
	FileInputStream chapterTitleStream = null;
	FileInputStream shlokaNumberStream = null;
	FileInputStream shlokaNameStream = null;
	
	private AdView adview;
	 
	 
     @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    
		   setContentView(R.layout.gotobookmarkmain);
	    
	     openbtn = (Button)findViewById(R.id.btnOpenBookmark);
		 chapnum = (TextView)findViewById(R.id.txtChapNum);
		 
	     titlename = (TextView) findViewById(R.id.TitleName);
		 shlokaname = (TextView)findViewById(R.id.txtShlokaName);
		 message = (TextView)findViewById(R.id.txtmsg);
		 mangalfont = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		 titlefont = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		 chapnum.setTypeface(titlefont);
		 titlename.setTypeface(titlefont);
		 shlokaname.setTypeface(mangalfont);
		 message.setTypeface(mangalfont);
		 openbtn.setTypeface(titlefont);
		 
     	 // Must run before showbookmarkdata, which branches on the chapternum value filled in
     	 // here.
     	 readbookmarkdata();
		 showbookmarkdata();
		 
		 openbtn.setOnClickListener(this);
		 
	//------------ ad banner ------------------------
		 adview = new AdView(this);
		 adview.setAdSize(AdSize.BANNER);
		 adview.setAdUnitId(" ");
		 LinearLayout layout = (LinearLayout) findViewById(R.id.adbannerlayout);
		 layout.addView(adview);
		 AdRequest adRequest = new AdRequest.Builder().build();
		 adview.loadAd(adRequest);


		 btnShare = (ImageButton) findViewById(R.id.btnShareMain);
		 btnMenuMain = (ImageButton) findViewById(R.id.btnMenuMain);
		 btnParaAbout = (ImageButton) findViewById(R.id.btnParaAbout);

		 btnShare.setOnClickListener(this);
		 btnMenuMain.setOnClickListener(this);
		 btnParaAbout.setOnClickListener(this);

     	adjustLayoutHeight();

     }
     
     
     
     private void readbookmarkdata() {
    	try{     
         // openFileInput reads from the app's private files directory; a missing file raises
         // FileNotFoundException, which is only printed here.
         chapterNumberStream = openFileInput(prefschapnum);
         chapterTitleStream = openFileInput(prefschaptname);
         shlokaNumberStream = openFileInput(prefshloknum);
         shlokaNameStream = openFileInput(prefshlokname);
    	}catch(FileNotFoundException fo){
			fo.printStackTrace();
		}
    	
    	fileData = new StringBuffer("");
    	// A fresh zeroed buffer for each file keeps bytes of the previous file out of this file's
    	// first chunk.
    	buffer = new byte[1024];
        try {
        	
			while(chapterNumberStream.read(buffer)!=-1){
				// new String(buffer) decodes all 1024 bytes with the platform default charset, not
				// just the bytes read, so a short file yields its text followed by NUL characters.
				fileData.append(new String(buffer));
			}
			chapterNumberStream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // trim removes every char at or below a space, which strips those trailing NULs and any
        // newline, so a file holding 12 and a newline yields "12".
        chapternum = fileData.toString().trim();
        
        fileData = new StringBuffer("");
    	buffer = new byte[1024];
        try {
			while(chapterTitleStream.read(buffer)!=-1){
				fileData.append(new String(buffer));
			}
			chapterTitleStream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        chaptername = fileData.toString().trim();
        
        fileData = new StringBuffer("");
    	buffer = new byte[1024];
        try {
        	
			while(shlokaNumberStream.read(buffer)!=-1){
				fileData.append(new String(buffer));
			}
			shlokaNumberStream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        shloknumber = fileData.toString().trim();
        
        fileData = new StringBuffer("");
    	buffer = new byte[1024];
        try {
			while(shlokaNameStream.read(buffer)!=-1){
				fileData.append(new String(buffer));
			}
			shlokaNameStream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        shlokname = fileData.toString().trim();
         
     }
     
     private void showbookmarkdata(){
    	 
    	 
    	 // The string "0" marks no saved bookmark; any other value, including an empty one, takes
    	 // the display branch.
    	 if(chapternum.equals("0")){
    		 chapnum.setVisibility(View.GONE);
    		 openbtn.setVisibility(View.GONE);
    		 // The item name view carries the not-found text, while the message view gives the
    		 // hint.
    		 shlokaname.setText("Bookmark not found.");
    		 message.setVisibility(View.VISIBLE);
    		 message.setText("Please save bookmark by pressing star icon on the Story Page.");
    	 }
    	 else{
    		 chapnum.setVisibility(View.VISIBLE);
    		 openbtn.setVisibility(View.VISIBLE);
    		 shlokaname.setText(shlokname);
    	  	 chapnum.setText(chaptername);
    	 }
    	  
    	 
     }
     
     public void adjustLayoutHeight() {
     	DisplayMetrics dm = new DisplayMetrics();
       getWindowManager().getDefaultDisplay().getMetrics(dm);
       int screenheight = dm.heightPixels;
       int statusBarHeight = 0;
       // Status bar height comes from the platform dimen resource and stays 0 when the lookup
       // returns no id.
       int resourceId = this.getResources().getIdentifier("status_bar_height",
           "dimen", "android");
       if (resourceId > 0) {
           statusBarHeight =
               this.getResources().getDimensionPixelSize(resourceId);
       }
       
       
       LinearLayout llMainAll = (LinearLayout) findViewById(R.id.llMainAll);
       ViewGroup.LayoutParams params = llMainAll.getLayoutParams();
       // Fixes the root layout to the screen height minus the status bar height.
       params.height = screenheight - statusBarHeight;
       llMainAll.setLayoutParams(params);

    }



@Override
public void onClick(View view) {
	
	 Intent intent;
    switch (view.getId()) { 
        case R.id.btnOpenBookmark:
        	
        	// Uses the same "0" check as showbookmarkdata, for when the button is reached while no
        	// bookmark is set.
        	if(chapternum.equals("0")){
        		Toast.makeText(this, "Bookmark not found. \nPlease save bookmark by pressing star icon on the Story Page.", Toast.LENGTH_SHORT).show();
        	}
        	else{
	        	intent = new Intent(this, ShlokaDetail.class); 
	        	Bundle mBundle = new Bundle();
	        	// Both number strings must be decimal integers after trimming, or parseInt throws
	        	// NumberFormatException; a chapternum of "5" becomes 5.
	        	mBundle.putInt("ChapterNumber", Integer.parseInt(chapternum));
	        	mBundle.putString("ChapterName", chaptername);
	        	mBundle.putInt("ShlokaNumber", Integer.parseInt(shloknumber));
	        	mBundle.putString("ShlokaName", shlokname);
	        	intent.putExtras(mBundle);
	        	startActivity(intent);
        	}
                 
           
            break;
            
        case R.id.btnParaAbout:

            // Opens the about screen by action string, so it resolves to whichever activity
            // declares that action.
            intent = new Intent("nornedor.HomeopathicMedicines.ABOUTAPP");

            startActivity(intent);                 
           
            break;
            
        case R.id.btnMenuMain:
         
            invalidateOptionsMenu();
            openOptionsMenu();
            break;
            
            
        case R.id.btnShareMain:
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "English Poems");
            intent.putExtra(Intent.EXTRA_TEXT, "Download thousands of English Poems by Famous Poets on your Android device. Download Now Free!!! https://play.google.com/store/apps/details?id=nornedor.HomeopathicMedicines");
            // createChooser shows the system picker each time rather than a remembered default
            // app.
            startActivity(Intent.createChooser(intent, "Share via"));                 
           
            break;
        }
        
   }

@Override
public void onDestroy() {
    if (adview != null) {
  	  adview.destroy();
    }
    super.onDestroy();

}
@Override
public void onPause() {
    if (adview != null) {
  	  adview.pause();
    }
    super.onPause();
    // Finishing on pause removes this screen once the user leaves it, so going back from
    // ShlokaDetail or the share chooser does not return here, and each later visit re-reads the
    // bookmark files in a new onCreate.
    finish();

}
 
 @Override
 protected void onStop() {
    super.onStop();
 }

@Override
 protected void onStart() {
    super.onStart();

 }

 @Override
 protected void onResume() {
     super.onResume();
     if (adview != null) {
   	  adview.resume();
     }
 }

}
