// Stand-in for the Google Mobile Ads banner view, an ad service: it requests nothing, serves no ad
// and sends nothing to the network. It holds the banner's place in the layouts.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
