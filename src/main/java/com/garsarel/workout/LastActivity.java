/*
 * Shows the closing screen after the workout. It plays a clip, sizes the background image by
 * screen density and loads a banner ad. It offers three ways out: restart hands
 * StartingWorkoutTimer a bundle that names the first exercise as next, exit only finishes, and the
 * home button or Back opens MainActivity through CallMainActivity. The clip player is released in
 * onDestroy however the screen closes.
 */
package com.garsarel.workout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class LastActivity extends Activity {
    ImageView bg;
    RelativeLayout exit, restart;
    private int height;
    private int width;
    DisplayMetrics metrics;
    Intent intent;
    MediaPlayer mp;
    InterstitialAd interstitial;
    /**Bundle dataalloction**/
    Bundle bundle;
    String upnext,state;
    int nextactivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lastactivity);

        // These keys match the ones JumpingJacks puts in its bundle for StartingWorkoutTimer. Here
        // nextactivity 1 goes with the "1/12" label, where JumpingJacks sends 2 for "2/12".
        bundle=new Bundle();
        upnext="Starting With : Jumping Jacks - 1/12";
        state="Starting";
        nextactivity=1;

        bundle.putString("upnext", upnext);
        bundle.putString("state", state);

        bundle.putInt("nextactivity",nextactivity);


		bg = (ImageView) findViewById(R.id.img_lastactivity);

		// Density Codition
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		// Only the four named density buckets set a size; any other density keeps the size given
		// in the layout. Example: a high-density screen of 540 by 960 pixels gets a 540 by 960
		// image, and any other high-density screen gets 480 by 800.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			Log.e("width", "" + width);
			Log.e("height", "" + height);

			bg.getLayoutParams().height = 480;
			bg.getLayoutParams().width = 320;

			break;
		case DisplayMetrics.DENSITY_LOW:
			Log.e("width", "" + width);
			Log.e("height", "" + height);

			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;

			break;

		case DisplayMetrics.DENSITY_HIGH:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			if (width == 540 && height == 960) {

				bg.getLayoutParams().height = 960;
				bg.getLayoutParams().width = 540;
			} else {

				bg.getLayoutParams().height = 800;
				bg.getLayoutParams().width = 480;
			}
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			Log.e("width", "" + width);
			Log.e("height", "" + height);

			bg.getLayoutParams().height = 1280;
			bg.getLayoutParams().width = 720;

			break;
		}

        mp=MediaPlayer.create(LastActivity.this,R.raw.welldone);
        mp.start();

		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);

		btn_home = Helper.setImageButtonProperty(btn_home, getResources(),
				R.drawable.home_h, R.drawable.home);

		// Ads code start here
		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);

		// The interstitial is given an ad unit id, while only the banner view is sent the request
		// below.
		interstitial = new InterstitialAd(LastActivity.this);

		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

        restart= (RelativeLayout)findViewById(R.id.last_restart);
        restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The white background gives the tap visible feedback before the screen slides
                // away.
                restart.setBackgroundColor(Color.WHITE);
                Intent intent = new Intent(LastActivity.this, StartingWorkoutTimer.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                // Finishing after the new screen starts removes this screen from the back stack,
                // so Back from the restarted workout does not land here.
                finish();
            }
        });

     exit= (RelativeLayout)findViewById(R.id.last_exit);
        exit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                exit.setBackgroundColor(Color.WHITE);
                finish();
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CallMainActivity();

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes home the same way the home button does, and the key event is still passed on
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            CallMainActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    // The clip is let go once the screen closes, whichever way it closes.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }

    private void CallMainActivity() {
        // Finishing first keeps this screen out of the back stack behind MainActivity.
        finish();
        Intent intent = new Intent(LastActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }
}
