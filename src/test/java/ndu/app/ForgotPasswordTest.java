package ndu.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ndu.app.login.Login;
import ndu.app.login.ResetCode;
import ndu.app.login.ResetPassword;
import ndu.app.login.forgetPassword;
import ndu.app.nddu.R;

import org.junit.Test;

public class ForgotPasswordTest extends AppScreens {
	@Test
	public void aMailedCodeSetsANewPassword() {
		registerThroughApp("Rita", "rita@ndu.edu.lb", "secret1");
		forgetPassword forgot = start(forgetPassword.class);
		type(forgot, R.id.Email, "nobody@ndu.edu.lb");
		assertEquals("Email Not Found, Please Register", toastAfterClick(forgot, R.id.SendCode));

		type(forgot, R.id.Email, "rita@ndu.edu.lb");
		click(forgot, R.id.SendCode);
		waitFor("the code screen", () -> shadowOf(forgot).peekNextStartedActivity() != null);
		ResetCode resetCode = next(forgot, ResetCode.class);
		assertEquals("Code Sent", toastAfterClick(resetCode, R.id.SendCode));
		String[] mails = mail.toString().trim().split("\n");
		assertEquals(2, mails.length);
		String code = mails[1].replaceAll(".*rita@ndu.edu.lb: ", ""); // the last code mailed is in force
		type(resetCode, R.id.activationCode, "abc");
		assertEquals("Wrong Code", toastAfterClick(resetCode, R.id.Proceed));
		type(resetCode, R.id.activationCode, code);
		click(resetCode, R.id.Proceed);
		waitFor("the new password screen", resetCode::isFinishing);

		ResetPassword reset = next(resetCode, ResetPassword.class);
		type(reset, R.id.Password, "newpass1");
		type(reset, R.id.confPassword, "newpass2");
		assertEquals("Passwords do not match", toastAfterClick(reset, R.id.ChangePassword));
		type(reset, R.id.confPassword, "newpass1");
		assertEquals("PASSWORD HAS BEEN CHANGED", toastAfterClick(reset, R.id.ChangePassword));
		waitFor("the log-in screen", reset::isFinishing);
		next(reset, Login.class);

		Login login = start(Login.class);
		type(login, R.id.jusername, "rita@ndu.edu.lb");
		type(login, R.id.jpassword, "secret1");
		assertEquals("Incorrect Credentials", toastAfterClick(login, R.id.loginButton));
		logInToHome("rita@ndu.edu.lb", "newpass1");
	}
}
