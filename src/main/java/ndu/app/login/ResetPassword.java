/*
 * Handles the last step of a password reset: the user types a new password twice and the entries
 * are checked. The request sends the email from Global.EmailAddress, the code from Global.pinCode
 * and the getMd5 value of the new password under the Global.checkPassword request id. A non-null
 * reply shows a confirmation. One second later this screen closes and Login opens again.
 */
package ndu.app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import ndu.app.market.PostValues;
import ndu.app.nddu.R;
import ndu.app.studendex.Global;
import ndu.app.studendex.Register;

public class ResetPassword extends Activity{

	EditText password, confPassword;
	Button changePassword;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		
		getActionBar().setHomeButtonEnabled(true);
		setContentView(R.layout.resetpassword);
		
		password=(EditText)findViewById(R.id.Password);
		confPassword=(EditText)findViewById(R.id.confPassword);
		changePassword=(Button)findViewById(R.id.ChangePassword);
		
		changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String pass = password.getText().toString();
                String confPass = confPassword.getText().toString();

                // Checks stop at the first failure in this order: empty, mismatch, length. For
                // example, "abc" typed twice passes the match test and is then rejected as shorter
                // than 6.
                if (pass.length() == 0 || confPass.length() == 0)
                    Toast.makeText(getApplicationContext(), "Please fill all the fields", Register.Toast_time).show();
                else if (!pass.equals(confPass))
                    Toast.makeText(getApplicationContext(), "Passwords do not match", Register.Toast_time).show();
                else if (pass.length() < 6)
                    Toast.makeText(getApplicationContext(), "Password should be at least 6 characters", Register.Toast_time).show();
                else {
                    // The plain new password is kept in the static Global.resetPassword, while the
                    // User sent to the server carries only its hashed form.
                    Global.resetPassword = pass;
                    MD5 md5 = new MD5();
                    Log.e("aa","email address in reset pass: "+ Global.EmailAddress);
                    User user = new User(Global.EmailAddress, Global.pinCode, md5.getMd5(pass),0);
                    authenticate(user);
                }

            }
        });
	}
	private void authenticate(User user)
    {
		Log.e("aa","email address in reset pass1: "+ user.email);
		ServerRequests serverRequests = new ServerRequests(this, Global.checkPassword);
		serverRequests.fetchUserDataInBackground(user, new GetUserCallBack() {
			
			@Override
			public void donePosts(PostValues returnedPost) {
				
			}
			
			@Override
			public void done(User returnedUser) {
				
				// As in the other reset screens, the connection flag is checked before the null
				// user and reset to false after every reply.
				if(!ServerRequests.conx)
				{
					Toast.makeText(getApplicationContext(), "Check your internet connection", Register.Toast_time).show();
				}
				else if(returnedUser== null)
				{
					Toast.makeText(getApplicationContext(), "Incorrect Credentials", Register.Toast_time).show();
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

		Toast.makeText(getApplicationContext(), "PASSWORD HAS BEEN CHANGED", Register.Toast_time).show();
		final Intent intent = new Intent(this, Login.class);
		Log.e("aa","Email address is correct");
		
		// FLAG_ACTIVITY_CLEAR_TOP makes Android remove the activities above an existing Login in
		// the task when this intent starts it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);



		Handler handler = new Handler();

		// The 1000 ms delay keeps the confirmation toast on screen before this activity finishes;
		// the intent is declared final so the Runnable can use it.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				setResult(5);
				ResetPassword.this.finish();
				startActivity(intent); 
			}
		}, 1000);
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Log.e("aa","ResetPassword on Activity Result");	
	    	// Any result from a child screen closes this one with code 3.
	    	setResult(3);
			finish();
	}

	
}
