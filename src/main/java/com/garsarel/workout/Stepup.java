/*
 * Runs one timed exercise step: a 30-second countdown with a looping two-frame animation, a
 * progress bar, a countdown clip near the end and an optional looping background track chosen in
 * shared preferences. callMainTimer drives the screen: each tick updates the label, progress bar,
 * animation and sound volumes. When the timer finishes, it saves the background track position in
 * the application object and opens StartingWorkoutTimer with a bundle describing the rest before
 * the next exercise. The pause button, the back key and the home button all cancel the timer and
 * pause sound and animation, and resuming builds a new timer from the remaining time kept in
 * maintime_start. The timerpaused flag is shared with onPause, so leaving the app pauses only a
 * timer that is still running.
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

public class Stepup extends Activity {
     /**
      * Base of the logarithmic volume curve used in onTick; both volumes are computed as 1 minus
      * log(MAX_VOLUME - n) / log(MAX_VOLUME).
      */
     private static final int MAX_VOLUME = 1000;

	ImageButton btn_home;
    
    ImageButton btn_pause;
    
    ImageView excersice_images;
    
    TextView text_main_timer;
    
    AnimationDrawable excersice_animation;
    
    SharedPreferences pref;
    
    SharedPreferences.Editor editor;
    
    GlobalClassActivity globalVariable;
    
    TextView text_excersice_name;
    
    Intent intent;
    
    /**
     * soundpaused records that the countdown clip was playing when a dialog paused it. timerpaused
     * is true from a dialog's cancel until callMainTimer runs again.
     */
    boolean soundpaused = false;
    boolean timerpaused = false;
    
    MediaPlayer mp;
    
    MediaPlayer mp1;
    
    ProgressBar main_timer_progress;
    
    CountDownTimer main;
    
    /**
     * Value given to the progress bar on each tick, then raised by one. Each dialog lowers it
     * once, so the restarted timer's immediate first tick does not count as an extra step.
     */
    int progress_time = 1;
    
    /**
     * Remaining time for the next timer. It starts at 31000, so the first tick shows 30 (30999 /
     * 1000 = 30). It is overwritten on every tick, so a resumed timer continues where the
     * cancelled one stopped.
     */
    long maintime_start = 31000 ;
    
    final long maintime_end = 1000 ;
    
    long timeleft = 0;
    
    int speedofclock = 1250;
    
    int tenseconds;
    
    int twentyseconds = 21000;
    
    int fifteenseconds = 16000;
    
    String upnext;
    
    String state;
    
    int nextactivity;
    
    private int width;
    
    private int height;
    
    ImageView bg;
    
    Bundle bundle;
    
    /**
     * Once less than 7000 ms remain (label 6 or lower), onTick starts the countdown clip and sets
     * both volumes.
     */
    int soundtime =7000;
    
    String font_bold = "fonts/Lato-Bol.ttf";
    
    String font_reg = "fonts/Lato-Reg.ttf";
    
    /**
     * Background track position in milliseconds, read from the application object; bgSounds seeks
     * to it so the track continues across screens.
     */
    int retaudlength;
    
    boolean soundpaused1 = false;
    
    Uri myUri;
    
    DisplayMetrics metrics ;
    
    String flagdefault;


	String bgtone = "";

	String flag = "";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer);
        
        // The bundle tells the next screen to show a rest before exercise 6. The same bundle is
        // also handed to a restarted Stepup, so a restart leads to the same next step.
        bundle = new Bundle();

        upnext = "Up Next : Squats - 6/12";

        state = "Rest";

        nextactivity = 6;

        bundle.putString("upnext", upnext);

         bundle.putString("state",state);

         bundle.putInt("nextactivity",nextactivity);
        
        // The countdown clip is always created, unlike the background player mp1, which may stay
        // null; that is why the code calls mp without a null check.
        mp = MediaPlayer.create(this, R.raw.ali_54321);
        
         pref = this.getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        
         editor = pref.edit();
        
         // The cast requires the manifest to declare GlobalClassActivity as the application class;
         // otherwise it throws ClassCastException.
         globalVariable = (GlobalClassActivity) getApplicationContext();
        
         retaudlength = globalVariable.getaudlength();
         
         // Missing keys read as empty strings. Background sound plays only if OnOffsound is
         // exactly "ON" and bg1 is "1" to "5".
         bgtone = pref.getString("bg1","");

         flag = pref.getString("OnOffsound", "");

         flagdefault = pref.getString("bg11","");
        
        editor.commit();
        
        // This URI is used only when the chosen tone is "5".
        myUri  = Uri.parse(flagdefault);
        
        // sound played for background and resuming the last state of sound file
        
        bgSounds();
        
        text_main_timer = (TextView)findViewById(R.id.main_timer);
        
        btn_pause = (ImageButton)findViewById(R.id.btn_pause);
        
        btn_home = (ImageButton)findViewById(R.id.btn_home);
        
        excersice_images = (ImageView)findViewById(R.id.excerise_img);
        
        text_excersice_name = (TextView)findViewById(R.id.text_exersice_name);
        
        main_timer_progress = (ProgressBar)findViewById(R.id.progress);
        
        bg = (ImageView)findViewById(R.id.img_background);
        
        metrics = new DisplayMetrics();
        
        // Screen metrics pick fixed pixel sizes for the exercise image and background. Density
        // buckets not listed in the switch keep the sizes from the layout.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        height = metrics.heightPixels; 
        
        width = metrics.widthPixels;
        
         switch(metrics.densityDpi){
        
          case DisplayMetrics.DENSITY_LOW:
        
                 Log.e("width", ""+width);
        
                   Log.e("height", ""+height);
        
                 // The image gets 120x60 and the background the 240x320 of a low-density screen.
                 excersice_images.getLayoutParams().height = 60;
        
                   excersice_images.getLayoutParams().width = 120;
        
                   bg.getLayoutParams().height = 320;
        
                   bg.getLayoutParams().width = 240;
        
          break;

         case DisplayMetrics.DENSITY_MEDIUM:
        
                    Log.e("width", ""+width);
        
                    Log.e("height", ""+height);
        
                    excersice_images.getLayoutParams().height = 320;
        
                    excersice_images.getLayoutParams().width = 232;
        
                    bg.getLayoutParams().height = 480;
        
                    bg.getLayoutParams().width = 320;
        
          break;
       
         case DisplayMetrics.DENSITY_HIGH:
        
                    Log.e("width", ""+width);
        
                    Log.e("height", ""+height);
        
                    // A 540x960 high-density screen gets its own sizes. The break inside the if
                    // leaves the switch before the general 480x800 sizes are applied.
                    if (width == 540 && height == 960)
                    {
                        excersice_images.getLayoutParams().height = 463;
        
                        excersice_images.getLayoutParams().width = 540;
        
                        bg.getLayoutParams().height = 960;
        
                        bg.getLayoutParams().width = 540;
        
                        break;
                    }
        
                    excersice_images.getLayoutParams().height = 385;
        
                    excersice_images.getLayoutParams().width = 480;
        
                    bg.getLayoutParams().height = 800;
        
                    bg.getLayoutParams().width = 480;
        
         break;
        
         case DisplayMetrics.DENSITY_XHIGH:
        
                   Log.e("width", ""+width);
        
                    Log.e("height", ""+height);
        
                   excersice_images.getLayoutParams().height = 617;
        
                   excersice_images.getLayoutParams().width = 720;
        
                 bg.getLayoutParams().height = 1280;
        
                  bg.getLayoutParams().width = 720;
        
        break;

       }
        
         AdView adView = (AdView) this.findViewById(R.id.adView);

         AdRequest adRequest = new AdRequest.Builder().build();

         adView.loadAd(adRequest);
        
        
        
        btn_home = Helper.setImageButtonProperty(btn_home, getResources(), R.drawable.home_h, R.drawable.home);
        
        btn_pause = Helper.setImageButtonProperty(btn_pause, getResources(), R.drawable.pause_h, R.drawable.pause);
        
        
        
        // Two frames of 500 ms each, repeating. The animation is only attached here and is started
        // by StartAnimation.
        excersice_animation = new AnimationDrawable();
        
        excersice_animation.addFrame(getResources().getDrawable(R.drawable.stepup_one), 500);
        
        excersice_animation.addFrame(getResources().getDrawable(R.drawable.stepup_two),500);
        
        excersice_animation.setOneShot(false);
        
        excersice_images.setBackgroundDrawable(excersice_animation);
        
        Typeface boldfont = Typeface.createFromAsset(getAssets(), font_bold);
        
        Typeface regfont = Typeface.createFromAsset(getAssets(), font_reg);
        
        text_main_timer.setTypeface(boldfont);
        
        text_excersice_name.setTypeface(regfont);
        
        text_excersice_name.setText("Stepup onto Chair");
        
        
        
        // The timer is started only after the views are looked up, because the first tick writes
        // to the label and progress bar at once.
        callMainTimer();
        
        
        btn_pause.setOnClickListener(new View.OnClickListener() {
        
         @Override
        
         public void onClick(View v) {
        
                 callpausedailougebox();
        
         }
        
         
        
          // Freezes the exercise and offers resume or restart. The timer, the sounds that were
          // playing and the animation are stopped before the dialog is shown.
          private void callpausedailougebox() {
        
                ///// decremented progress once after pause button click
        
                progress_time--;
        
              final Dialog dialog = new Dialog(Stepup.this);
        
              dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
               dialog.setContentView(R.layout.customdailougbox);
        
               ImageButton btn_resume = (ImageButton)dialog.findViewById(R.id.btn_resume);
        
              ImageButton btn_restart = (ImageButton)dialog.findViewById(R.id.btn_restart);
        
              btn_resume = Helper.setImageButtonProperty(btn_resume, getResources(), R.drawable.resume_h, R.drawable.resume);
        
              btn_restart = Helper.setImageButtonProperty(btn_restart, getResources(), R.drawable.restart_h, R.drawable.restart);
        
              
        
              // Not cancelable, so the dialog can only close through resume or restart; dismissing
              // it any other way would leave the timer stopped.
              dialog.setCancelable(false);
        
              main.cancel();
              timerpaused = true;
        
              // The clip is paused, and flagged, only if it is already playing. Before the last 7
              // seconds it has not started, so resume leaves it alone.
              if (mp.isPlaying() )
        
              {
        
               mp.pause();
        
               soundpaused = true;
        
               }
        
              // isLooping serves as the sign that mp1 was started, since bgSounds sets looping
              // just before it calls start.
              if( mp1 != null && mp1.isLooping())
        
              {
        
            	  mp1.pause();
        
                   soundpaused1 = true;
        
              }
        
              excersice_animation.stop();
        
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans)));
        
              btn_resume.setOnClickListener(new View.OnClickListener() {
        
                  
        
                 @Override
        
                 public void onClick(View v) {
        
                       
        
                 // Only the players flagged at pause are restarted. The flags are then cleared,
                 // and a new timer runs from the saved maintime_start.
                 if(soundpaused)
        
                    {
        
                     mp.start();
        
                   }
        
                 if(soundpaused1)
        
                   {
        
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
        
                    
        
                   // Restart replaces this screen with a new Stepup instance, whose fields start
                   // over at 31000 ms and progress 1. The background player is stopped, and the
                   // new instance loads its own player in onCreate.
                   dialog.dismiss();
                   finish();
        
                 Intent intent = new Intent(Stepup.this,Stepup.class);
        
                       intent.putExtras(bundle);
        
                     startActivity(intent);
        
                   overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_bottom);
        
                   if(mp1 != null)
        
                   {
        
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
        
        
        
    /**
     * Each call builds a new CountDownTimer from maintime_start. Every caller other than onCreate
     * first cancels the previous one, so only one timer ticks at a time.
     */
    private void callMainTimer() {
        timerpaused = false;
        
        main = new CountDownTimer(maintime_start , 1000){
        
            public void onTick(long millisUntilFinished) {
        
            // Integer division truncates, e.g. 6999 ms shows as 6.
            text_main_timer.setText(""+millisUntilFinished/1000);
        
             timeleft = millisUntilFinished;
        
             maintime_start = millisUntilFinished;
        
             
        
             // The progress bar receives the current value before it is raised, so the first tick
             // shows 1.
             main_timer_progress.setProgress(progress_time);
        
             progress_time+=1;
        
             StartAnimation();
        
        
        
             if( timeleft < soundtime)
        
             {
        
                // The isPlaying check starts the clip once, not on every tick. A clip paused by a
                // dialog is resumed here on the next tick after the timer restarts.
                if( !mp.isPlaying() )
        
                 {   
        
                   mp.start();
        
                  }
        
                // MAX_VOLUME - 999 is 1, so the log is 0 and the countdown clip gets full volume.
                float volume = (float) (1 - (Math.log(MAX_VOLUME  - 999) / Math
    
                        .log(MAX_VOLUME)));

                   if( mp != null)
                   {

                	   mp.setVolume(volume, volume);
                   }
                   
                  // 1 - log(450) / log(1000) is about 1 - 2.653 / 3 ≈ 0.12, so the background
                  // track drops to roughly 12% volume while the countdown clip plays.
                  float volume1 = (float) (1 - (Math.log(MAX_VOLUME  - 550) / Math
      
                        .log(MAX_VOLUME)));
        
                    if( mp1 != null)
                   {

                           mp1.setVolume(volume1, volume1);
                    }
               }

            }
        
        
        
           // On completion the screen is replaced by StartingWorkoutTimer with the rest bundle.
           public void onFinish() {
        
                  finish();
        
                 Intent intent = new Intent(Stepup.this,StartingWorkoutTimer.class);
        
                   intent.putExtras(bundle);
        
                  startActivity(intent);
        
                 overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        
                  if(mp1 != null)
        
                     {
        
                 	 mp1.pause();
        
                 	 // The track is paused and its position stored, so the next screen's player
                 	 // can seek to it and continue.
                 	 int length = mp1.getCurrentPosition();
        
                 	 globalVariable.setaudlenth(length);
        
                     }
        
           }
        
       }.start();  
        
    }
        
    /**
     * Creates and starts the looping background player. It does this only when sound is "ON" and
     * bg1 names one of the five tones; tone "5" loads the URI from bg11. Any other value leaves
     * mp1 null.
     */
    public void bgSounds()
        
    {
        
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
        
            // no player when no tone is chosen or the sound could not be loaded
            if(mp1 != null)
            {
        
            // Seeking to the saved position makes the track continue from where the previous
            // screen stopped it, rather than from the beginning.
            mp1.seekTo(retaudlength);
        
            mp1.setLooping(true);  
        
            mp1.start();
        
            }
        
            }
        
          }
        
        
        
    @Override
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    
      // The back key opens the end-workout dialog and is consumed, so the screen stays behind it.
      if(keyCode== KeyEvent.KEYCODE_BACK) {
    
        callDialougeBox();
        return true;
      }
    
        return super.onKeyDown(keyCode, event);
    
   }
    
        
    
    /**
     * Pauses the exercise the same way as the pause dialog, then asks whether to end the workout.
     * "Yes" stops the background track and returns to MainActivity; "No" resumes the timer.
     */
    public void callDialougeBox()
    
   {
    
         ///// decremented progress once when the end-workout dialog opens
    
         progress_time--;
    
          AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    
           alertbox.setTitle("Are you sure you want to end the workout?");
    
            // Not cancelable, so one of the two buttons must be chosen and the paused state is
            // always resolved.
            alertbox.setCancelable(false);
    
            main.cancel();
            timerpaused = true;
    
            if (mp.isPlaying() )
    
            {
    
              mp.pause();
    
              soundpaused = true;
    
           }
    
            if( mp1 != null && mp1.isLooping())
    
           {
    
         	  mp1.pause();
    
              soundpaused1 = true;
    
           }
    
           excersice_animation.stop();
    
              
    
            alertbox.setPositiveButton("Yes I give up !",
    
          new DialogInterface.OnClickListener() {
    
              public void onClick(DialogInterface arg0, int arg1) {
    
              
    
              if( mp1 != null && mp1.isLooping())
    
                {
    
            	  // The player is stopped and released only if it was started, which isLooping
            	  // indicates.
            	  mp1.stop();
            	  mp1.release();
    
                }
    
              main.cancel();
    
               finish();
    
                 Intent i = new Intent(Stepup.this, MainActivity.class);
    
                 startActivity(i);
    
                 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    
              }
    
           });
    
    
    
         alertbox.setNegativeButton("No",
    
           new DialogInterface.OnClickListener() {
    
              public void onClick(DialogInterface arg0, int arg1) {
    
                
    
                // "No" restarts only the background track here. The countdown clip, if it was
                // paused, is restarted by the next tick's isPlaying check.
                if(soundpaused1)
    
                   { 
    
                   mp1.start();
    
                   }
    
                
    
                  soundpaused = soundpaused1 = false;
                  callMainTimer();
    
                  StartAnimation();
    
            }
    
         });
    
           alertbox.show();
    
    }
    
           
    
   /**
    * Posting to the image view runs start on the UI thread once the view is attached. This method
    * is called from onTick and the resume paths, not only from onCreate.
    */
   public void StartAnimation()
    
     {
    
                     excersice_images.post(new  Runnable() {
    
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
        // isFinishing skips the pause when the screen is closing through finish(). timerpaused
        // skips it when a dialog has already stopped the timer, so a second dialog is not opened.
        if (!isFinishing() && !timerpaused)
            btn_pause.performClick();
    }

    // The players are let go once the screen closes, whichever way it closes.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown clip is released unconditionally; the background player is released only
        // when one was created.
        mp.release();
        if (mp1 != null)
            mp1.release();
    }
}
