package ndu.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import ndu.app.studendex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does the host's part: starts the app's launcher screen, lets the splash pass and prints the screen that opens. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Screen opened: " + next.getComponent().getClassName());
	}
}
