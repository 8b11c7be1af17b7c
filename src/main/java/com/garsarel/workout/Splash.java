/*
 * Shows a splash image sized for the screen density, writes false to the "flag" preference, and
 * after a one-second delay opens MainActivity and finishes. The delayed launch is a Runnable
 * posted to a Handler. onStop removes it and onRestart posts it again, so a returning user waits
 * the full delay again before the main screen opens.
 */
package com.garsarel.workout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

/*
 * Splash screen shown before the main screen
 */

public class Splash extends Activity {

	// Splash screen timer
	private static int SPLASH_TIME_OUT = 1000;
	
	ImageView bg;
	private int height;
	private int width;
	DisplayMetrics metrics;
	SharedPreferences pref;
	Editor editor ;
	/**
	 * Created together with the activity on the main thread, so openMain also runs there, where
	 * starting an activity is allowed.
	 */
	Handler handler = new Handler();
	Runnable openMain;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);   
       setContentView(R.layout.splash);
       bg=(ImageView)findViewById(R.id.img_splash);
       
       pref = this.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		editor = pref.edit();
		// Reset on every launch and committed synchronously before the main screen can open.
		editor.putBoolean("flag", false);
		editor.commit();


		/************************** Responsiveness for multiple screens ****************************/
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		height = metrics.heightPixels;
		width = metrics.widthPixels;

		// Same density buckets and fixed pixel sizes as the exercise screen. Densities not listed
		// keep the layout's sizes.
		switch(metrics.densityDpi){
		case DisplayMetrics.DENSITY_HIGH:                    //240 dpi
			Log.e("width", ""+width);
			Log.e("height", ""+height);
			if(width == 540 & height == 960)
			{
				bg.getLayoutParams().height = 960;
				bg.getLayoutParams().width = 540;
			}
			else{
				bg.getLayoutParams().height = 800;
				bg.getLayoutParams().width = 480;
			}

			break;
		case DisplayMetrics.DENSITY_LOW:                   //120 dpi
			Log.e("width", ""+width);
			Log.e("height", ""+height);
			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:              // 160dpi
			Log.e("width", ""+width);
			Log.e("height", ""+height);
			bg.getLayoutParams().height = 480;
			bg.getLayoutParams().width = 320;
			break;
		case DisplayMetrics.DENSITY_XHIGH:            // 320dpi
			Log.e("width", ""+width);
			Log.e("height", ""+height);
			bg.getLayoutParams().height = 1280;
			bg.getLayoutParams().width = 720;
			break;
		}
       
       openMain = new Runnable() {
    	   

           /*
            * Showing splash screen with a timer.
            */
    	   

           @Override
           public void run() {
               // This method will be executed once the timer is over
               // Start your app main activity
               Intent i = new Intent(Splash.this, MainActivity.class);
               startActivity(i);

               overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
               // close this activity
               finish();
           }
       };
       // SPLASH_TIME_OUT is 1000, so MainActivity opens about one second after onCreate unless
       // onStop removes the callback first.
       handler.postDelayed(openMain, SPLASH_TIME_OUT);
   }

   // Leaving within the delay holds MainActivity back; coming back runs the delay again.
   @Override
   protected void onStop() {
       super.onStop();
       handler.removeCallbacks(openMain);
   }

   @Override
   protected void onRestart() {
       super.onRestart();
       handler.postDelayed(openMain, SPLASH_TIME_OUT);
   }
}
