package com.garsarel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Runs the app on Robolectric: opens screens from the intents that the app sends, as Android would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Robolectric decodes no sound: every clip is taken to last a minute. */
	@Before
	public void clips() {
		// Set before each test, so a test that installs a shorter clip length leaves nothing
		// behind for the next one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		return (T) build(intent).get();
	}

	/** Opens the screen and hands back its controller, to take it through leaving and closing. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> build(Intent intent) {
		try {
			// The class comes from the intent's component, as Android resolves it; an intent
			// without one fails here with a NullPointerException.
			Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the screen through create, start, resume and visible, so it is in the
			// foreground on return.
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen that the activity started last. */
	static <T extends Activity> T follow(Activity from) {
		// Reading the next started intent also removes it, so each follow opens a newer screen and
		// a second call after one start finds none.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
		return open(intent);
	}

	/** The screen's home button, and then its back key, each close it and open MainActivity. */
	static void assertHomeAndBackOpenMainActivity(Class<? extends Activity> screen) {
		Activity activity = open(intent(screen));
		activity.findViewById(R.id.btn_home).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class, follow(activity).getClass());

		activity = open(intent(screen));
		// onKeyDown is called directly, so only the screen's own key handler runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class, follow(activity).getClass());
	}

	static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The extras that begin a workout, as MainActivity and LastActivity send them. */
	static Intent workoutStart() {
		return intent(StartingWorkoutTimer.class).putExtra("upnext", "Starting With : Jumping Jacks - 1/12")
				.putExtra("state", "Starting").putExtra("nextactivity", 1);
	}

	static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	static void idle(long millis) {
		// Moves the main looper's clock on and runs every message and timer that falls due, so
		// countdowns pass without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A screen's own field, such as its players or its background view, which each screen declares itself. */
	@SuppressWarnings("unchecked")
	static <T> T field(Activity screen, String name) {
		try {
			// getDeclaredField looks at the screen's own class only; an inherited field fails here
			// as an AssertionError.
			Field field = screen.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static SharedPreferences pref() {
		// Same file and mode as the app's screens, so tests can seed and read the settings that
		// those screens use.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	}
}
