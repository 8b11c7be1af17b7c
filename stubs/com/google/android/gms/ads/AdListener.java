// Stand-in for the Google Mobile Ads listener, an ad service: no stand-in ad ever loads, so it is
// never called.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
