/*
 * Checks the more-apps screen: its list has nine rows built by Customlistadapter, a row click
 * opens a store page through an ACTION_VIEW intent, back returns to MainActivity, and a single
 * launch gives a single start.
 */
package com.garsarel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MoreAppsActivityTest extends AppTestBase {

	@Test
	public void listsNineAppsAndEachRowOpensItsOwnStorePage() {
		MoreAppsActivity more = open(intent(MoreAppsActivity.class));
		ListView list = (ListView) more.findViewById(R.id.list);
		assertEquals(9, list.getCount());

		// Asking the adapter for row 8 with no view to reuse makes getView inflate a new row, so
		// its text and image come straight from position 8 of the screen's arrays.
		View row = list.getAdapter().getView(8, null, list);
		assertEquals(more.app_text[8], ((TextView) row.findViewById(R.id.row_text)).getText().toString());
		assertEquals(R.drawable.zakat, shadowOf(((ImageView) row.findViewById(R.id.row_image)).getDrawable())
				.getCreatedFromResId());

		// Rows 0 and 8, the first and the last, open different pages, which shows that a click
		// goes by the row's position.
		shadowOf(list).performItemClick(0);
		Intent store = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.true_sms", store.getDataString());
		shadowOf(list).performItemClick(8);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.zakatcalculator",
				shadowOf(more).getNextStartedActivity().getDataString());
	}

	@Test
	public void backReturnsToMainActivity() {
		MoreAppsActivity more = open(intent(MoreAppsActivity.class));
		// onKeyDown returns true, meaning the screen handles back itself rather than leaving it to
		// the platform.
		assertTrue(more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(more.isFinishing());
		assertEquals(MainActivity.class, follow(more).getClass());
	}

	/** The screen starts once per launch, so start bookkeeping counts one start. */
	@Test
	public void startsOncePerLaunch() {
		// A one-item array lets the anonymous callback count starts, since a local int could not
		// be changed from inside it.
		final int[] starts = { 0 };
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity activity) {
				starts[0]++;
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
		open(intent(MoreAppsActivity.class));
		assertEquals(1, starts[0]);
	}
}
