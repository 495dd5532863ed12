package ndu.app;

import static org.junit.Assert.assertEquals;

import ndu.app.nddu.R;
import ndu.app.studendex.Register;

import org.junit.Test;

public class RegisterTest extends AppScreens {
	@Test
	public void aNewEmailRegistersAndLogsIn() {
		registerThroughApp("Rita", "rita@ndu.edu.lb", "secret1");
		logInToHome("rita@ndu.edu.lb", "secret1");
	}

	@Test
	public void refusesAnEmailOutsideNduUnequalPasswordsAndATakenEmail() {
		registerThroughApp("Rita", "rita@ndu.edu.lb", "secret1");
		Register register = start(Register.class);
		type(register, R.id.fullname1, "Other");
		type(register, R.id.email, "rita@gmail.com");
		type(register, R.id.jpassword, "secret2");
		type(register, R.id.jpassword1, "secret3");
		assertEquals("email is invalid", toastAfterClick(register, R.id.RegisterButton));
		type(register, R.id.email, "rita@ndu.edu.lb");
		assertEquals("passwords do not match", toastAfterClick(register, R.id.RegisterButton));
		type(register, R.id.jpassword1, "secret2");
		assertEquals("Email already in use", toastAfterClick(register, R.id.RegisterButton));
	}
}
