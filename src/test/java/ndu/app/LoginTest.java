package ndu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ndu.app.login.Login;
import ndu.app.nddu.R;
import ndu.app.studendex.HomePage;

import org.junit.Test;

public class LoginTest extends AppScreens {
	@Test
	public void refusesAnEmptyOrWrongPasswordAndOpensHomeForTheRightOne() {
		registerThroughApp("Rita", "rita@ndu.edu.lb", "secret1");
		Login login = start(Login.class);
		type(login, R.id.jusername, "rita@ndu.edu.lb");
		assertEquals("Password cannot be empty", toastAfterClick(login, R.id.loginButton));
		type(login, R.id.jpassword, "secret2");
		assertEquals("Incorrect Credentials", toastAfterClick(login, R.id.loginButton));
		assertFalse(login.isFinishing());

		logIn(login, "rita@ndu.edu.lb", "secret1");
		waitFor("the home screen", login::isFinishing);
		next(login, HomePage.class);
	}

	@Test
	public void logOutFromTheMarketMenuForgetsTheUser() {
		registerThroughApp("Rita", "rita@ndu.edu.lb", "secret1");
		HomePage home = HomePageTest.openMarket(logInToHome("rita@ndu.edu.lb", "secret1"));
		shadowOf(home).getOptionsMenu().performIdentifierAction(R.id.LogOut, 0);
		assertTrue(home.isFinishing());
		next(home, Login.class);
		assertEquals(Login.class.getName(), screenAfterSplash());
	}
}
