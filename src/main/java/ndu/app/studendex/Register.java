/*
 * Registration screen: it checks the name, NDU webmail address and matching passwords on the
 * client, then sends a User with the hashed password through ServerRequests. In the callback it
 * reads the static ServerRequests.alrReg flag to report a connection failure or a duplicate email,
 * or opens Login on success. The action bar home button closes the screen.
 */
package ndu.app.studendex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ndu.app.database.GetUserCallBack;
import ndu.app.database.MD5;
import ndu.app.database.ServerRequests;
import ndu.app.database.User;
import ndu.app.database.UserLocalStore;
import ndu.app.login.Login;
import ndu.app.market.PostValues;
import ndu.app.nddu.R;

@SuppressWarnings("unused")
public class Register extends Activity {
	EditText fname, femail, fpass, fconfpass;
	/**
	 * Also used as the toast duration by MainActivity.
	 */
	public static final int Toast_time = 1000;

	Button fRegister;
	UserLocalStore userLocalStore;
	int alreadyReg = 0;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			handled = true;
			break;
		}
		// Items other than home fall through to the superclass default.
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		// Enables the home button whose android.R.id.home click onOptionsItemSelected turns into
		// finish().
		getActionBar().setHomeButtonEnabled(true);
		userLocalStore = new UserLocalStore(this);

		fname = (EditText) findViewById(R.id.fullname1);
		// The HTML hint adds a red asterisk marking the field as required.
		fname.setHint(Html
				.fromHtml("Full Name" + "<font color='red'>*</font> "));

		femail = (EditText) findViewById(R.id.email);
		femail.setHint(Html
				.fromHtml("NDU Webmail" + "<font color='red'>*</font> "));

		fpass = (EditText) findViewById(R.id.jpassword);
		fpass.setHint(Html
				.fromHtml("Password" + "<font color='red'>*</font> "));

		fconfpass = (EditText) findViewById(R.id.jpassword1);
		fconfpass.setHint(Html.fromHtml("Confirm Password"
				+ "<font color='red'>*</font> "));

		fRegister = (Button) findViewById(R.id.RegisterButton);
		Log.e("register", "register");

		fRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String name = fname.getText().toString();
				// The name is stored upper-case and the email lower-case, so the lower-case
				// letters in the pattern's domain are the ones that must match.
				name = name.toUpperCase();
				String password = fpass.getText().toString();
				String email = femail.getText().toString();
				email = email.toLowerCase();

				String confpassword = fconfpass.getText().toString();

				String pattern =
						"^[A-Za-z0-9]*+@[N|n][D|d][U|u]\\.[e|E][D|d][U|u]\\.[L|l][B|b]";
				if (name.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Name cannot be empty:",
							Toast_time).show();
				} else if(email.matches(pattern) && alreadyReg == 0){
					if (password.equals(confpassword)) {
						if (password.equals("")) {
							Toast.makeText(getApplicationContext(),
									"Password cannot be empty",
									Toast_time).show();
						}

						else if (password.length() < 6) {
							Toast.makeText(getApplicationContext(),
									"Password should be at least 6 characters",
									Toast_time).show();

						}

						else {
							// Only the value from md5.getMd5 goes into the User, not the typed
							// password.
							MD5 md5 = new MD5();
							User user = new User(name, email,
									md5.getMd5(password));
							ServerRequests serverRequests = new ServerRequests(
									Register.this, 0);
							serverRequests.storeUserDataInBackground(user,
									new GetUserCallBack() {
										@Override
										public void done(User returnedUser) {

											// alrReg is a static flag set by ServerRequests: -1
											// means no connection, 1 means an address already
											// registered, and anything else means success. It is
											// reset to -1 so a stale value is not read on the next
											// attempt.
											if (ServerRequests.alrReg == -1) {
												Toast.makeText(
														getApplicationContext(),
														"Check your internet connection",
														Toast_time)
														.show();
											} else if (ServerRequests.alrReg == 1) {

												Toast.makeText(
														getApplicationContext(),
														"Email already in use",
														Toast_time)
														.show();

											} else {
												Intent i = new Intent(
														getApplicationContext(),
														Login.class);

												// This screen is not finished, so it stays on the
												// back stack under Login.
												startActivity(i);
											}
											ServerRequests.alrReg = -1;
										}

										@Override
										public void donePosts(PostValues returnedPost) {
										}

									});
						}
					}

					else {
						Toast.makeText(getApplicationContext(),
								"passwords do not match",
								Toast_time).show();
						Log.e("they are not equal", "ss");
					}
				}
				else{
					Toast.makeText(getApplicationContext(),
							"email is invalid",
							Toast_time).show();
				}
			}

		});

	}

	/**
	 * Saves the user and sets the logged-in flag that MainActivity reads to skip Login.
	 */
	private void logUserIn(User returnedUser) {
		userLocalStore.storeUserData(returnedUser);
		userLocalStore.setUserLoggedIn(true);
	}

}
