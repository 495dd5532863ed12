package ndu.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import ndu.app.login.Login;
import ndu.app.studendex.HomePage;
import ndu.app.studendex.MainActivity;

import org.junit.Test;

public class StartTest extends AppScreens {
	private String screenAfterSplash() {
		MainActivity splash = start(MainActivity.class);
		waitFor("the splash to end", splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void newUserGoesFromSplashToLogin() {
		assertEquals(Login.class.getName(), screenAfterSplash());
	}

	@Test
	public void loggedInUserGoesFromSplashToHomePage() {
		registerThroughApp("Rita", "rita@ndu.edu.lb", "secret1");
		logInToHome("rita@ndu.edu.lb", "secret1");
		assertEquals(HomePage.class.getName(), screenAfterSplash());
	}
}
