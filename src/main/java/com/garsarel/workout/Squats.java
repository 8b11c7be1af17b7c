/*
 * Runs the squats stage of a timed workout: a 30-second countdown drives the on-screen number, the
 * progress bar, a two-frame exercise animation and, in its last seven seconds, a countdown voice
 * over optional looping background music. onCreate reads the sound settings, builds the players
 * through bgSounds, sizes the images for the screen density and starts the timer through
 * callMainTimer. The pause button, the home button and the back key all cancel the timer and pause
 * the sounds and animation, and resuming builds a fresh timer from the remaining time kept in
 * maintime_start. When the countdown ends, the next-exercise details go to StartingWorkoutTimer
 * and the music position is stored in the application object so the next screen continues the
 * track.
 */
package com.garsarel.workout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Squats extends Activity{
	ImageView bg;
	int nextactivity;
	String upnext;
	String state;
	
	ImageButton btn_pause,btn_home;
	TextView text_main_timer;
	TextView text_excersice_name;
	boolean soundpaused=false;
	boolean timerpaused = false;
	/**
	 * Progress bar position; each tick draws it and then adds one, and each pause removes one so
	 * the first tick of the resumed timer redraws the same value.
	 */
	int progress_time=1;
	ProgressBar main_timer_progress;
	/**
	 * maintime_start is the remaining countdown in milliseconds; each tick overwrites it, so a
	 * timer rebuilt after a pause starts from where the old one stopped rather than from 31000.
	 */
	long maintime_start=31000,timeleft=0;
	final long maintime_end=1000;
	int speedofclock=1250,twentyseconds=21000,fifteenseconds=16000,soundtime=7000;
	Bundle bundle;
	
	CountDownTimer main;
	String font_bold="fonts/Lato-Bol.ttf";
	String font_reg="fonts/Lato-Reg.ttf";
	
	ImageView excersice_images;
	AnimationDrawable excersice_animation;
	Intent intent;
	
	private static final int MAX_VOLUME = 1000;
	/**
	 * mp is the countdown voice, created on every run; mp1 is the looping background music and
	 * stays null when sound is off, no tone matches or creation fails.
	 */
	MediaPlayer mp,mp1;
	boolean soundpaused1=false;
	
	SharedPreferences pref;
	String bgtone="";
	String flagdefault;
	String flag="";
	GlobalClassActivity globalVariable;
	int retaudlength;
	SharedPreferences.Editor editor;
	Uri myUri;

	DisplayMetrics metrics;
	private int height;
	private int width;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);
		// The bundle describes what follows this exercise, a rest period announcing Tricep Dips as
		// the seventh activity, and is passed both to the rest screen on finish and to a restarted
		// copy of this screen.
		bundle=new Bundle();
		upnext="Up Next : Tricep Dips - 7/12";
		state="Rest";
		nextactivity=7;
		
		bundle.putString("upnext", upnext);
		bundle.putString("state", state);
		bundle.putInt("nextactivity",nextactivity);
		
		mp = MediaPlayer.create(this, R.raw.ali_54321);
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		
		globalVariable=(GlobalClassActivity) getApplicationContext();
		// Position in the background track saved by the previous screen; bgSounds seeks to it so
		// the music carries on across exercises.
		retaudlength=globalVariable.getaudlength();
				
		bgtone = pref.getString("bg1", "");
		flag= pref.getString("OnOffsound", "");
		flagdefault = pref.getString("bg11", "");
		editor.commit();
	
		myUri = Uri.parse(flagdefault); // initialize Uri here
		
		// bgSounds reads flag, bgtone, myUri and retaudlength, so it has to run after they are set
		// above.
		bgSounds();
		
		text_main_timer=(TextView)findViewById(R.id.main_timer);	
		btn_pause=(ImageButton)findViewById(R.id.btn_pause);
		btn_home=(ImageButton)findViewById(R.id.btn_home);
		excersice_images=(ImageView)findViewById(R.id.excerise_img);
		text_excersice_name=(TextView)findViewById(R.id.text_exersice_name);
		main_timer_progress=(ProgressBar)findViewById(R.id.progress);	
		bg=(ImageView)findViewById(R.id.img_background);
		metrics= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height=metrics.heightPixels;
		width=metrics.widthPixels;
		// Fixed pixel sizes per density bucket; densities not listed keep the sizes from the
		// layout, and in the high bucket only an exact 540x960 screen gets the larger set.
		switch(metrics.densityDpi){
		case DisplayMetrics.DENSITY_HIGH:
			
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			//240 DPI
			//WVGA854/480x800 - default for most
			if (width == 540 && height == 960) {
				// qHD
				excersice_images.getLayoutParams().height = 463;
				excersice_images.getLayoutParams().width = 540;
				bg.getLayoutParams().height = 960;
				bg.getLayoutParams().width = 540;

			} else {

				// else meaning 800 WVGA
				excersice_images.getLayoutParams().height = 385;
				excersice_images.getLayoutParams().width = 480;
				bg.getLayoutParams().height = 800;
				bg.getLayoutParams().width = 480;

			}

			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			excersice_images.getLayoutParams().height = 320;
			excersice_images.getLayoutParams().width = 232;
			bg.getLayoutParams().height = 480;
			bg.getLayoutParams().width = 320;

			break;
		case DisplayMetrics.DENSITY_LOW:
	        //120 dpi
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			excersice_images.getLayoutParams().height = 60;
			excersice_images.getLayoutParams().width = 120;
			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;
	        break;
		case DisplayMetrics.DENSITY_XHIGH:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			// 320 DPI, 720x1280
			excersice_images.getLayoutParams().height = 617;
			excersice_images.getLayoutParams().width = 720;	
			bg.getLayoutParams().height = 1280;
			bg.getLayoutParams().width = 720;
		default:
			break;
	}
	
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
		btn_home=Helper.setImageButtonProperty(btn_home, getResources(),R.drawable.home_h, R.drawable.home);
		btn_pause=Helper.setImageButtonProperty(btn_pause, getResources(),R.drawable.pause_h, R.drawable.pause);
		
		
		// Two frames of 500 ms each, looped, so the figure alternates once a second; the animation
		// only starts through StartAnimation, on timer ticks or on resume.
		excersice_animation = new AnimationDrawable();

		excersice_animation.addFrame(getResources().getDrawable(R.drawable.squats_one), 500);
		excersice_animation.addFrame(getResources().getDrawable(R.drawable.squats_two), 500);
		      
		excersice_animation.setOneShot(false);
		excersice_images.setBackgroundDrawable(excersice_animation);
		
		
		Typeface boldfont = Typeface.createFromAsset(getAssets(), font_bold);
		Typeface regfont = Typeface.createFromAsset(getAssets(), font_reg);
		
        text_main_timer.setTypeface(boldfont);
        text_excersice_name.setTypeface(regfont);
        text_excersice_name.setText("Squats");
        
        
		callMainTimer();

	
		btn_pause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callpausedailougebox();
				
			}

			private void callpausedailougebox() {
				
				// Undoing the last increment keeps the progress bar in step when the resumed timer
				// ticks again at once with the same remaining time.
				progress_time--;
				final Dialog dialog = new Dialog(Squats.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customdailougbox);
				ImageButton btn_resume,btn_restart;
				btn_resume= (ImageButton) dialog.findViewById(R.id.btn_resume);
				btn_restart=(ImageButton) dialog.findViewById(R.id.btn_restart);
				             
				btn_resume=Helper.setImageButtonProperty(btn_resume, getResources(),R.drawable.resume_h, R.drawable.resume);
				btn_restart=Helper.setImageButtonProperty(btn_restart, getResources(),R.drawable.restart_h, R.drawable.restart);
				dialog.setCancelable(false);
				// Cancelling leaves maintime_start at the last tick's value, which callMainTimer
				// reuses on resume.
				main.cancel();
				timerpaused = true;
				
				// The flags record which players were running so resume restarts only those; mp1
				// counts as running while it loops, as set in bgSounds.
				if(mp.isPlaying()){
					mp.pause();
					soundpaused=true;
				}
				
				
				if (mp1!=null){
					if(mp1.isLooping()){
						mp1.pause();
						soundpaused1=true;
					}
				}
				
				
				excersice_animation.stop();
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans)));					
				btn_resume.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(soundpaused){
							mp.start();
							
						}
						
						if(soundpaused1){
					     	mp1.start();
						}
						soundpaused = soundpaused1 = false;
						callMainTimer();
						dialog.dismiss();
						StartAnimation();
						
					}
					});
				
				btn_restart.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Restart finishes this screen and opens a fresh one that counts from
						// 31000 again; the music is stopped here because the new screen creates
						// its own player and seeks to the saved position.
						dialog.dismiss();
						finish();
						Intent intent=new Intent(Squats.this,Squats.class);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
							
						if (mp1!=null){
							mp1.stop();
							
						}
						
					}
					});
				dialog.show();	
	}
			});

		
		btn_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callDialougeBox();
					
				}
		
			});		
		
		
	}

	private void callMainTimer() {
		timerpaused = false;
		// Each call makes a new timer from the remaining time with a one-second interval; the
		// previous instance has to be cancelled first, or both would tick.
		main=new CountDownTimer(maintime_start, 1000) {

            public void onTick(long millisUntilFinished) {

            // Whole seconds left, truncated: 6500 ms shows 6.
            text_main_timer.setText("" + millisUntilFinished/1000);
            timeleft=millisUntilFinished;
       	   
            maintime_start=millisUntilFinished;
			main_timer_progress.setProgress(progress_time);
    	 	progress_time++;    
    				
			StartAnimation();
    	
                
            // Example: at 6500 ms remaining the voice starts, since 6500 is below 7000; later
            // ticks find it playing and only reset the volumes.
            if(timeleft<soundtime)	{
            	if(timeleft>2){
            		
            		if(!mp.isPlaying()){
                		mp.start();
                		
                	}
                	           		
                	// Math.log(1) is 0, so 1-log1 gives the countdown voice full volume, 1.0.
                	float log1=(float)(Math.log(1)/Math.log(MAX_VOLUME));		  
                	if(mp!=null){		  
                	mp.setVolume(1-log1, 1-log1);	
                	}
                	// ln 450 / ln 1000 is about 0.884, so the background music drops to about
                	// 0.116 volume while the voice counts down.
                	float log2=(float)(Math.log(450)/Math.log(MAX_VOLUME));	
                	if(mp1!=null){	
                	  mp1.setVolume(1-log2, 1-log2);	
                	}
            	}
            }
        }

         public void onFinish() {
        	
             finish();
    		 Intent intent=new Intent(Squats.this,StartingWorkoutTimer.class);
    		 intent.putExtras(bundle);
    		 startActivity(intent);
    		 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    		 
    		 
    		 // The music is paused rather than stopped and its position saved, so the next screen
    		 // can seek to it; onDestroy then releases this player.
    		 if (mp1 != null){
    			 mp1.pause();
    			 int len=mp1.getCurrentPosition();
    			 globalVariable.setaudlenth(len);
    			 
    			
    		 }
             
         }
      }.start();
      }
	
	
	
	public void bgSounds(){
		
		// Background music plays only when the "OnOffsound" preference is "ON"; tones 1 to 4 use
		// bundled tracks and tone 5 plays the URI stored under "bg11".
		if(flag.toString().equals("ON")){
		           		  
			     if(bgtone.toString().equals("1"))
			     {
			    	 mp1 = MediaPlayer.create(getApplicationContext(), R.raw.new_year_bg);
			     }
	
			     else if(bgtone.toString().equals("2"))
			     {
			    	mp1 = MediaPlayer.create(getApplicationContext(), R.raw.normal);
	
			     }
			     else if(bgtone.toString().equals("3"))
			     {
	
			   		mp1 = MediaPlayer.create(getApplicationContext(), R.raw.sad);
	
			     }
			     else if(bgtone.toString().equals("4"))
			     {
			    	 mp1 = MediaPlayer.create(getApplicationContext(), R.raw.valentine_bg);

			     
			     }
			     
			     else if(bgtone.toString().equals("5"))
			     
			     
			     {				 
			    	   mp1 = MediaPlayer.create(getApplicationContext(), myUri);
			    	   
			     }
			     

			             if (mp1 != null) {
				             // Seeking before start resumes the shared track where the previous
				             // screen left it; looping keeps it going past its end.
				             mp1.seekTo(retaudlength);
				     		 mp1.setLooping(true);
				     	 	 mp1.start();
			             }
		 }
}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			     callDialougeBox();
			     
	        // consumed so the confirmation dialog decides whether to leave
	        return true;
	    }

	        return super.onKeyDown(keyCode, event);
	}
	
	public void callDialougeBox() {
		
	
		// Same progress adjustment as the pause dialog, since answering "No" also resumes with a
		// new timer.
		progress_time--;
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Are you sure you want to end the workout?");
		alertbox.setCancelable(false);
		main.cancel();
		timerpaused = true;
		if(mp.isPlaying()){
			mp.pause();
			soundpaused=true;
		}
		
		if (mp1!=null){
			if(mp1.isLooping()){
				mp1.pause();
				soundpaused1=true;
			}
		}
		
		excersice_animation.stop();
		
		// Ending the workout stops and releases the music and returns to MainActivity; the
		// countdown voice is left to onDestroy.
		alertbox.setPositiveButton("Yes I give up !", new DialogInterface.OnClickListener() {
		  	public void onClick(DialogInterface arg0, int arg1) {
		  		if (mp1!=null){
					if(mp1.isLooping()){
						mp1.stop();
						mp1.release();
					}
				}
		  		
		  		
		  		main.cancel();
				finish();
				Intent intent=new Intent(Squats.this,MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		  	}
		});
		
		// Declining resumes the music if it was paused and restarts the timer and animation from
		// the saved remaining time.
		alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface arg0, int arg1) {
			
			if(soundpaused1){
		     	mp1.start();
			}
		
			
			soundpaused = soundpaused1 = false;
			callMainTimer();
		
			
			StartAnimation();
		
		   }
		});
	
		alertbox.show();
	}
	
	public void StartAnimation (){
		// Posting to the view runs the start through its message queue on the UI thread; every
		// tick calls this, so start runs repeatedly while the animation is already going.
		excersice_images.post(new Runnable() {
		    @Override
		    public void run() {
		    	excersice_animation.start();
		    	excersice_animation.setOneShot(false);
		    }
		});
	}

	


	// Leaving the app during the exercise pauses it as the pause button does; the user resumes it on
	// return.
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing skips the pause when this screen is closing through finish, and timerpaused
		// stops a second dialog from opening over one already shown.
		if (!isFinishing() && !timerpaused)
			btn_pause.performClick();
	}

	// The players are let go once the screen closes, whichever way it closes.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mp exists on every run, while mp1 may be null.
		mp.release();
		if (mp1 != null)
			mp1.release();
	}
}
