/*
 * Runs a plank exercise screen that counts down from 31000 ms. onCreate reads the background-sound
 * settings, sizes the images for the screen density and starts the countdown. Each tick updates
 * the label and the progress bar, and in the final seconds it plays a countdown clip and turns
 * down the background track. When the countdown ends, it opens StartingWorkoutTimer with an "up
 * next" bundle and stores the background track's position in the application object. Pause and
 * home/back cancel the timer and pause both players, and resuming builds a new timer from the
 * remaining time.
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
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Plank extends Activity {
  //max volume of the sound, used for the logarithmic volume scale
  private static final int MAX_VOLUME = 1000;

  ImageButton btn_pause, btn_home;
  ProgressBar main_timer_progress;
  TextView text_excersice_name, text_main_timer;
  ImageView excersice_images, bg;
  DisplayMetrics metrics;
  private int height, width;
  boolean soundpaused = false;
  boolean timerpaused = false;
  Intent intent;
  String upnext, state, flagdefault;
  /**
   * progress_time is the progress-bar value; it starts at 1 and gains one per tick.
   */
  int nextactivity, progress_time = 1;
  /**
   * Holds the remaining milliseconds, not a fixed start: onTick overwrites it, so each new timer
   * resumes from where the cancelled one stopped.
   */
  long maintime_start = 31000;
  final long maintime_end = 1000;
  CountDownTimer main;
  /**
   * The last millisUntilFinished seen, compared against soundtime to decide when the countdown
   * clip plays.
   */
  long timeleft = 0;
  MediaPlayer mp, mp1;
  /**
   * soundtime is the 7000 ms threshold below which the countdown clip starts.
   */
  int speedofclock = 1250, soundtime = 7000;
  String font_bold = "fonts/Lato-Bol.ttf", font_reg = "fonts/Lato-Reg.ttf";
  Bundle bundle;
  SharedPreferences pref;
  SharedPreferences.Editor editor;
  String bgtone = "", flag = "";
  boolean soundpaused1 = false;
  int retaudlength;
  GlobalClassActivity globalVariable;
  Uri myUri;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.timer);
    
    // Carries what the next screen shows: a rest state, its "up next" label and activity number 9.
    bundle = new Bundle();
    upnext = "Up Next : HighKnees Running - 9/12";
    state = "Rest";
    nextactivity = 9;
    bundle.putString("upnext", upnext);
    bundle.putString("state", state);
    bundle.putInt("nextactivity", nextactivity);

    // "OnOffsound" must equal "ON" for any background track; "bg1" picks track 1 to 5, and "bg11"
    // holds the URI used when track 5 is chosen.
    pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
    editor = pref.edit();

    globalVariable = (GlobalClassActivity) getApplicationContext();
    // The track position saved by the previous screen, so the background music carries on rather
    // than restarting.
    retaudlength = globalVariable.getaudlength();
    bgtone = pref.getString("bg1", "");
    flag = pref.getString("OnOffsound", "");
    flagdefault = pref.getString("bg11", "");
    editor.commit();

    // Parsed before bgSounds runs, because choice 5 plays from this URI.
    myUri = Uri.parse(flagdefault);

    bgSounds();

    // BUTTONS
    text_main_timer = (TextView)findViewById(R.id.main_timer);
    // mp is the countdown clip; mp1, created in bgSounds, is the looping background track.
    mp = MediaPlayer.create(Plank.this, R.raw.ali_54321);

    btn_pause = (ImageButton)findViewById(R.id.btn_pause);
    btn_home = (ImageButton)findViewById(R.id.btn_home);
    excersice_images = (ImageView)findViewById(R.id.excerise_img);
    text_excersice_name = (TextView)findViewById(R.id.text_exersice_name);
    main_timer_progress = (ProgressBar)findViewById(R.id.progress);
    bg = (ImageView)findViewById(R.id.img_background);

    metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    height = metrics.heightPixels;
    width = metrics.widthPixels;

    // Sets fixed pixel sizes per density bucket; a high-density 540x960 screen gets its own sizes,
    // and other high-density screens get 480x800. Densities not listed keep the layout's own
    // sizes.
    switch (metrics.densityDpi) {

      case DisplayMetrics.DENSITY_LOW:

        Log.e("width", width + "");
        Log.e("height", height + "");

        excersice_images.getLayoutParams().height = 60;
        excersice_images.getLayoutParams().width = 120;

        bg.getLayoutParams().height = 320;
        bg.getLayoutParams().width = 240;

        break;
      case DisplayMetrics.DENSITY_MEDIUM:

        Log.e("width", width + "");
        Log.e("height", height + "");

        excersice_images.getLayoutParams().height = 320;
        excersice_images.getLayoutParams().width = 232;

        bg.getLayoutParams().height = 480;
        bg.getLayoutParams().width = 320;

        break;
      case DisplayMetrics.DENSITY_HIGH:

        Log.e("width", width + "");
        Log.e("height", height + "");

        if (width == 540 && height == 960) {

          excersice_images.getLayoutParams().height = 463;
          excersice_images.getLayoutParams().width = 540;

          bg.getLayoutParams().height = 960;
          bg.getLayoutParams().width = 540;

        } else {

          excersice_images.getLayoutParams().height = 385;
          excersice_images.getLayoutParams().width = 480;

          bg.getLayoutParams().height = 800;
          bg.getLayoutParams().width = 480;
        }

        break;
      case DisplayMetrics.DENSITY_XHIGH:

        Log.e("width", width + "");
        Log.e("height", height + "");

        excersice_images.getLayoutParams().height = 617;
        excersice_images.getLayoutParams().width = 720;

        bg.getLayoutParams().height = 1280;
        bg.getLayoutParams().width = 720;

        break;
    }

    // Look up the AdView as a resource and load a request.
    AdView adView = (AdView) this.findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);

    btn_home = Helper.setImageButtonProperty(btn_home, getResources(), R.drawable.home_h, R.drawable.home);
    btn_pause = Helper.setImageButtonProperty(btn_pause, getResources(), R.drawable.pause_h, R.drawable.pause);

    excersice_images.setImageResource(R.drawable.plank);

    Typeface boldfont = Typeface.createFromAsset(getAssets(), font_bold);
    Typeface regfont = Typeface.createFromAsset(getAssets(), font_reg);

    text_main_timer.setTypeface(boldfont);
    text_excersice_name.setTypeface(regfont);
    text_excersice_name.setText("Plank");

    callMainTimer();

    btn_pause.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        callpausedailougebox();
      }

      // Decrements progress_time because the restarted timer ticks once as soon as it starts,
      // which would otherwise advance the bar twice for the same second.
      private void callpausedailougebox() {
        progress_time = progress_time - 1;

        final Dialog dialog = new Dialog(Plank.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdailougbox);

        ImageButton btn_resume = (ImageButton)dialog.findViewById(R.id.btn_resume);
        ImageButton btn_restart = (ImageButton)dialog.findViewById(R.id.btn_restart);

        btn_resume = Helper.setImageButtonProperty(btn_resume, getResources(), R.drawable.resume_h, R.drawable.resume);
        btn_restart = Helper.setImageButtonProperty(btn_restart, getResources(), R.drawable.restart_h, R.drawable.restart);

        dialog.setCancelable(false);

        // The timer is cancelled rather than suspended; callMainTimer later builds a new one from
        // maintime_start.
        main.cancel();
        timerpaused = true;

        if (mp.isPlaying()) {
          mp.pause();
          soundpaused = true;
        }
        // isLooping identifies a background track started by bgSounds, which always sets looping.
        if ((mp1 != null) && (mp1.isLooping())) {
          mp1.pause();
          soundpaused1 = true;
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans)));

        btn_resume.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Only players that this dialog paused are restarted, so a countdown clip that had
            // already finished is not replayed.
            if (soundpaused) {
              mp.start();
            }
            if (soundpaused1) {
              mp1.start();
            }
            soundpaused = soundpaused1 = false;
            callMainTimer();

            dialog.dismiss();
          }
        });

        // Restart finishes this screen and relaunches it with the same bundle; mp1 is stopped so
        // the old background track does not overlap the new screen's.
        btn_restart.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            finish();
            Intent intent = new Intent(Plank.this, Plank.class);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);

            if (mp1 != null) {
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
   * Each call creates a fresh CountDownTimer with a one-second interval, starting from whatever
   * time remains.
   */
  private void callMainTimer() {
    timerpaused = false;
    main = new CountDownTimer(maintime_start, maintime_end) {

      @Override
      public void onTick(long millisUntilFinished) {
        text_main_timer.setText(millisUntilFinished / 1000 + "");
        timeleft = millisUntilFinished;
        maintime_start = millisUntilFinished;
        main_timer_progress.setProgress(progress_time);

        progress_time = progress_time + 1;

        // Once under 7000 ms, each tick starts the clip if it is not already playing, so a clip
        // paused by a dialog is also picked up again here.
        if ((timeleft < soundtime) && (timeleft > 2)) {
          if (!mp.isPlaying()) {
            mp.start();
          }

          // With MAX_VOLUME 1000, log(1)/log(1000) is 0, so the countdown clip plays at full
          // volume 1.0.
          float volume = (float)(1 - (Math.log(MAX_VOLUME - 999) / Math.log(MAX_VOLUME)));
          if (mp != null) {
            mp.setVolume(volume, volume);
          }

          // log(450)/log(1000) is about 0.884, so the background track drops to about 0.116 while
          // the countdown clip plays.
          float volume1 = (float)(1 - (Math.log(MAX_VOLUME - 550) / Math.log(MAX_VOLUME)));
          if (mp1 != null) {
            mp1.setVolume(volume1, volume1);
          }
        }
      }
      @Override
      public void onFinish() {
        // Moves on to the rest screen with the prepared bundle and a slide-left transition.
        finish();
        Intent intent = new Intent(Plank.this, StartingWorkoutTimer.class);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // Pauses the background track and stores its position, which the next screen reads through
        // getaudlength to continue the music.
        if (mp1 != null) {
          mp1.pause();
          int aud_length = mp1.getCurrentPosition();

          globalVariable.setaudlenth(aud_length);
        }
      }
    };
    main.start();
  }

  /**
   * Nothing is created when sound is off or "bg1" holds any value other than 1 to 5, leaving mp1
   * null; MediaPlayer.create also returns null when creation fails, so the later null checks cover
   * both cases.
   */
  public void bgSounds() {

    if (flag.toString().equals("ON")) {
      if (bgtone.toString().equals("1")) {
        mp1 = MediaPlayer.create(getApplicationContext(), R.raw.new_year_bg);
      } else if (bgtone.toString().equals("2")) {
        mp1 = MediaPlayer.create(getApplicationContext(), R.raw.normal);
      } else if (bgtone.toString().equals("3")) {
        mp1 = MediaPlayer.create(getApplicationContext(), R.raw.sad);
      } else if (bgtone.toString().equals("4")) {
        mp1 = MediaPlayer.create(getApplicationContext(), R.raw.valentine_bg);
      } else if (bgtone.toString().equals("5")) {
        mp1 = MediaPlayer.create(getApplicationContext(), myUri);
      }

      if (mp1 != null) {
        // Seeks to the saved position before starting, so the loop continues from where the
        // previous screen left off.
        mp1.seekTo(retaudlength);
        mp1.setLooping(true);
        mp1.start();
      }

    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back opens the same end-workout confirmation as the home button instead of leaving the
    // screen.
    if (keyCode == KeyEvent.KEYCODE_BACK)

    {
      callDialougeBox();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Pauses the workout exactly as the pause dialog does, including the progress_time step-back for
   * the tick that follows a restart.
   */
  public void callDialougeBox() {

    progress_time = progress_time - 1;

    AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    alertbox.setTitle("Are you sure you want to end the workout?");
    alertbox.setCancelable(false);
    main.cancel();
    timerpaused = true;
    if (mp.isPlaying()) {

      mp.pause();
      soundpaused = true;
    }

    if ((mp1 != null) && (mp1.isLooping())) {
      mp1.pause();
      soundpaused1 = true;
    }

    alertbox.setPositiveButton("Yes I give up !", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface arg0, int arg1) {

        // Ending the workout stops and releases the background track and returns to MainActivity.
        if (mp1 != null) {
          if (mp1.isLooping()) {
            mp1.stop();
            mp1.release();
          }
        }
        main.cancel();
        finish();
        Intent intent = new Intent(Plank.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      }
    });

    alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface arg0, int arg1) {
        // Only the background track is restarted here; the countdown clip resumes on the next tick
        // that falls under soundtime.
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
    // isFinishing skips the dialog when the screen is already closing, and timerpaused keeps an
    // open dialog from being stacked a second time.
    if (!isFinishing() && !timerpaused)
      btn_pause.performClick();
  }

  // The players are let go once the screen closes, whichever way it closes.
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // mp is always created in onCreate, while mp1 may be null when no background track was set up.
    mp.release();
    if (mp1 != null)
      mp1.release();
  }
}
