package ndu.app;

import static org.junit.Assert.assertEquals;
import ndu.app.login.Login;
import ndu.app.studendex.HomePage;

import org.junit.Test;

public class StartTest extends AppScreens {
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
