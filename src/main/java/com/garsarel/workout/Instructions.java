/*
 * Shows a fixed instructions picture sized for the screen density under an ad banner, and returns
 * to MainActivity from either the home button or the Back key.
 */
package com.garsarel.workout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Instructions extends Activity{
	
	ImageView bg;
	DisplayMetrics metrics;
	private int height;
	private int width;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);
		
		ImageButton btn_home = (ImageButton)findViewById(R.id.btn_home);
		
		btn_home = Helper.setImageButtonProperty(btn_home, getResources(), R.drawable.home_h,
				R.drawable.home);
		
		bg=(ImageView) findViewById(R.id.img_ins);
		
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		// Same fixed pixel sizes per density as the exercise screens. High density uses 540x960
		// only for that exact screen, and other densities keep the layout's sizes.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH:
			Log.e("width",width+"");
			Log.e("height",height+"");
			bg.getLayoutParams().height=1280;
			bg.getLayoutParams().width=720;
		    break;
		case DisplayMetrics.DENSITY_HIGH:
			Log.e("width",width+"");
			Log.e("height",height+"");		
			if(width==540 && height==960){
				bg.getLayoutParams().height=960;
				bg.getLayoutParams().width=540;
			}else{
				bg.getLayoutParams().height=800;
				bg.getLayoutParams().width=480;
			}
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Log.e("width",width+"");
			Log.e("height",height+"");		
			bg.getLayoutParams().height=480;
			bg.getLayoutParams().width=320;
			break;
		case DisplayMetrics.DENSITY_LOW:
			Log.e("width",width+"");
			Log.e("height",height+"");		
			bg.getLayoutParams().height=320;
			bg.getLayoutParams().width=240;
			break;
			
		default:
		}

		
		
		
		
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Initiate a generic request to load it with an ad
		adView.loadAd(adRequest);
		
		
		btn_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CallMainActivity();
				
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not consumed: after CallMainActivity the event still reaches the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				CallMainActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes before starting MainActivity so this screen does not stay on the back stack. The
	 * slide-left and slide-right pair is the same one the exercise screen uses when the user gives
	 * up.
	 */
	private void CallMainActivity() {
		finish();
		Intent intent = new Intent(Instructions.this,
				MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		
	}

}
