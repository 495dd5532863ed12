/*
 * Signs a user in: after checking that neither field is empty, it sends the email and the getMd5
 * value of the password under the Global.login request id. On a non-null reply it stores the user
 * in UserLocalStore, marks the session logged in, opens HomePage and finishes. The email lives in
 * the static Global.email, and the static ServerRequests.conx flag is read and then reset in the
 * reply callback.
 */
package ndu.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ndu.app.database.GetUserCallBack;
import ndu.app.database.MD5;
import ndu.app.database.ServerRequests;
import ndu.app.database.User;
import ndu.app.database.UserLocalStore;
import ndu.app.market.PostValues;
import ndu.app.nddu.R;
import ndu.app.studendex.Global;
import ndu.app.studendex.HomePage;
import ndu.app.studendex.Register;

public class Login extends Activity {
	Button login, register;
	TextView forgetPassword;
	EditText tEmail, tPassword;
	UserLocalStore userLocalStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login);
		
		login = (Button) findViewById(R.id.loginButton);
		register = (Button) findViewById(R.id.RegisterButton);
		tEmail= (EditText) findViewById(R.id.jusername);
		tPassword = (EditText) findViewById(R.id.jpassword);
		login = (Button) findViewById(R.id.loginButton);
		forgetPassword = (TextView) findViewById(R.id.forgetPassword);
		userLocalStore = new UserLocalStore(this);
		
		forgetPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// Started with request code 0; the password-reset chain comes back here with
				// result 3, which onActivityResult below ignores.
				Intent i = new Intent(getApplicationContext(),forgetPassword.class);
				setResult(6);  
		        startActivityForResult(i, 0);
				
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Written to the static field before validation, so even an empty entry replaces
				// the previous value.
				Global.email = tEmail.getText().toString();
				String password = tPassword.getText().toString();
				
				// Checks stop at the first failure, so an empty email is reported even when the
				// password is empty too.
				if(Global.email.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Email cannot be empty", Register.Toast_time).show();
				}
				else if(password.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Password cannot be empty", Register.Toast_time).show();
				}
				else
				{
					MD5 md5= new MD5();					
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					View focused= getCurrentFocus();

					imm.hideSoftInputFromWindow(focused.getWindowToken(),0);
					// The User carries only the hashed password, with an empty second field and 0
					// as the last argument.
					User user = new User(Global.email, "", md5.getMd5(password),0);
					authenticate(user);
				}			
			}
		});	
		
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent regIntent= new Intent( Login.this, Register.class);
				// A negative request code makes Android treat this as a plain start, so Register's
				// result never reaches onActivityResult.
				startActivityForResult( regIntent,-1 );

			}
		});
	}
	
	private void authenticate(User user) {
		ServerRequests serverRequests = new ServerRequests(this, Global.login);
		serverRequests.fetchUserDataInBackground(user, new GetUserCallBack() {
			
			@Override
			public void donePosts(PostValues returnedPost) {
				
			}
			
			@Override
			public void done(User returnedUser) {
				
				// The connection flag is tested before the user, so a null reply after a failed
				// connection reads as a network problem rather than wrong credentials.
				if(!ServerRequests.conx)
				{
					Toast.makeText(getApplicationContext(), "Check your internet connection", Register.Toast_time).show();
				}
				else if(returnedUser== null)
				{
					Toast.makeText(getApplicationContext(), "Incorrect Credentials", Register.Toast_time).show();
				} else
				{
					Log.e("aa","4--user: "+ returnedUser.email);
					userLocalStore.storeUserData(returnedUser);
					userLocalStore.setUserLoggedIn(true);
					
					startActivityForResult(new Intent(getApplicationContext(),HomePage.class),0);
					finish();
				}
				// Reset after every reply, whatever the branch, so the next attempt starts from
				// false.
				ServerRequests.conx=false;
			}
		});
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 7 closes the login screen; code 3 from the reset chain leaves it open.
        if(resultCode==7){
            finish();
        }  
}
}
