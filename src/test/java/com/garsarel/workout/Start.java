package com.garsarel.workout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;

/**
 * The app's start, not a test: launches Splash as Android starts the launcher activity, lets its
 * 1 s pass and prints the screen that it lands on. Run it with the README's start command.
 */
public class Start extends AppTestBase {

	@Test
	public void start() {
		Activity splash = open(launcher());
		// 1000 ms is exactly Splash's delay, so the screen it opens is there to follow.
		idle(1000);
		Activity screen = follow(splash);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		// The content view holds the layout the screen set, so only the screen's own views are
		// printed.
		print(screen.findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID) {
			// The entry name is the id without package or type, such as "btn_start".
			line += " " + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Depth first, each level indented two more spaces.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
