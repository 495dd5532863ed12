/*
 * Handles the first step of a password reset: it checks the typed email against Android's email
 * pattern, stores it in Global.EmailAddress for the later screens, and sends it under the
 * Global.checkEmailResetRequest id. A non-null reply opens ResetCode and keeps this screen
 * underneath. When ResetCode returns result 3, this screen also finishes with 3, handing control
 * back to Login.
 */
package ndu.app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ndu.app.database.GetUserCallBack;
import ndu.app.database.ServerRequests;
import ndu.app.database.User;
import ndu.app.market.PostValues;
import ndu.app.nddu.R;
import ndu.app.studendex.Global;
import ndu.app.studendex.Register;

public class forgetPassword extends Activity{
	
	TextView rEmail;
	Button sendCode;
	String sEmail;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.forgetpassword);
		getActionBar().setHomeButtonEnabled(true);

		rEmail=(TextView)findViewById(R.id.Email);
		sendCode=(Button)findViewById(R.id.SendCode);
		
		sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sEmail = rEmail.getText().toString();
                // Stored before validation, so an invalid entry still replaces the shared address
                // read by ResetCode and ResetPassword.
                Global.EmailAddress = sEmail;
                if(!isValidEmail(sEmail))
                    Toast.makeText(getApplicationContext(), "Please Enter a Valid Email", Register.Toast_time).show();
                else {
                    User user = new User(sEmail, "","",0);
                    authenticate(user);
                }
            }
        });
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	    case android.R.id.home:

	    finish();
	    return true;
	       default:return super.onOptionsItemSelected(item);
	  }
	}

	public final static boolean isValidEmail(CharSequence target) {
		// Empty or null input returns false before the pattern runs, so an empty field gets the
		// same message as a malformed address.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
	
	private void authenticate(User user) {
		ServerRequests serverRequests = new ServerRequests(this, Global.checkEmailResetRequest);
		serverRequests.fetchUserDataInBackground(user, new GetUserCallBack() {

			@Override
			public void donePosts(PostValues returnedPost) {
				
			}
			
			@Override
			public void done(User returnedUser) {

				// A null user means the email was not found only when the connection flag is set;
				// the flag is then reset for the next request.
				if(!ServerRequests.conx)
				{
					Toast.makeText(getApplicationContext(), "Check your internet connection", Register.Toast_time).show();
				}
				else if(returnedUser== null)
				{
					Toast.makeText(getApplicationContext(), "Email Not Found, Please Register", Register.Toast_time).show();
				}
				else
				{
					requestAccepted(returnedUser);
				}
				ServerRequests.conx=false;
			}
		});

	}
	
	private void requestAccepted(User returnedUser) {
    			
		Log.e("aa","Email address is correct");
		Intent intent = new Intent(this, ResetCode.class);
	     Log.e("aa","Email address is correct");
	     // Sets this screen's own result to 3 before ResetCode covers it; the result reaches Login
	     // only when this screen finishes.
	     setResult(3);
	        startActivityForResult(intent, 0);
	     Log.e("aa","Email address is correct");
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Log.e("aa","forgetPassword on Activity Result");
	    // Only code 3, set by ResetCode when a code is accepted, closes this screen; backing out
	    // of ResetCode without a set result leaves it open.
	    if(resultCode==3)
	    {
	    	Log.e("aa","forgetPassword on Activity Result inside if");
	    	setResult(3);
			finish();
	    }
	}
}
