// Stand-in for Chartboost's error kinds, an ad service.
package com.chartboost.sdk.Model;

public final class CBError {

	public enum CBImpressionError {
		NO_AD_FOUND
	}
}
