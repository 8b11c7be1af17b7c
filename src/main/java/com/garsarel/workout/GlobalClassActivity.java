package com.garsarel.workout;

import android.app.Application;

/**
 * The application object. It keeps the background tone's playback position, stored by an exercise
 * screen when it finishes, so that the next exercise screen carries the tone on from there.
 */
public class GlobalClassActivity extends Application {

	/**
	 * Position in milliseconds; 0 until an exercise screen stores one, and kept only while the
	 * process lives.
	 */
	private int audlength;

	public int getaudlength() {
		return audlength;
	}

	public void setaudlenth(int audlength) {
		this.audlength = audlength;
	}
}
