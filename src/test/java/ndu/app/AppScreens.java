package ndu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ndu.app.login.Login;
import ndu.app.market.Market;
import ndu.app.nddu.R;
import ndu.app.studendex.Global;
import ndu.app.studendex.HomePage;
import ndu.app.studendex.MainActivity;
import ndu.app.studendex.Register;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;

/** Runs each test against a fresh server stand-in, and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreens {
	protected AppServer server;
	protected final ByteArrayOutputStream mail = new ByteArrayOutputStream();

	@Before
	public void startServer() throws Exception {
		server = new AppServer(URI.create(System.getProperty("ndu.server")).getPort(), new PrintStream(mail, true));
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a user touches the screen
		// A new process starts with these; the tests share one.
		Global.request = "0";
		Global.noMorePosts = false;
		Global.tab_reselected = false;
		Market.entered = false;
		Global.cBitmap = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Opens the screen that the given one started last. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static void type(Activity screen, int id, String text) {
		TextView field = screen.findViewById(id);
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	protected static void waitFor(String what, BooleanSupplier done) {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		if (!done.getAsBoolean())
			fail("timed out waiting for " + what);
	}

	/** Clicks and returns the text of the toast that the click leads to. */
	protected static String toastAfterClick(Activity screen, int id) {
		ShadowToast.reset();
		click(screen, id);
		waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the app as its launcher does and returns the class name of the screen after the splash. */
	protected static String screenAfterSplash() {
		MainActivity splash = start(MainActivity.class);
		waitFor("the splash to end", splash::isFinishing);
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	protected static Login registerThroughApp(String name, String email, String password) {
		Register register = start(Register.class);
		type(register, R.id.fullname1, name);
		type(register, R.id.email, email);
		type(register, R.id.jpassword, password);
		type(register, R.id.jpassword1, password);
		shadowOf(register).clearNextStartedActivities(); // screens that others started
		click(register, R.id.RegisterButton);
		waitFor("the log-in screen", () -> shadowOf(register).peekNextStartedActivity() != null);
		return next(register, Login.class);
	}

	protected static Login logIn(Login login, String email, String password) {
		type(login, R.id.jusername, email);
		type(login, R.id.jpassword, password);
		click(login, R.id.loginButton);
		return login;
	}

	protected static HomePage logInToHome(String email, String password) {
		Login login = logIn(start(Login.class), email, password);
		waitFor("the home screen", login::isFinishing);
		return next(login, HomePage.class);
	}
}
