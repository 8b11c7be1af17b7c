/*
 * Shows a list of other apps with icons and descriptions, and opens the Play Store page of the
 * tapped entry. On creation it loads a banner and an interstitial ad, showing the interstitial
 * once it has loaded, and starts a Chartboost session that caches and shows an interstitial for
 * the "Leaderboard" location. The activity lifecycle callbacks pass each event on to Chartboost,
 * and the back key returns to MainActivity.
 */
package com.garsarel.workout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MoreAppsActivity extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * app_text, image_id and appstore_address are parallel arrays of nine entries each; a list
	 * position indexes all three, so entries must stay in the same order.
	 */
	String app_text[] ={"True SMS \nCommunication\nSend amazing text with color and background","Crazy Alphanu\nGames\nAddictive puzzles game"
			            ,"Droid locator\nUtilities\nFind your lost or misplaced android phone","True Puzzle\nUtilities\nConvert photos into puzzles","Quiet Prayers\nBooks and reference\nAutomatic silencer during prayer"
			            ,"Flip to match\nPuzzle\nAn addictive memory game","Surah Learning\nQuiz Books\nLearn quiz Quranic Surrah","Selfie Plus\nPhotography\nBundle of picture and video essentials"
			            ,"MyZakat\nUtilities\nVery comprehensive zakat calculator"};
	
	Integer[] image_id={R.drawable.truesms,R.drawable.crazy,R.drawable.droidlocator,R.drawable.true_puzzle,R.drawable.quiet_prayer,R.drawable.flip2match,R.drawable.surah,R.drawable.selfie,R.drawable.zakat};
	private static final String TAG = "Chartboost";
	
	
	private String[] appstore_address =
		{"https://play.google.com/store/apps/details?id=com.example.true_sms"
		,"https://play.google.com/store/apps/details?id=com.example.crazyalphanu"
		,"https://play.google.com/store/apps/details?id=com.example.droid_locator"
		,"https://play.google.com/store/apps/details?id=com.example.truepuzzle"
		,"https://play.google.com/store/apps/details?id=com.example.quiet_prayer",
		"https://play.google.com/store/apps/details?id=com.example.flip2match",
		"https://play.google.com/store/apps/details?id=com.example.learn_quran",
		"https://play.google.com/store/apps/details?id=com.example.selfieplus","https://play.google.com/store/apps/details?id=com.example.zakatcalculator"};
	AdView admore;
    private InterstitialAd interstitial;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreapps);
		admore = (AdView)findViewById(R.id.admore);
		// Must run before the interstitial load below, because banner() creates the interstitial
		// object.
		banner();
		
		// Interstitial (ADS)
		interstitial.loadAd(adRequest);
		
		
		// The banner is hidden right after its load request, so it takes no space on screen.
		admore.setVisibility(View.GONE);
		
		// Then set up our chartboost instance
		Chartboost.startWithAppId(this, getResources().getString(R.string.appId), getResources().getString(R.string.appSignature));
		
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		
		Chartboost.setDelegate(delegate);
		
		// Notify the beginning of a user session (ADS); onStart follows from the system.
		Chartboost.onCreate(this);
		
		// Only changes the logged message when an ad is already cached; the cache and show calls
		// below run either way.
		if(Chartboost.hasInterstitial("Leaderboard"))
		{
			toastStr = "Loading Interstitial From Cache";
		}
		
		Log.i(TAG, toastStr);
		
		Chartboost.cacheInterstitial("Leaderboard");
		
		Chartboost.showInterstitial("Leaderboard");
		
		
		
		// The adapter pairs each icon with the description at the same index.
		Customlistadapter adapter=new Customlistadapter(this, image_id, app_text);
		ListView lv=(ListView) findViewById(R.id.list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		
		getIntent();
	}
    
    /**
     * Creates the interstitial, loads the banner, and sets a listener that shows the interstitial
     * as soon as it finishes loading.
     */
    public void banner(){
    	interstitial = new InterstitialAd(this);
    	interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	admore.loadAd(adRequest);
    	
    	interstitial.setAdListener(new AdListener() {
    		public void onAdLoaded() {
    			displayInterstitial();
    	}});
    }
    public void displayInterstitial() {
		// Guards against showing an ad that has not loaded.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
    
	@Override
	protected void onStart()
	{
	    super.onStart();

	    Chartboost.onStart(this);    
	}

	@Override
	protected void onStop()
	{
	    super.onStop();

	    Chartboost.onStop(this);
	}
	
	@Override
	protected void onPause()
	{
	    super.onPause();
	    
	    Chartboost.onPause(this);
	}

	@Override
	protected void onResume() 
	{
	    super.onResume();
	    
	    Chartboost.onResume(this);
	}
	
	@Override
	protected void onDestroy() 
	{
	    super.onDestroy();    

	    Chartboost.onDestroy(this);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        return true;
    }
    /**
     * Back starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which drops any activities above an
     * existing MainActivity, then closes this screen; other keys keep default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            
            b = true;
    	}
    	else {
            b = super.onKeyDown(keyCode, event);
    	}
    	
		return b;
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Position comes from the list built from app_text, so it stays within the nine addresses.
		Uri uri=Uri.parse(appstore_address[position]);
		Intent intent=new Intent(Intent.ACTION_VIEW,uri);
		startActivity(intent);
		
	}
	
	/**
	 * Both "should" callbacks return true, so Chartboost may request and show interstitials at any
	 * location; the remaining callbacks only log.
	 */
	private ChartboostDelegate delegate = new ChartboostDelegate() {
		
		@Override
		//Returning false here would invalidate the current interstitial impression
		public boolean shouldRequestInterstitial(String location)
		{
			Log.i(TAG, "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
			return true;
		}
		
		@Override
		//Returning false here would prevent the interstitial from being shown
		public boolean shouldDisplayInterstitial(String location)
		{
			Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
			return true;
		}
		
		@Override
		//This is called when an interstitial has been fetched for the requested location
		public void didCacheInterstitial(String location)
		{
			Log.i(TAG, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
		}
		
		@Override
		//If the interstitial fails to load, this is called
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
		{
			Log.i(TAG, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
		}
		
		@Override
		public void didDismissInterstitial(String location)
		{
			Log.i(TAG, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));	
		}
		
		@Override
		public void didCloseInterstitial(String location)
		{
			Log.i(TAG, "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
		}
		
		@Override
		public void didClickInterstitial(String location)
		{
			Log.i(TAG, "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));	
		}
		
		@Override
		public void didDisplayInterstitial(String location)
		{
			Log.i(TAG, "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));	
		}
	};
	
	// Adds Code
	String toastStr = "Loading Interstitial";
	/**
	 * Built when the activity is constructed, before onCreate, and reused for both the banner and
	 * interstitial loads; the emulator is registered as a test device.
	 */
	AdRequest adRequest = new AdRequest.Builder()

	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
}
