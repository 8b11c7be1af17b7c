/*
 * Runs the last timed exercise of the workout, a 30-second countdown. onCreate reads sound
 * settings from the "MyPref" preferences and from the application object, starts optional looping
 * background music, sizes the views for the screen density, loads a banner ad and starts the
 * countdown. Each tick updates the number, the progress bar and the remaining time kept in
 * maintime_start, and a spoken countdown plays near the end. The pause button, the back key and
 * the home button all cancel the timer and pause both players, and resuming calls callMainTimer
 * again so the countdown continues from maintime_start. When the countdown ends, the background
 * track's position is saved in the application object and LastActivity opens.
 */
package com.garsarel.workout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Sideplank extends Activity {

	ImageButton btn_pause,btn_home;
	ImageView bg;
	CountDownTimer main;
	ImageView excersice_images;
	TextView text_excersice_name,text_main_timer;
	String state;
	ProgressBar main_timer_progress;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	int retaudlength;
	String bgtone,flag,flagdefault;
	/**
	 * Value written to the progress bar on the next tick. It rises by one per tick, and each call
	 * to either dialog takes one off before the timer is built again.
	 */
	int progress_time=1;
	Intent intent;
	String upnext;
	Bundle bundle;
	int nextactivity;
	/**
	 * Remaining countdown time in milliseconds. The first tick arrives just under 31000, which the
	 * integer division shows as 30. onTick overwrites this value on every tick, so a timer rebuilt
	 * after a cancel continues from the last tick instead of starting over.
	 */
	long maintime_start=31000;
	final long maintime_end=1000;

	long timeleft=0;
	int speedofclock=1250;
	/**
	 * Threshold in milliseconds below which onTick starts the spoken countdown and lowers the
	 * background music.
	 */
	int soundtime=7000;
	String font_bold="fonts/Lato-Bol.ttf";
	String font_reg="fonts/Lato-Reg.ttf";
	MediaPlayer mp,mp1;
	Uri myUri;
	/**
	 * Set only when a dialog paused the matching player, so resuming restarts just the players
	 * that were actually playing.
	 */
	boolean soundpaused = false,soundpaused1=false;
	/**
	 * True while a dialog has cancelled the timer. onPause reads it so that leaving the app does
	 * not open a second pause dialog on top of one already showing.
	 */
	boolean timerpaused = false;
	DisplayMetrics metrics;
	private int height;
	private int width;
	 GlobalClassActivity globalVariable;
	
	/* Scale used for the logarithmic volume calculation. */
	
	private static final int MAX_VOLUME = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.timer);
		
		bundle = new Bundle();
		
		
		/*******************  Next activity variable set as Side plank which is activity number - 12 ***********************/
		
		upnext ="Up Next : Side Plank - 12/12";
		state = "Rest";
		nextactivity = 12;
		
		
		/******************************  Variables passed when the screen is restarted *******************************/
		

		bundle.putString("upnext",upnext);
		bundle.putString("state", state);
		bundle.putInt("nextactivity",nextactivity);
		
		
		/************************** Identifying variables in xml file *************************/
		

		bg=(ImageView)findViewById(R.id.img_background);

		// Same preference file as the splash screen. "OnOffsound" switches background music on
		// with "ON", "bg1" picks the track, and "bg11" holds the URI used for track 5.
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		globalVariable = (GlobalClassActivity) getApplicationContext();
		// Position in milliseconds that bgSounds seeks the background track to. onFinish stores
		// the track's position back here, so the music continues across screens.
		retaudlength=globalVariable.getaudlength();
		bgtone=pref.getString("bg1","");
		
		flag=pref.getString("OnOffsound","");
		flagdefault = pref.getString("bg11", "");
		editor.commit();
		
		
		// Parsed before bgSounds runs, because track "5" plays from this URI.
		myUri=Uri.parse(flagdefault);
		
		bgSounds();
		
		/***********************************************************************************
		 ***********************main timer identification*************************************
		 ***********************************************************************************/
		text_main_timer=(TextView)findViewById(R.id.main_timer);

		
		/**********************************************************************************
		 *****************main timer voice starts at mentioned seconds********************
		 **********************************************************************************/
		
			mp = MediaPlayer.create(this, R.raw.ali_54321);

		
		/**********************************************************************************
		 ************************screen & sound visible*************************************
		 **********************************************************************************/
		
		
		btn_pause=(ImageButton)findViewById(R.id.btn_pause);  //***** Identifying variables in xml
		btn_home=(ImageButton)findViewById(R.id.btn_home);
		excersice_images=(ImageView)findViewById(R.id.excerise_img);
		text_excersice_name=(TextView)findViewById(R.id.text_exersice_name);
		main_timer_progress=(ProgressBar)findViewById(R.id.progress);

		bg=(ImageView)findViewById(R.id.img_background);
		
		
		/************************** Responsiveness for multiple screens ****************************/
		

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		height = metrics.heightPixels;
		width = metrics.widthPixels;
		
		// Each listed density bucket gets fixed pixel sizes for the exercise image and the
		// background. Any density not listed keeps the layout's own sizes. At 240 dpi, only a
		// screen of exactly 540x960 gets the larger set; any other size, for example 480x854, gets
		// the 480x800 set.
		switch(metrics.densityDpi){
		case DisplayMetrics.DENSITY_HIGH:                    //240 dpi
			Log.e("width", ""+width);
			Log.e("height", ""+height);
			if(width == 540 & height == 960)
			{
				excersice_images.getLayoutParams().height = 463;
				excersice_images.getLayoutParams().width = 540;
				bg.getLayoutParams().height = 960;
				bg.getLayoutParams().width = 540;
			}
			else{
				excersice_images.getLayoutParams().height = 385;
				excersice_images.getLayoutParams().width = 480;
				bg.getLayoutParams().height = 800;
				bg.getLayoutParams().width = 480;
			}

			break;
		case DisplayMetrics.DENSITY_LOW:                   //120 dpi
			Log.e("width", ""+width);
			Log.e("height", ""+height);
			excersice_images.getLayoutParams().height = 60;
			excersice_images.getLayoutParams().width = 120;
			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:              // 160dpi
			Log.e("width", ""+width);
			Log.e("height", ""+height);
			excersice_images.getLayoutParams().height = 320;
			excersice_images.getLayoutParams().width = 232;
			bg.getLayoutParams().height = 480;
			bg.getLayoutParams().width = 320;
			break;
		case DisplayMetrics.DENSITY_XHIGH:            // 320dpi
			Log.e("width", ""+width);
			Log.e("height", ""+height);
			excersice_images.getLayoutParams().height = 617;
			excersice_images.getLayoutParams().width = 720;
			bg.getLayoutParams().height = 1280;
			bg.getLayoutParams().width = 720;
			break;
		}
		

		/*************************** Banner ****************************************/
		
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		
		/************************************************************************************
		 ***********************Setting property for pause&home button**********************
		 ***********************************************************************************/

		btn_home=Helper.setImageButtonProperty(btn_home, this.getResources(), R.drawable.home_h, R.drawable.home);
		btn_pause=Helper.setImageButtonProperty(btn_pause, this.getResources(), R.drawable.pause_h, R.drawable.pause);
		excersice_images.setImageResource(R.drawable.side_plank);


		// Creating font
		Typeface boldfont = Typeface.createFromAsset(getAssets(), font_bold);
		Typeface regfont  = Typeface.createFromAsset(getAssets(), font_reg);

		// Applying fonts
		text_main_timer.setTypeface(boldfont);
		text_excersice_name.setTypeface(regfont);
		text_excersice_name.setText("Side Plank");         


		/*************************************************************************************************
		 ****************************** Main Timer *********************************************
		 **********************************************************************************************/

		callMainTimer();          // Calling function for run the timer


		/**********************************************************************************************
		 *******************************pause button***************************************************
		 **********************************************************************************************/
		
		

		btn_pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				callpausedailougebox();
			}

			private void callpausedailougebox() {

				// Offsets the progress increment of the tick that was already counted before the
				// timer is cancelled and later rebuilt.
				progress_time--;				
				final Dialog dialog = new Dialog(Sideplank.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customdailougbox);

				ImageButton btn_resume = (ImageButton) dialog.findViewById(R.id.btn_resume);
				ImageButton btn_restart = (ImageButton) dialog.findViewById(R.id.btn_restart);

				btn_resume = Helper.setImageButtonProperty(btn_resume, getResources(), R.drawable.resume_h, R.drawable.resume);
				btn_restart = Helper.setImageButtonProperty(btn_restart, getResources(), R.drawable.restart_h, R.drawable.restart);

				dialog.setCancelable(false);

				// Cancelling freezes maintime_start at the last tick's value, which the resume
				// button passes back into callMainTimer.
				main.cancel();
				timerpaused = true;
				if (mp.isPlaying()) {
					mp.pause();
					soundpaused = true;
				}
				// bgSounds sets looping on every background player it starts, so this check pauses
				// any background track that is running.
				if (mp1 != null && mp1.isLooping()) {
					mp1.pause();
					soundpaused1 = true;
				}
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans)));

				btn_resume.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(soundpaused)
						{
							mp.start();
						}
						if(soundpaused1)
						{

							mp1.start();
						}
						// Cleared so the next pause records a fresh state rather than restarting
						// players that were stopped at that point.
						soundpaused = soundpaused1 = false;
						callMainTimer();
						dialog.dismiss();

					} 
				});

				btn_restart.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0) {

						// Closes this screen and opens a new Sideplank with the bundle as extras.
						// The new instance builds its timer from the field default of 31000, so
						// the exercise starts over. The background track is stopped after the new
						// screen is requested.
						dialog.dismiss();
						finish();
						Intent intent = new Intent(Sideplank.this,Sideplank.class);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
						if(mp1!=null)
						{  
							mp1.stop();

						}
					}
				});

				dialog.show();
			}
		});

		/***********************************************************************************************
		 ******************************* Home Button *********************************************
		 ********************************************************************************************/

		btn_home.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				callDialougeBox();
			}
		});



	}


	//************************************ Main timer *********************************************************
	/** * This function is used for run the timer. */


	private void callMainTimer() {
		// Cleared before the new timer starts, so onPause again treats the screen as running.
		timerpaused = false;

		/******************************* CountDownTimer *****************************/

		main = new CountDownTimer(maintime_start,1000) 
		{
			@Override
			public void onTick(long millisUntilFinished) {


				// Whole seconds by integer division; for example, 6500 ms left shows 6.
				text_main_timer.setText(""+ millisUntilFinished/1000);    // using one clock tick 
				timeleft = millisUntilFinished;

				maintime_start = millisUntilFinished;

				main_timer_progress.setProgress(progress_time);   
				progress_time++;

				// The voice starts once less than 7000 ms remain, for example at 6999 ms. Because
				// timeleft is in milliseconds, the second condition holds on every normal tick.
				if (timeleft< soundtime && timeleft >2)
				{
					// Starts the voice only when it is not already playing. The same call also
					// resumes a voice that a dialog paused mid-countdown.
					if (!mp.isPlaying())
					{
						mp.start();
					}

					// MAX_VOLUME - 999 is 1 and log(1) is 0, so volume works out to 1 - 0 = 1.0,
					// which is full volume for the countdown voice.
					final float volume = (float) (1 - (Math.log(MAX_VOLUME - 999) / 
							Math.log(MAX_VOLUME)));
					if (mp != null) 
					{
						mp.setVolume(volume, volume);
					}
					
					// log(450)/log(1000) is about 2.653/3 ≈ 0.884, so volume1 is about 0.116. The
					// background music drops to roughly a tenth of its volume under the spoken
					// countdown.
					final float volume1 = (float) (1 - (Math.log(450) / 
							Math.log(MAX_VOLUME)));
					if (mp1!= null)
					{
						mp1.setVolume(volume1, volume1);
					}
				}
			}

			@Override
			public void onFinish() {  			//  Finish called after completion of clock then next activity called

				finish();
				Intent intent = new Intent(Sideplank.this,LastActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

				if(mp1 != null)
				{
					mp1.pause();
					// The position is stored in the application object. In this class, onCreate
					// reads it back through getaudlength and bgSounds seeks to it.
					int length=mp1.getCurrentPosition();
					globalVariable.setaudlenth(length);
				}


			}

		}.start();
	}

	/**
	 * Creates the background player only when "OnOffsound" is "ON". Values "1" to "4" pick bundled
	 * tracks and "5" plays myUri. Any other value leaves mp1 null, so the screen runs silently,
	 * and the rest of the class checks mp1 for null before using it.
	 */
	public void bgSounds()
	{
		if(flag.toString().equals("ON"))
		{
			if (bgtone.toString().equals("1"))
			{
				mp1 = MediaPlayer.create(getApplicationContext(),R.raw.new_year_bg);

			}
			else if (bgtone.toString().equals("2"))
			{
				mp1 = MediaPlayer.create(getApplicationContext(),R.raw.normal);

			}
			else if (bgtone.toString().equals("3"))
			{
				mp1 = MediaPlayer.create(getApplicationContext(),R.raw.sad);

			}
			else if (bgtone.toString().equals("4"))
			{
				mp1 = MediaPlayer.create(getApplicationContext(),R.raw.valentine_bg);

			}
			else if(bgtone.toString().equals("5"))
			{
				mp1 = MediaPlayer.create(getApplicationContext(),myUri);
			}


			// mp1 is also null when MediaPlayer.create fails, for example if the URI for track 5
			// cannot be opened.
			if (mp1 != null) {
				mp1.seekTo(retaudlength);
				mp1.setLooping(true);
				mp1.start();
			}

		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back shows the confirm dialog and is consumed.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) 
		{
			callDialougeBox();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}






	/**
	 * Confirmation dialog for ending the workout. It pauses the timer and both players the same
	 * way the pause button does.
	 */
	public void callDialougeBox() {
		progress_time--;
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Are you sure you want to end the workout?");
		alertbox.setCancelable(false);
		main.cancel();
		timerpaused = true;
		if (mp.isPlaying()) {
			mp.pause();
			soundpaused = true;
		}

		if (mp1 != null&& mp1.isLooping())

		{
			mp1.pause();
			soundpaused1 = true;
		}

		alertbox.setPositiveButton("Yes I give up !",
				new DialogInterface.OnClickListener() 
		{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "Yes" stops and releases a running background track, cancels the timer
						// and returns to MainActivity.
						if (mp1 != null&& mp1.isLooping()) {
							mp1.stop();
							mp1.release();

						}
						main.cancel();
						finish();   
						Intent intent = new Intent(Sideplank.this,MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
		});

		alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Only the background track is restarted here. A paused countdown voice resumes on
				// its own, because onTick starts mp whenever it is not playing and less than 7000
				// ms remain.
				if (soundpaused1) {
					mp1.start();
				}
				soundpaused = soundpaused1 = false;
				callMainTimer();
			}
		});

		alertbox.show();
	}



	// Leaving the app during the exercise pauses it as the pause button does; the user resumes it on
	// return.
	@Override
	protected void onPause() {
		super.onPause();
		// performClick runs the pause button's listener, which opens the pause dialog. The
		// isFinishing check skips this when the screen is closing through finish().
		if (!isFinishing() && !timerpaused)
			btn_pause.performClick();
	}

	// The players are let go once the screen closes, whichever way it closes.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mp1 can be null when background sound is off or no track value matched in bgSounds.
		mp.release();
		if (mp1 != null)
			mp1.release();
	}
}
